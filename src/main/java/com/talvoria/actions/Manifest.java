/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.talvoria.actions;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.talvoria.actions.permission.JPUSH_MESSAGE";
    }
}
