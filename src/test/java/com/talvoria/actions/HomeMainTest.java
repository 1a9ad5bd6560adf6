/*
 * Robolectric tests of the home screen. They cover the tab bar and its badge, the guide and
 * launch-ad popups shown on window focus, the double-back exit, the publish button's check for a
 * crowdfunding already in progress, and the ad's link to an activity detail page. Setup calls the
 * data helper directly: release publishes a crowdfunding for an account and doinviteOtherVote
 * sends an invite. The screen then loads that server state when Users.home logs in.
 */
package com.talvoria.actions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talvoria.actions.home.ShowBsrHomeWdMainFragment;
import com.talvoria.actions.pages.ShowAdsHdActivity;
import com.talvoria.actions.pages.ShowBsrHomeFbzc1Activity;
import com.talvoria.actions.pages.ShowBsrHomeZcAllDetailActivity;
import com.talvoria.utils.ShowDataApplyHelpor;

@RunWith(AppRunner.class)
public class HomeMainTest {
	private final Handler none = new Handler(Looper.getMainLooper());

	/**
	 * Publishes with fixed coordinates, place and a far-future time, with only the total and the
	 * description varying; it returns whatever the helper returns.
	 */
	static String release(String account, String total, String desc) {
		return ShowDataApplyHelpor.getInstalls().doSendZcAction(new Handler(Looper.getMainLooper()), account, "29.55", "106.57", total, "45", "4501",
				"解放碑星光影城", "1001", "渝中区民权路28号5楼", "2030-01-01 20:00", desc, "1.0");
	}

	private PopupWindow popup() {
		// The latest popup shown anywhere in the app, which is how the guide is told apart from
		// the ad.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// A single ACTION_DOWN at (5,5) is sent, and idling the main looper runs the work it posts
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsBadgeGuideAdsAndBack() {
		String mobile = Users.newMobile();
		String me = Users.signUp(mobile, "123456"), other = Users.signUp(Users.newMobile(), "123456");
		release(other, "100", "邀请你来看电影");
		// One invite from other to me should show as the badge value "1".
		ShowDataApplyHelpor.getInstalls().doinviteOtherVote(none, other, me, "1.0", 2);
		Activity home = Users.home(mobile, "123456");
		Screens.settle(1000);
		View wd = home.findViewById(R.id.bsr_home_wd);
		// The badge is the second child of the tab button's parent.
		TextView badge = (TextView) ((ViewGroup) wd.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		Screens.click(wd);
		assertTrue(wd.isSelected());
		assertTrue(((ShowBsrHomeMainActivity) home).getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof ShowBsrHomeWdMainFragment && f.isVisible()));
		Screens.click(home.findViewById(R.id.bsr_home_zc));
		assertTrue(home.findViewById(R.id.bsr_home_zc).isSelected());

		// A focus change shows the guide popup.
		home.onWindowFocusChanged(true);
		PopupWindow guide = popup();
		assertTrue(guide.isShowing());
		touch(guide.getContentView());
		assertFalse(guide.isShowing());
		// The ad appears only after the guide is dismissed and some time has passed.
		Screens.settle(1500);
		PopupWindow ad = popup();
		assertNotSame(guide, ad);
		assertTrue(ad.isShowing());
		home.onWindowFocusChanged(true);
		// A later focus change shows nothing new, and the same ad stays the latest popup.
		assertSame(ad, popup());

		// The first back press only warns; the second starts an intent with the HOME category.
		home.onBackPressed();
		assertEquals("再按一次,退出程序", ShadowToast.getTextOfLatestToast());
		home.onBackPressed();
		Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(out.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void publishButtonChecksReleaseAccess() {
		String mobile = Users.newMobile();
		Activity home = Users.home(mobile, "123456");
		Screens.settle(500);
		Screens.click(home.findViewById(R.id.bsr_home_03));
		Activity fb = Screens.next(5000);
		assertEquals(ShowBsrHomeFbzc1Activity.class, fb.getClass());
		// A fresh account with nothing published gets "1" in FLAG_ISCANSEND10TAG.
		assertEquals("1", fb.getIntent().getStringExtra("FLAG_ISCANSEND10TAG"));

		// Publishing for this user's MD5 account id makes the next press refuse with a toast.
		release(com.talvoria.utils.ShowMD5Helpor.getMd532charLargerValue(mobile), "100", "已经在众筹");
		Screens.click(home.findViewById(R.id.bsr_home_03));
		Screens.settle(1000);
		assertEquals("您当前已经有众筹在进行中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launchAdOpensItsActivity() {
		Activity home = Users.home(Users.newMobile(), "123456");
		Screens.settle(500);
		home.onWindowFocusChanged(true);
		// The guide is dismissed first so that the ad popup follows.
		touch(popup().getContentView());
		Screens.settle(1500);
		// Clicking the ad image opens ShowAdsHdActivity.
		Screens.click(popup().getContentView().findViewById(R.id.imageView));
		Activity hd = Screens.next(5000);
		assertEquals(ShowAdsHdActivity.class, hd.getClass());
		String id = hd.getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID");
		assertNotNull(id);
		Screens.click(hd.findViewById(R.id.hd_an));
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShowBsrHomeZcAllDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the same activity id that the ad page was given.
		assertEquals(id, detail.getStringExtra("FLAG_CHOICE_ACTIVITYID"));
	}
}
