/*
 * Tests the Mine tab of the home screen: the balance and counts it loads, reloading after the
 * balance changes, each row opening its screen, a pull without network not blocking the next pull,
 * a failed load, and an avatar preview with no avatar. Balances are changed on the server with
 * TestPay.topUp, and mine() opens the tab and waits for its first load.
 */
package com.talvoria.actions.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TestPay;

import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.AppRunner;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;
import com.talvoria.actions.pages.*;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowMD5Helpor;

@RunWith(AppRunner.class)
public class MineTabTest {

	/** Opens the Mine tab of a logged-in home screen, waits for its summary and returns the tab's view. */
	public static View mine(Activity home) {
		Screens.click(home.findViewById(R.id.bsr_home_wd));
		Screens.settle(1500);
		// Returns the view of the first ShowBsrHomeWdMainFragment, or null when the click added
		// none.
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
			if (f instanceof ShowBsrHomeWdMainFragment) return f.getView();
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void summaryShowsCoinsRefreshesOnPullAndRowsOpenTheirScreens() {
		String mobile = Users.newMobile();
		Activity home = Users.home(mobile, "abc123");
		String account = ShowMD5Helpor.getMd532charLargerValue(mobile);
		TestPay.topUp(account, 30);
		View tab = mine(home);
		// A new account given 30 coins shows 30, and the second count starts at (0).
		assertEquals("30", text(tab, R.id.bsr_home_wd_money));
		assertEquals("(0)", text(tab, R.id.bsr_home_wd_wfqd));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.custom_view).getVisibility());
		TestPay.topUp(account, 20);
		((XRefreshView) tab.findViewById(R.id.custom_view)).startRefresh();
		Screens.settle(1500);
		// 30 plus the 20 added before the pull gives 50, so the pull must reload the summary.
		assertEquals("50", text(tab, R.id.bsr_home_wd_money));
		int[] rows = {R.id.bsr_home_wd_zhmx, R.id.bsr_home_wd_applymoney, R.id.bsr_home_wd_upmoney, R.id.bsr_home_wd_yqtz_view,
				R.id.bsr_home_wd_gift_view, R.id.bsr_home_wd_nearby_view, R.id.bsr_home_wd_sz_view};
		Class<?>[] screens = {ShowWdAcountDetailsxListActivity.class, ShowMoneyChargeActivity.class, ShowMoneyPickUpActivity.class,
				ShowWdYqtzListActivity.class, ShowGiftViewActivity.class, ShowNearPersonListActivity.class,
				ShowHomeWdSetActivity.class};
		// rows and screens are matched by index, so both arrays must keep the same order and
		// length.
		for (int i = 0; i < rows.length; i++) {
			while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
			Screens.click(tab.findViewById(rows[i]));
			assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void pullWithoutNetworkLetsTheNextPullRefresh() {
		String mobile = Users.newMobile();
		View tab = mine(Users.home(mobile, "abc123"));
		XRefreshView pull = (XRefreshView) tab.findViewById(R.id.custom_view);
		ConnectivityManager net = (ConnectivityManager) ApplicationModel.getInstalls().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = net.getActiveNetworkInfo();
		// With no active network the first pull fails; after restoring it and adding 20, the next
		// pull must show 20, so the failed pull has to end its refreshing state.
		shadowOf(net).setActiveNetworkInfo(null);
		pull.startRefresh();
		Screens.settle(1500);
		shadowOf(net).setActiveNetworkInfo(on);
		TestPay.topUp(ShowMD5Helpor.getMd532charLargerValue(mobile), 20);
		pull.startRefresh();
		Screens.settle(1500);
		assertEquals("20", text(tab, R.id.bsr_home_wd_money));
	}

	@Test
	public void failedLoadShowsItsTextAndEndsTheProgress() {
		Activity home = Users.home(Users.newMobile(), "abc123");
		// Storing an unknown account after home loads makes the tab's own load fail.
		ApplicationModel.getInstalls().shared.edit().putString(ShowFlagHelper.FLAG_USER_ACCOUNT, "NOSUCHACCOUNT").commit();
		View tab = mine(home);
		// Any non-empty toast is accepted; the point is that progress is hidden and the content
		// stays visible.
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		assertEquals(View.GONE, tab.findViewById(R.id.show_progress).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.custom_view).getVisibility());
	}

	@Test
	public void avatarPreviewWithoutAvatarIsRefused() {
		// A new user has no avatar, so tapping the photo must show this message in a dialog.
		Screens.click(mine(Users.home(Users.newMobile(), "abc123")).findViewById(R.id.bsr_home_wd_photos));
		assertEquals("未能找到该图片！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
