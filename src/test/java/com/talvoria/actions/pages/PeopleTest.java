/*
 * Tests the social pages reached from the Mine tab: invitation notices, the invite-friends page,
 * nearby people and a person's profile. Most tests call mine(), which logs in a new user and gives
 * them an open crowdfunding activity through the data helper. They then call open(), which taps a
 * Mine row and returns the started screen after a 1500 ms settle. Rows come from person(), which
 * reads a RecyclerView holder by position, and results are checked through Robolectric toasts,
 * alert dialogs and recorded start intents.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talvoria.actions.AppRunner;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;
import com.talvoria.actions.home.MineTabTest;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowMD5Helpor;

@RunWith(AppRunner.class)
public class PeopleTest {
	/**
	 * Every data-helper call here gets this main-looper handler as its reply target; the tests use
	 * only return values and later UI state, not its messages.
	 */
	private static final Handler NONE = new Handler(Looper.getMainLooper());

	/** Gives a user an open crowdfunding activity (needed to invite anyone); returns its id. */
	private static String launchActivity(String account) {
		// The end time is 86400000 ms (one day) after now, formatted to the minute, so the
		// activity is still open while the test runs.
		String end = new SimpleDateFormat("yyyy-MM-dd H:mm").format(new Date(System.currentTimeMillis() + 86400000L));
		return ShowDataApplyHelpor.getInstalls().doSendZcAction(NONE, account, "106.57", "29.55", "100", "45", "4501", "解放碑星光影城", "1001", "",
				end, "一起看电影", "1.0");
	}

	/** A logged-in user with an open activity, on the Mine tab. */
	private static View mine() {
		String mobile = Users.newMobile();
		Activity home = Users.home(mobile, "abc123");
		// The data helper is given the MD5 value of the mobile as the account, the same form used
		// for the invitee in invitationNoticeOpensItsActivity.
		launchActivity(ShowMD5Helpor.getMd532charLargerValue(mobile));
		return MineTabTest.mine(home);
	}

	private static Activity open(View mine, int row) {
		Screens.click(mine.findViewById(row));
		Activity a = Screens.next(5000);
		Screens.settle(1500);
		return a;
	}

	private static View person(Activity nearby, int i) {
		return ((RecyclerView) nearby.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(i).itemView;
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void invitationNoticeOpensItsActivity() {
		String mobile = Users.newMobile();
		Activity home = Users.home(mobile, "abc123");
		// The inviter needs its own open activity, and its id is what the notice must open later.
		String inviter = Users.signUp(Users.newMobile(), "abc123"), id = launchActivity(inviter);
		// Sends the invitation straight through the data helper, so the notice already exists when
		// the notices screen loads.
		ShowDataApplyHelpor.getInstalls().doinviteOtherVote(NONE, inviter, ShowMD5Helpor.getMd532charLargerValue(mobile), "1.0", 11);
		Activity notices = open(MineTabTest.mine(home), R.id.bsr_home_wd_yqtz_view);
		ListView list = (ListView) notices.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		// Robolectric records the start intent instead of launching the screen, so the intent is
		// read back with getNextStartedActivity.
		list.performItemClick(null, 0, 0);
		Screens.settle(1500);
		Intent detail = shadowOf(notices).getNextStartedActivity();
		assertEquals(ShowBsrHomeZcAllDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("FLAG_CHOICE_ACTIVITYID"));
	}

	@Test
	public void inviteFriendsSharesTheInvitation() {
		Activity gift = open(mine(), R.id.bsr_home_wd_gift_view);
		ArrayList<View> button = new ArrayList<View>();
		// The invite button is found by its visible text on the decor view; get(0) throws if
		// nothing matches.
		gift.getWindow().getDecorView().findViewsWithText(button, "立即邀请", View.FIND_VIEWS_WITH_TEXT);
		Screens.click(button.get(0));
		Screens.settle(1500);
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到", shadowOf(panel).getTitle().toString());
		// Chooses the share target at list position 1; the test then expects a success toast and
		// the invite screen finishing.
		panel.getListView().performItemClick(null, 1, 1);
		Screens.settle(500);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(gift.isFinishing());
	}

	@Test
	public void profileFollowsReportsInvitesAndOpensPosts() {
		// Row 0 must exist, so this test needs the backend to return at least one nearby person.
		Activity nearby = open(mine(), R.id.bsr_home_wd_nearby_view);
		Screens.click(person(nearby, 0));
		Activity profile = Screens.next(5000);
		Screens.settle(1500);
		assertTrue(((TextView) profile.findViewById(R.id.person_infor_mc)).getText().length() > 0);
		Screens.click(profile.findViewById(R.id.person_infor_gz));
		Screens.settle(1500);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", ((TextView) profile.findViewById(R.id.person_infor_gz)).getText().toString());
		// The report button opens a dialog, and clicking row 0 of its listView submits the report.
		Screens.click(profile.findViewById(R.id.bsr_jb_view));
		Screens.settle(1500);
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
		Screens.settle(1500);
		assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
		Screens.click(profile.findViewById(R.id.person_infor_yq));
		Screens.settle(1500);
		assertEquals("邀请成功！", message());
		Screens.click(profile.findViewById(R.id.person_infor_dt_layout));
		// Tapping the posts area only records a start intent, which is checked by class name.
		assertEquals(ShowDtListActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nearbyPeopleLoadFilterBySexAndGetFollowedOrInvited() {
		Activity nearby = open(mine(), R.id.bsr_home_wd_nearby_view);
		// The filter popup is not looked up by id; it is read as the latest PopupWindow after this
		// click.
		nearby.findViewById(R.id.show_setting_layout).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Screens.click(pop.getContentView().findViewById(R.id.zc_pop_sex_nv));
		Screens.click(pop.getContentView().findViewById(R.id.zc_pop_sure));
		Screens.settle(1500);
		View first = person(nearby, 0);
		// The filter is checked through the drawable resource that the first row's age icon was
		// created from.
		assertEquals(R.drawable.bsr_near_person_sex_nv, shadowOf(((ImageView) first.findViewById(R.id.near_person_age)).getDrawable()).getCreatedFromResId());
		Screens.click(first.findViewById(R.id.near_person_gz));
		Screens.settle(1500);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// Row 0 is fetched again after the follow request, so the label is read from the current
		// holder.
		assertEquals("已关注", ((TextView) person(nearby, 0).findViewById(R.id.near_person_gz)).getText().toString());
		Screens.click(person(nearby, 0).findViewById(R.id.near_person_yq));
		Screens.settle(1500);
		assertEquals("邀请成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followingSomeoneTwiceIsRefused() {
		Activity nearby = open(mine(), R.id.bsr_home_wd_nearby_view);
		Screens.click(person(nearby, 0).findViewById(R.id.near_person_gz));
		Screens.settle(1500);
		// The refusal toast is checked right after the second tap, with no settle in between.
		Screens.click(person(nearby, 0).findViewById(R.id.near_person_gz));
		assertEquals("已关注过此人", ShadowToast.getTextOfLatestToast());
	}
}
