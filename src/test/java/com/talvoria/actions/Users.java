package com.talvoria.actions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import backend.ApiServer;

import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowMD5Helpor;

/** Test accounts: signed up through the app's own data helper against the stand-in. */
public class Users {
	private static int next = 0;

	/** A new mobile number, unused so far in this run. */
	public static synchronized String newMobile() {
		return String.format("139%08d", (System.nanoTime() / 1000 + next++) % 100000000);
	}

	/** Signs up a mobile with a password and a complete basic profile; returns its account. */
	public static String signUp(String mobile, String pwd) {
		ShowDataApplyHelpor h = ShowDataApplyHelpor.getInstalls();
		Handler none = new Handler(Looper.getMainLooper());
		h.doSendMsgByPhone(none, mobile, "1", "uuid", "127.0.0.1", "1.0");
		h.doRegister(none, mobile, pwd, "uuid", ApiServer.lastSms(mobile), "1.0");
		String account = ShowMD5Helpor.getMd532charLargerValue(mobile);
		h.doAdd2UpdateUserInfor(none, account, "1995-05-05", "1", "175", "重庆市", "45", "重庆大学", "1", "1.0");
		return account;
	}

	/** Signs up a new user and starts the app as that user, stored as a past login; returns the home screen. */
	public static Activity home(String mobile, String pwd) {
		return start(signUp(mobile, pwd), pwd);
	}

	/** Starts the app as an existing account, stored as a past login; returns the home screen. */
	public static Activity start(String account, String pwd) {
		ApplicationModel.getInstalls().shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_TAG, false)
				.putString(ShowFlagHelper.FLAG_USER_ACCOUNT, account).putString(ShowFlagHelper.FLAG_USER_PASSWORD, pwd).commit();
		Screens.launch();
		Activity a = Screens.next(15000);
		if (!(a instanceof ShowBsrHomeMainActivity)) {
			throw new AssertionError("not home: " + a);
		}
		return a;
	}
}
