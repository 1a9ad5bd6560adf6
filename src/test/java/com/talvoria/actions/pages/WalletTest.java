/*
 * Tests the wallet pages on the Mine tab: top-up, withdrawal and the account statement. Most tests
 * log in with Users.home. The withdrawal test needs real earnings, so earner() creates them
 * through ShowDataApplyHelpor with the CATCH handler, and mineOf() starts the app as that user
 * from saved preferences. open() taps a Mine row and returns the started screen, row() reads the
 * first entry of a statement tab, and results are checked through toasts, alert dialogs and
 * on-screen text.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TestPay;

import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.AppRunner;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;
import com.talvoria.actions.home.MineTabTest;
import com.talvoria.actions.wxapi.WXPayEntryActivity;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowMD5Helpor;

@RunWith(AppRunner.class)
public class WalletTest {
	private static final String PWD = "abc123";

	/** The last reply a data helper sent to CATCH, as "what:obj". */
	private static String got = "";
	/**
	 * Catches every message the data helper posts: instead of queueing it, it stores what and obj
	 * in the static got and reports success, so each reply overwrites the one before.
	 */
	private static final Handler CATCH = new Handler(Looper.getMainLooper()) {
		@Override
		public boolean sendMessageAtTime(Message m, long t) {
			got = m.what + ":" + m.obj;
			return true;
		}
	};

	/** Signs up a user whose 100-ticket activity another user buys out; returns once the draw has paid the owner. */
	private static String earner(String mobile) throws Exception {
		String acc = Users.signUp(mobile, PWD), fan = Users.signUp(Users.newMobile(), PWD);
		ShowDataApplyHelpor h = ShowDataApplyHelpor.getInstalls();
		// The end time is one day after now, formatted to the minute, so the activity is still
		// open.
		String end = new SimpleDateFormat("yyyy-MM-dd H:mm").format(new Date(System.currentTimeMillis() + 86400000L));
		String id = h.doSendZcAction(CATCH, acc, "106.57", "29.55", "100", "45", "4501", "解放碑星光影城", "1001", "", end, "一起看电影", "1.0");
		TestPay.topUp(fan, 100);
		h.doCreateVoteInfor(CATCH, fan, id, "", "100", "1.0", 1);
		// got.substring(2) drops the one-digit code and colon of the previous reply, so its obj is
		// what doSureVoteInfo receives.
		h.doSureVoteInfo(CATCH, fan, got.substring(2), "1.0", 2);
		// Polls the owner's free balance every 500 ms, at most 40 times (about 20 s), until the
		// reply is 2:100; if it never comes the loop just ends and the test fails later on the 100
		// total.
		for (int i = 0; i < 40 && !got.equals("2:100"); i++) {
			Thread.sleep(500);
			h.dogetMyFreeBalance(CATCH, acc, "1.0", 2);
		}
		return acc;
	}

	/** Starts the app as a signed-up user, as a past login; returns the Mine tab. */
	private static View mineOf(String account) {
		// Marks the app as not on its first run and stores the account and password, so the launch
		// treats the user as already logged in.
		ApplicationModel.getInstalls().shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_TAG, false)
				.putString(ShowFlagHelper.FLAG_USER_ACCOUNT, account).putString(ShowFlagHelper.FLAG_USER_PASSWORD, PWD).commit();
		Screens.launch();
		// The home screen is given up to 15000 ms to start after launch.
		return MineTabTest.mine(Screens.next(15000));
	}

	private static Activity open(View mine, int row) {
		Screens.click(mine.findViewById(row));
		Activity a = Screens.next(5000);
		Screens.settle(1000);
		return a;
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Picks a tab of the statement and returns its first row as "type amount". */
	private static String row(Activity statement, int tab) {
		Screens.click(statement.findViewById(tab));
		Screens.settle(1000);
		ListView l = (ListView) statement.findViewById(R.id.listView);
		// getView builds row 0 straight from the adapter; it throws if the tab's list is empty.
		View v = l.getAdapter().getView(0, null, l);
		return ((TextView) v.findViewById(R.id.wd_a_c_r_list_item_type)).getText() + " " + ((TextView) v.findViewById(R.id.wd_a_c_r_list_item_count)).getText();
	}

	@Test
	public void topUpByWechatOrAlipayIsAnsweredUnpaidAndTheBalanceStays() {
		String mobile = Users.newMobile();
		View mine = MineTabTest.mine(Users.home(mobile, PWD));
		Activity charge = open(mine, R.id.bsr_home_wd_applymoney);
		type(charge, R.id.money_charge_account, mobile);
		type(charge, R.id.money_charge_count, "30");
		Screens.click(charge.findViewById(R.id.money_charge_submit));
		// The default pay method leads to the WeChat entry screen, which answers cancelled.
		assertEquals(WXPayEntryActivity.class, Screens.next(5000).getClass());
		assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
		// Next, the 50 preset and radio child 0 take the Alipay path, which answers with a failure
		// dialog.
		Screens.click(charge.findViewById(R.id.money_charge_50));
		Screens.click(((RadioGroup) charge.findViewById(R.id.money_pay_vote_radiogroup)).getChildAt(0));
		Screens.settle(1000);
		Screens.click(charge.findViewById(R.id.money_charge_submit));
		Screens.settle(1500);
		assertEquals("支付失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((XRefreshView) mine.findViewById(R.id.custom_view)).startRefresh();
		// After a pull refresh the Mine tab still shows a balance of 0, so neither failed top-up
		// was credited.
		Screens.settle(1000);
		assertEquals("0", ((TextView) mine.findViewById(R.id.bsr_home_wd_money)).getText().toString());
	}

	@Test
	public void withdrawalWithinTheEarnedBalanceIsSubmittedAndShownInTheStatement() throws Exception {
		View mine = mineOf(earner(Users.newMobile()));
		Activity pick = open(mine, R.id.bsr_home_wd_upmoney);
		// The withdrawable total equals the 100 that earner() waited to see paid to the owner.
		assertEquals("100", ((TextView) pick.findViewById(R.id.money_pickup_total_count)).getText().toString());
		type(pick, R.id.money_pickup_count, "100");
		type(pick, R.id.money_pickup_name, "张三");
		type(pick, R.id.money_pickup_account, "zhangsan@example.com");
		Screens.click(pick.findViewById(R.id.money_pickup_submit));
		// Submitting asks for confirmation first, and its positive button sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(1500);
		assertEquals("已经成功提交提现请求，等待处理！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The spending tab then shows the withdrawal as its first row.
		assertEquals("提现 100", row(open(mine, R.id.bsr_home_wd_zhmx), R.id.wd_acount_d_list_use));
	}

	@Test
	public void withdrawalAboveTheBalanceIsRefused() {
		Activity pick = open(MineTabTest.mine(Users.home(Users.newMobile(), PWD)), R.id.bsr_home_wd_upmoney);
		type(pick, R.id.money_pickup_count, "100");
		Screens.click(pick.findViewById(R.id.money_pickup_submit));
		// A new user has a balance of 0, so 100 is too much and a toast refuses it.
		assertEquals("提现金额不能超过剩余金额！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void statementListsTopUpsAndSpending() {
		String mobile = Users.newMobile();
		Activity home = Users.home(mobile, PWD);
		// Tops up the MD5 account of the mobile straight through TestPay, without the UI.
		TestPay.topUp(ShowMD5Helpor.getMd532charLargerValue(mobile), 30);
		Activity statement = open(MineTabTest.mine(home), R.id.bsr_home_wd_zhmx);
		// The charge tab lists the 30 as an Alipay top-up, while the use tab stays empty and shows
		// emptyView.
		assertEquals("支付宝充值 30", row(statement, R.id.wd_acount_d_list_charge));
		Screens.click(statement.findViewById(R.id.wd_acount_d_list_use));
		Screens.settle(1000);
		assertEquals(View.VISIBLE, statement.findViewById(R.id.emptyView).getVisibility());
	}
}
