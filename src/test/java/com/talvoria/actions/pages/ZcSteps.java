package com.talvoria.actions.pages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowMD5Helpor;

/** Shared steps of the activity-page tests: data set up through the app's own data helper, and the way in from the home list. */
class ZcSteps {
	static String account(String mobile) {
		return ShowMD5Helpor.getMd532charLargerValue(mobile);
	}

	/** The owner publishes an activity of total coins; returns its id. */
	static String publish(String owner, int total) {
		return Zc.publish(owner, "" + total, "周末一起看电影");
	}

	/** A funded voter takes the numbers and pays from the wallet; returns the vote id. */
	static String vote(String voter, String activityID, String numbers) {
		final Object[] id = new Object[1];
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) { id[0] = m.obj; }
		};
		ShowDataApplyHelpor.getInstalls().doCreateVoteInfor(h, voter, activityID, numbers, null, "1.0", 30);
		shadowOf(Looper.getMainLooper()).idle();
		ShowDataApplyHelpor.getInstalls().doSureVoteInfo(h, voter, id[0].toString(), "1.0", -5);
		return id[0].toString();
	}

	/** Taps the newest activity in the home list and returns its page, running. */
	static ActivityController<Activity> openFirst(Activity home) {
		ListView lv = (ListView) ((ViewGroup) home.findViewById(R.id.custom_view)).findViewById(R.id.listView);
		for (int i = 0; i < 50 && lv.getChildCount() == 0; i++) Screens.settle(200);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		return next();
	}

	/** Creates the screen the app just started, as the system would, keeping its controller. */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			Screens.settle(1500);
			return c;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
