/*
 * Tests supporting an activity by buying numbered votes. Before each test, up() signs up an owner
 * and publishes an activity with ZcSteps.publish(owner, 100). voteScreen() then signs in a new
 * voter, optionally tops up their wallet, opens the newest activity and taps the support button to
 * reach the number screen. Numbers are picked one by one with pick() after clicking the popup's
 * showTopview, or as a random set chosen in the popup. The pay screen then goes through the
 * wallet, Alipay or WeChat, and the last two are answered unpaid here.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TestPay;

import com.talvoria.actions.AppRunner;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;
import com.talvoria.actions.pay.ShowPayOKActivity;
import com.talvoria.actions.wxapi.WXPayEntryActivity;

/** Voting on an activity: numbers or a random set, paid from the wallet, Alipay or WeChat; my numbers and the supporters. */
@RunWith(AppRunner.class)
public class VoteTest {
	/**
	 * actID is the activity published in up(); only theOwnerSeesEveryoneWhoSupported uses it
	 * directly.
	 */
	private String owner, actID;

	@Before
	public void up() throws Exception {
		owner = Users.signUp(Users.newMobile(), "abc123");
		actID = ZcSteps.publish(owner, 100);
	}

	/** A voter with coins opens the newest activity and taps 立即支持; returns the number screen. */
	private Activity voteScreen(int coins) {
		String mobile = Users.newMobile();
		// TestPay.topUp takes the account that signUp returns, so a top-up needs the sign-up
		// first; with 0 coins both are skipped.
		if (coins > 0) TestPay.topUp(Users.signUp(mobile, "abc123"), coins);
		Activity zd = ZcSteps.openFirst(Users.home(mobile, "abc123")).get();
		Screens.click(zd.findViewById(R.id.zc_details_btn_tp));
		return ZcSteps.next().get();
	}

	private static void pick(Activity vd, int... positions) {
		RecyclerView rv = (RecyclerView) vd.findViewById(R.id.recyclerView);
		// Each position must be laid out, or findViewHolderForAdapterPosition returns null;
		// clicking the item's content view selects that number.
		for (int p : positions) Screens.click(rv.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.vote_define_content_item));
	}

	private static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void chosenNumbersPaidFromTheWalletBecomeMine() {
		Activity vd = voteScreen(100);
		// The random-set tests use this popup's choices; here its showTopview is clicked instead,
		// so numbers are picked by hand.
		popup(R.id.showTopview).performClick();
		// Picks positions 3 and 7, so the count reads 2 votes and the price reads 2; position 7
		// later shows as 07 in the voter's numbers.
		pick(vd, 3, 7);
		assertEquals("共 2 票", ((TextView) vd.findViewById(R.id.vote_define_choice_count)).getText().toString());
		Screens.click(vd.findViewById(R.id.vote_define_sure));
		Screens.settle(1000);
		Activity pay = ZcSteps.next().get();
		assertEquals("¥ 2", ((TextView) pay.findViewById(R.id.money_pay_vote_need_count)).getText().toString());
		Screens.click(pay.findViewById(R.id.money_pay_vote_submit));
		Screens.settle(1500);
		Activity ok = ZcSteps.next().get();
		assertTrue(ok instanceof ShowPayOKActivity);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		Screens.click(ok.findViewById(R.id.pay_ok_scan_old));
		// pay_ok_scan_old opens the voter's own numbers; row 1 is the second pick, shown as 07.
		ListView mine = (ListView) ZcSteps.next().get().findViewById(R.id.listView);
		assertEquals(2, mine.getCount());
		assertEquals("07", ((TextView) mine.getAdapter().getView(1, null, mine).findViewById(R.id.vote_define_content_item)).getText().toString());
	}

	@Test
	public void theOwnerSeesEveryoneWhoSupported() {
		String fan = Users.signUp(Users.newMobile(), "abc123");
		TestPay.topUp(fan, 10);
		// The fan supports both the up() activity and the new owner's activity, but only the new
		// owner's supporter list is checked.
		ZcSteps.vote(fan, actID, "1,2,4");
		String mobile = Users.newMobile();
		ZcSteps.vote(fan, ZcSteps.publish(Users.signUp(mobile, "abc123"), 100), "9");
		Activity zd = ZcSteps.openFirst(Users.home(mobile, "abc123")).get();
		// For the owner the support button shows a different label and opens the supporters list
		// instead of the number screen.
		assertEquals("查看支持", ((TextView) zd.findViewById(R.id.zc_details_btn_tp)).getText().toString());
		Screens.click(zd.findViewById(R.id.zc_details_btn_tp));
		ListView all = (ListView) ZcSteps.next().get().findViewById(R.id.listView);
		assertEquals(1, all.getCount());
		// One vote, on number 9, shows as 1 coin from this supporter.
		assertTrue(((TextView) all.getAdapter().getView(0, null, all).findViewById(R.id.default_vote_number)).getText().toString().startsWith("共投我金币: 1"));
	}

	@Test
	public void aRandomSetPaidByAlipayStaysUnpaid() {
		Activity vd = voteScreen(0);
		// vote_choice_5 asks for a random set of five numbers, which the screen shows as 5 votes
		// after confirming.
		Screens.click(popup(R.id.vote_choice_5));
		Screens.click(popup(R.id.vote_choice_sure));
		Screens.settle(1000);
		assertEquals("共 5 票", ((TextView) vd.findViewById(R.id.vote_define_choice_count)).getText().toString());
		Screens.click(vd.findViewById(R.id.vote_define_sure));
		Screens.settle(1000);
		Activity pay = ZcSteps.next().get();
		RadioGroup how = (RadioGroup) pay.findViewById(R.id.money_pay_vote_radiogroup);
		// Child 0 of the radio group picks Alipay; the default choice, used in the WeChat test,
		// goes to the WeChat entry screen.
		Screens.click(how.getChildAt(0));
		Screens.click(pay.findViewById(R.id.money_pay_vote_submit));
		Screens.settle(2000);
		assertEquals("支付失败!", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// No activity may start after the failure, so the payment-success screen is never reached.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void weChatAnswersUnpaidThroughItsEntryScreen() {
		Activity vd = voteScreen(0);
		popup(R.id.showTopview).performClick();
		pick(vd, 11);
		Screens.click(vd.findViewById(R.id.vote_define_sure));
		Screens.settle(1000);
		Activity pay = ZcSteps.next().get();
		Screens.click(pay.findViewById(R.id.money_pay_vote_submit));
		Screens.settle(2000);
		Activity wx = ZcSteps.next().get();
		assertTrue(wx instanceof WXPayEntryActivity);
		assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void sureWithNothingChosenIsRefused() {
		Activity vd = voteScreen(0);
		popup(R.id.showTopview).performClick();
		Screens.click(vd.findViewById(R.id.vote_define_sure));
		assertEquals("您还没有选择所投的号码呢！", ShadowToast.getTextOfLatestToast());
	}
}
