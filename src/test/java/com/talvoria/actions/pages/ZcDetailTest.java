/*
 * UI tests for an activity's detail page. up() registers an owner and a supporter, gives the
 * supporter 100 coins, publishes a 100-coin activity and has the supporter take numbers 3 and 7.
 * Pages are opened through ZcSteps. openFirst taps the first row of the home list, openDrawn taps
 * the first card of the home recyclerView, and ZcSteps.next builds whatever activity the last
 * click started. Toasts and dialogs are read through Robolectric shadows. Settles between steps
 * let the data helper's replies arrive before each assertion.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TestPay;

import com.talvoria.actions.AppRunner;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;
import com.talvoria.helpor.ShowHomeZcDetailsVoteRecordListAdapter;
import com.talvoria.helpor.ShowZcDetailsLyListAdapter;
import com.talvoria.utils.ShowDataDtApplyHelpor;

/** An activity's page: detail, tabs, comments, report, share, chat or invite, rules. */
@RunWith(AppRunner.class)
public class ZcDetailTest {
	/**
	 * actID is the activity published in up(). After setup, only the rules test uses it again, to
	 * add a second vote.
	 */
	private String owner, fan, actID;

	@Before
	public void up() throws Exception {
		owner = Users.signUp(Users.newMobile(), "abc123");
		fan = Users.signUp(Users.newMobile(), "abc123");
		TestPay.topUp(fan, 100);
		actID = ZcSteps.publish(owner, 100);
		ZcSteps.vote(fan, actID, "3,7");
	}

	/**
	 * Signs in a third, fresh user, so the page is seen by someone who is neither the owner nor a
	 * voter.
	 */
	private Activity openAsNewUser() {
		return ZcSteps.openFirst(Users.home(Users.newMobile(), "abc123")).get();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	@Test
	public void pageShowsDetailCountdownAndEachTabItsOwnList() {
		// The owner's comment, posted before the page opens, is the single row the message-board
		// tab is later expected to show.
		ShowDataDtApplyHelpor.getInstalls().docommentActivity(new android.os.Handler(), owner, actID, "欢迎来支持", "1.0", 15);
		Activity zd = openAsNewUser();
		// The two numbers voted in up() give 2 coins. With the end set a day ahead by Zc.publish,
		// the countdown text is expected to include 天.
		assertEquals("已投金币 2", ((TextView) zd.findViewById(R.id.zc_item_now_count)).getText().toString());
		assertTrue(((TextView) zd.findViewById(R.id.default_zc_d_date)).getText().toString().contains("天"));
		assertTrue(list(zd).getAdapter() instanceof ShowHomeZcDetailsVoteRecordListAdapter);
		assertEquals(1, list(zd).getCount());
		Screens.click(zd.findViewById(R.id.default_zc_vote_record_bcgxb));
		Screens.settle(1500);
		// The first row is built straight from the adapter, outside the list, and its count field
		// must read 2, the supporter's number count.
		assertEquals("2", ((TextView) list(zd).getAdapter().getView(0, null, list(zd)).findViewById(R.id.default_vote_single_count)).getText());
		Screens.click(zd.findViewById(R.id.default_zc_vote_record_lyb));
		Screens.settle(1500);
		assertTrue(list(zd).getAdapter() instanceof ShowZcDetailsLyListAdapter);
		// 留言板上下拉刷新，仍是留言
		((com.andview.refreshview.XRefreshView) zd.findViewById(R.id.custom_view)).startRefresh();
		Screens.settle(2000);
		assertTrue(list(zd).getAdapter() instanceof ShowZcDetailsLyListAdapter);
		assertEquals(1, list(zd).getCount());
	}

	@Test
	public void commentThenReportTheOwnerWithAReason() {
		Activity zd = openAsNewUser();
		Screens.click(zd.findViewById(R.id.default_zc_vote_record_lyb));
		Screens.settle(1000);
		Screens.click(zd.findViewById(R.id.default_zc_details_add_ly));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.lyb_add_content)).setText("算我一个");
		Screens.click(d.findViewById(R.id.lyb_add_btn));
		Screens.settle(2000);
		assertEquals(1, list(zd).getCount());
		Screens.click(zd.findViewById(R.id.bsr_jb_view));
		Screens.settle(1500);
		ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// Picks the second reason, with position and id 1.
		reasons.performItemClick(null, 1, 1);
		Screens.settle(1500);
		assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownerCannotReportHimself() {
		String mobile = Users.newMobile();
		// The owner opens his own 1000-coin activity; the report click must be refused with a
		// toast at once, with no settle.
		ZcSteps.publish(Users.signUp(mobile, "abc123"), 1000);
		Activity zd = ZcSteps.openFirst(Users.home(mobile, "abc123")).get();
		Screens.click(zd.findViewById(R.id.bsr_jb_view));
		assertEquals("自己不能举报自己", ShadowToast.getTextOfLatestToast());
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The newest drawn activity from the home screen's latest-results row. */
	private static Activity openDrawn(Activity home) {
		// Waits up to 50 settles of 200 ms (10 s in all) for the recycler to lay out a card, then
		// taps the first one.
		android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) home.findViewById(R.id.recyclerView);
		for (int i = 0; i < 50 && rv.getChildCount() == 0; i++) Screens.settle(200);
		Screens.click(rv.getChildAt(0));
		return ZcSteps.next().get();
	}

