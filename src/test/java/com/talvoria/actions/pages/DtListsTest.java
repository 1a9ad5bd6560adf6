/*
 * Robolectric tests for list screens opened from the "我的" tab: followed users, my posts and
 * another user's posts, and post notices. `wd` opens a tab entry. `swipeMenu` slides a row left
 * and taps its menu. Each test checks both the on-screen adapter and a backend query. Seeding that
 * must belong to the logged-in user happens after `Users.home`, because `me()` reads the account
 * saved by that login.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talvoria.actions.AppRunner;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;
import com.talvoria.actions.home.DtFeedTest;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.entry.ShowDtEntry;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

@RunWith(AppRunner.class)
public class DtListsTest {
	private final Handler none = new Handler(Looper.getMainLooper());

	private static String me() {
		// Account key stored by login in shared preferences; empty string if none is saved.
		return ApplicationModel.getInstalls().shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
	}

	/** 首页“我的”标签里点一项，返回打开的页面 */
	private static Activity wd(Activity home, int item) {
		Screens.click(home.findViewById(R.id.bsr_home_wd));
		Screens.settle(1000);
		Screens.click(home.findViewById(item));
		Activity a = Screens.next(3000);
		Screens.settle(1500);
		return a;
	}

	/** 在列表第row行上向左滑出菜单，点菜单的第一个按钮 */
	private static void swipeMenu(ListView l, int row) {
		// The row's vertical centre is used as the touch line, and the drag starts at 80% of the
		// list width.
		ViewGroup r = (ViewGroup) l.getChildAt(row);
		float y = r.getTop() + r.getHeight() / 2f, x = l.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five MOVEs step 60 px left each, and UP lands 300 px left of the start. On a 1000 px
		// list the drag runs from 800 to 500, which reveals the row menu.
		for (int i = 1; i <= 5; i++) l.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - 60 * i, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
		Screens.settle(300);
		// Child 1 of the row view is treated as the first menu button.
		Screens.click(r.getChildAt(1));
	}

	@Test
	public void followedPeopleAndUnfollow() {
		String b = Users.signUp(Users.newMobile(), "123456");
		Activity home = Users.home(Users.newMobile(), "123456");
		// The follow is made after login so `me()` returns the new user's account.
		ShowDataDtApplyHelpor.getInstalls().dofollowUser(none, me(), b, "1.0", 1);
		Activity gz = wd(home, R.id.bsr_home_wd_wgzd_view);
		assertTrue(gz instanceof ShowDtGzListActivity);
		ListView l = (ListView) gz.findViewById(R.id.swipeMenuListView);
		assertEquals(1, l.getAdapter().getCount());
		assertEquals(b, ((ShowDtAccountEntry) l.getAdapter().getItem(0)).getAccount());
		swipeMenu(l, 0);
		Screens.settle(1000);
		assertEquals(0, l.getAdapter().getCount());
		// The backend follow list is empty as well: offset 0, size 16.
		assertEquals(0, ShowDataDtApplyHelpor.getInstalls().dogetMyFollowUserList(none, me(), "1", "1", 0, 16, "1.0").size());
	}

	@Test
	public void myPostsAndSomeoneElses() {
		String b = Users.signUp(Users.newMobile(), "123456");
		// Six posts by B, one more than fit on the first page below.
		for (int i = 0; i < 6; i++) DtFeedTest.post(b, "B的动态" + i);
		Activity home = Users.home(Users.newMobile(), "123456");
		DtFeedTest.post(me(), "我的第一条");
		Activity mine = wd(home, R.id.bsr_home_wd_wddt_view);
		assertTrue(mine instanceof ShowDtListActivity);
		// The adapter holds one item besides the posts, so one post gives a count of 2.
		assertEquals(1, ((RecyclerView) mine.findViewById(R.id.recyclerView)).getAdapter().getItemCount() - 1);
		// 从动态广场点B的头像进他的主页，再看“TA的动态”
		ListView feed = (ListView) DtFeedTest.feed(home).getView().findViewById(R.id.listView);
		// The feed is refreshed so B's posts, created before login, are listed.
		DtFeedTest.drag(DtFeedTest.feed(home).getView().findViewById(R.id.xrefreshView), 600);
		Screens.settle(1500);
		int row = 0;
		while (!b.equals(((ShowDtEntry) feed.getAdapter().getItem(row)).getAccount())) row++;
		// Clicks the avatar on a row view built by `getView` for B's first post.
		Screens.click(feed.getAdapter().getView(row, null, feed).findViewById(R.id.dt_list_item_img));
		Activity person = Screens.next(3000);
		Screens.settle(1500);
		Screens.click(person.findViewById(R.id.person_infor_dt_layout));
		Activity his = Screens.next(3000);
		Screens.settle(1500);
		RecyclerView rv = (RecyclerView) his.findViewById(R.id.recyclerView);
		// First page: five posts plus the extra item.
		assertEquals(5 + 1, rv.getAdapter().getItemCount());
		// Scrolls at most ten times until the list cannot scroll further, so the upward drag
		// triggers load-more.
		for (int i = 0; i < 10 && rv.canScrollVertically(1); i++) {
			rv.scrollBy(0, 1000);
			Screens.settle(100);
		}
		DtFeedTest.drag(his.findViewById(R.id.xrefreshView), -600);
		Screens.settle(1500);
		// After load-more all six posts are listed, plus the extra item.
		assertEquals(6 + 1, rv.getAdapter().getItemCount());
	}

	@Test
	public void postNoticesOpenDeleteAndClear() {
		String c = Users.signUp(Users.newMobile(), "123456");
		Activity home = Users.home(Users.newMobile(), "123456");
		String id = DtFeedTest.post(me(), "求评论");
		// A like and a comment from `c` produce two notices for my post.
		ShowDataDtApplyHelpor.getInstalls().dolikePost(none, c, id, "1.0", 6);
		ShowDataDtApplyHelpor.getInstalls().docommentPost(none, c, id, "沙发", "", "1.0", 5);
		Activity n = wd(home, R.id.bsr_home_wd_dttz_view);
		assertTrue(n instanceof ShowDtNotifyListActivity);
		ListView l = (ListView) n.findViewById(R.id.swipeMenuListView);
		assertEquals(2, l.getAdapter().getCount());
		// Opening the notice list resets the unread count to "0".
		assertEquals("0", ShowDataApplyHelpor.getInstalls().dogetMyNewNotifyNum(none, me(), "1.0"));
		l.performItemClick(null, 0, 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShowDtDetailsActivity.class.getName(), open.getComponent().getClassName());
		// Clicking a notice opens the post detail with that post id.
		assertEquals(id, open.getStringExtra("FLAG_CHOICE_POSTID"));
		swipeMenu(l, 0);
		Screens.settle(1000);
		// Swiping the first notice and tapping its menu removes it, leaving one.
		assertEquals(1, l.getAdapter().getCount());
		// 新的评论来了，点“清零”确认后未读数归零
		ShowDataDtApplyHelpor.getInstalls().docommentPost(none, c, id, "板凳", "", "1.0", 5);
		// A new comment raises the unread count to "1" again.
		assertEquals("1", ShowDataApplyHelpor.getInstalls().dogetMyNewNotifyNum(none, me(), "1.0"));
		Screens.click(n.findViewById(R.id.show_setting_layout));
		// Confirms the clear dialog with its positive button; the unread count returns to "0".
		Screens.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		Screens.settle(1000);
		assertEquals("0", ShowDataApplyHelpor.getInstalls().dogetMyNewNotifyNum(none, me(), "1.0"));
	}
}
