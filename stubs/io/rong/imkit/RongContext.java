// Stand-in for the RongCloud IM kit context (not served by any registry): the application context that RongIM.init keeps.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
	private static RongContext instance;

	private RongContext(Context base) { super(base); }

	static void init(Context context) {
		if (instance == null) instance = new RongContext(context.getApplicationContext());
	}

	public static RongContext getInstance() { return instance; }
}