	@Test
	public void shareToAPlatformAndToThePostFeed() {
		Activity zd = openAsNewUser();
		Screens.click(zd.findViewById(R.id.show_setting_layout));
		Screens.settle(1500);
		// Share item 0 is expected to report success by toast. Item 6 opens the post editor, which
		// refuses an empty description and finishes after a successful share.
		shadowOf(dialog()).clickOnItem(0);
		Screens.settle(500);
		assertEquals("Wechat分享成功", ShadowToast.getTextOfLatestToast());
		Screens.click(zd.findViewById(R.id.show_setting_layout));
		shadowOf(dialog()).clickOnItem(6);
		Activity post = ZcSteps.next().get();
		assertTrue(post instanceof ShowDtSharedActivity);
		Screens.click(post.findViewById(R.id.show_setting_layout));
		assertEquals("请输入您分享该动态的描述", ShadowToast.getTextOfLatestToast());
		((TextView) post.findViewById(R.id.editText)).setText("一起来支持");
		Screens.click(post.findViewById(R.id.show_setting_layout));
		Screens.settle(1500);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post.isFinishing());
	}

	@Test
	public void chatWithTheOwnerAsksForAVoteFirst() {
		Activity zd = openAsNewUser();
		Screens.click(zd.findViewById(R.id.zc_details_btn_lt));
		Screens.settle(1500);
		// A user without a vote is asked to vote first, and the positive button must lead to the
		// vote screen.
		assertEquals(zd.getString(R.string.default_chart_need_vote), shadowOf(dialog()).getMessage().toString());
		Screens.click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(ZcSteps.next().get() instanceof ShowBsrVoteDefineActivity);
	}

	@Test
	public void inviteTheOwnerWhenOnlyMineIsRunning() {
		String mobile = Users.newMobile();
		// The activity this owner publishes is not the one opened: openDrawn takes the newest
		// drawn activity from the home row, where the chat button is expected to offer an invite.
		ZcSteps.publish(Users.signUp(mobile, "abc123"), 1000);
		Activity zd = openDrawn(Users.home(mobile, "abc123"));
		Screens.click(zd.findViewById(R.id.zc_details_btn_lt));
		Screens.settle(1500);
		assertEquals(zd.getString(R.string.default_chart_need_yq), shadowOf(dialog()).getMessage().toString());
		Screens.click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Screens.settle(1500);
		assertEquals("邀请成功！", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void howTheWinnerWasDrawnAndTheResultsOfAChosenDay() {
		Activity zd = openDrawn(Users.home(Users.newMobile(), "abc123"));
		String winner = ((TextView) zd.findViewById(R.id.zc_details_over_mc)).getText().toString();
		assertTrue(winner.length() > 0);
		Screens.click(zd.findViewById(R.id.zc_details_xq));
		Activity jx = ZcSteps.next().get();
		assertEquals("中标者: " + winner, ((TextView) jx.findViewById(R.id.zc_jx_d_zbz)).getText().toString());
		Screens.click(jx.findViewById(R.id.zc_jx_d_ssc_old));
		Activity ssc = ZcSteps.next().get();
		assertTrue(((ListView) ssc.findViewById(R.id.listView)).getCount() > 0);
		Screens.click(ssc.findViewById(R.id.zc_jx_d_choice));
		// Picks yesterday in the date picker. Calendar.MONTH is zero-based, as
		// DatePickerDialog.updateDate expects, so the value passes straight through.
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DATE, -1);
		picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DATE));
		Screens.click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
		Screens.settle(1500);
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 历史开奖",
				((TextView) ssc.findViewById(R.id.zc_jx_d_date)).getText().toString());
		// The test expects no draws listed for the chosen past day.
		assertEquals(0, ((ListView) ssc.findViewById(R.id.listView)).getCount());
	}

	@Test
	public void rulesThenBackOnTheSupportersTab() {
		// Keeps the controller, so the page can be paused and resumed around the rules screen the
		// way a real navigation would.
		ActivityController<Activity> c = ZcSteps.openFirst(Users.home(Users.newMobile(), "abc123"));
		Activity zd = c.get();
		Screens.click(zd.findViewById(R.id.default_zc_vote_record_lyb));
		Screens.settle(1000);
		Screens.click(zd.findViewById(R.id.default_zc_d_gz));
		c.pause();
		Activity rules = ZcSteps.next().get();
		assertEquals("众筹规则", ((TextView) rules.findViewById(R.id.show_title_name)).getText().toString());
		assertTrue(((android.widget.ImageView) rules.findViewById(R.id.imageView)).getDrawable() != null);
		String other = Users.signUp(Users.newMobile(), "abc123");
		// While the rules screen is up, a third user votes number 5 on the same activity. The page
		// is expected to refresh on resume and show 2 records.
		TestPay.topUp(other, 10);
		ZcSteps.vote(other, actID, "5");
		Screens.click(rules.findViewById(R.id.show_return_layout));
		c.resume();
		Screens.settle(2000);
		// The vote-records tab is expected to be selected after returning, even though the
		// message-board tab was chosen before leaving.
		assertTrue(zd.findViewById(R.id.default_zc_vote_record_bctpjl).isSelected());
		assertEquals(2, list(zd).getCount());
	}
}
