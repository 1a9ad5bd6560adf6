/*
 * Base type for home pages, giving each one a no-op refresh hook to override.
 */
package com.talvoria.actions.home;

import android.support.v4.app.Fragment;

public class ShowHomeSuperFragment extends Fragment {

	public void doClickReflushData() {

	}
}
