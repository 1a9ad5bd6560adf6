/*
 * Robolectric tests for the crowdfunding home screen. Each test seeds data through the data helper
 * under freshly signed-up users, then opens the home as another new user and waits for it to
 * settle. It then drives the screen with clicks, synthetic drags and popup choices, and checks the
 * list rows, started intents, toasts or later backend queries. `release`, `rows`, `drag` and
 * `popup` are the shared helpers. `NONE` is passed to helper calls whose results the tests read
 * from return values.
 */
package com.talvoria.actions.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talvoria.actions.AppRunner;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;
import com.talvoria.actions.pages.ShowBsrHomeZcAllDetailActivity;
import com.talvoria.actions.pages.ShowBsrHomeZcOverReflushActivity;
import com.talvoria.actions.pages.ShowBsrPersonInforActivity;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.entry.ShowShEntry;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;

@RunWith(AppRunner.class)
public class ZcHomeTest {
	/**
	 * Main-looper handler handed to data-helper calls whose callback messages no test reads;
	 * results come from the return values instead.
	 */
	private static final Handler NONE = new Handler(Looper.getMainLooper());

	/** A new user publishes an activity; returns its id. */
	private static String release(String total, String desc) {
		// Each call signs up a new mobile, so every published activity has its own publisher
		// account.
		String acc = Users.signUp(Users.newMobile(), "123456");
		// Only `total` and `desc` vary between calls. The returned id is what tests compare
		// against `getId()` of list rows.
		return ShowDataApplyHelpor.getInstalls().doSendZcAction(NONE, acc, "29.55", "106.57", total, "45", "4501", "解放碑星光影城", "1001",
				"渝中区民权路28号5楼", "2030-01-01 20:00", desc, "1.0");
	}

	/**
	 * Snapshots the adapter in display order, so index 0 is the top row. Call it again after every
	 * refresh or load, because the adapter contents change.
	 */
	private static List<ShowHomeZcEntry> rows(Activity home) {
		ListView lv = (ListView) home.findViewById(R.id.listView);
		List<ShowHomeZcEntry> l = new ArrayList<ShowHomeZcEntry>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add((ShowHomeZcEntry) lv.getAdapter().getItem(i));
		return l;
	}

	/**
	 * Simulates a vertical finger drag from the view centre: DOWN, five MOVE steps 10 ms apart,
	 * then UP at 60 ms. Each step adds dy/5, so dy=600 moves to y+120, +240 … +600. Positive dy
	 * pulls down to refresh; negative dy pushes up to load more.
	 */
	private static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Runs the main-looper tasks posted by the gesture, so refresh or load work has started
		// before the caller settles and asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Latest popup shown anywhere in the app; call it right after the click that opens the wanted
	 * popup.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void browseRefreshAndLoadMore() {
		// Six activities are published oldest to newest, with suffixes 0 to 5.
		for (int i = 0; i < 6; i++) release("100", "浏览众筹" + i);
		Activity home = Users.home(Users.newMobile(), "123456");
		Screens.settle(1500);
		// Only five of the six rows show on the first page.
		assertEquals(5, rows(home).size());
		// Newest first: the last published description is at the top.
		assertEquals("浏览众筹5", rows(home).get(0).getDescription());
		RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyclerView);
		assertTrue(grid.getAdapter().getItemCount() >= 1);

		release("100", "下拉刷新后出现");
		// A 600 px downward drag on the refresh container reloads the first page, so the activity
		// published just before it appears on top.
		drag(home.findViewById(R.id.custom_view), 600);
		Screens.settle(1500);
		assertEquals("下拉刷新后出现", rows(home).get(0).getDescription());

		// Child 1 of the refresh container is the scroll view. Scrolling it to a huge offset puts
		// it at the bottom, so the upward drag counts as load-more rather than a plain scroll.
		ScrollView sv = (ScrollView) ((ViewGroup) home.findViewById(R.id.custom_view)).getChildAt(1);
		sv.scrollTo(0, 100000);
		drag(home.findViewById(R.id.custom_view), -600);
		Screens.settle(1500);
		assertTrue(rows(home).size() > 5);
		// After the refresh, page one is [new, 5, 4, 3, 2], so the first appended row at index 5
		// is suffix 1.
		assertEquals("浏览众筹1", rows(home).get(5).getDescription());
	}

	@Test
	public void filterAndSearch() {
		release("1000", "千元众筹筛选");
		release("100", "百元众筹筛选");
		Activity home = Users.home(Users.newMobile(), "123456");
		Screens.settle(1500);
		// Opens the filter popup; option and confirm buttons are looked up inside its content
		// view.
		Screens.click(home.findViewById(R.id.show_setting_layout));
		Screens.settle(1000);
		View pop = popup().getContentView();
		Screens.click(pop.findViewById(R.id.zc_pop_zcps_1000));
		Screens.click(pop.findViewById(R.id.zc_pop_sure));
		Screens.settle(1500);
		assertFalse(rows(home).isEmpty());
		// Every remaining row must have the 1000 total, so the 100-total activity is filtered out.
		for (ShowHomeZcEntry e : rows(home)) assertEquals("1000", e.getTotalNum());
		assertEquals("千元众筹筛选", rows(home).get(0).getDescription());

		// Opens the search popup; `popup()` is read again because it is a different popup.
		Screens.click(home.findViewById(R.id.show_return_layout));
		pop = popup().getContentView();
		((EditText) pop.findViewById(R.id.zc_search_edittext)).setText(" 百元 众筹 ");
		// The query has leading, trailing and inner spaces, yet exactly the 100-total row must
		// match.
		Screens.click(pop.findViewById(R.id.zc_search_btn));
		Screens.settle(1500);
		assertEquals(1, rows(home).size());
		assertEquals("百元众筹筛选", rows(home).get(0).getDescription());

		// 搜不到时提示，列表保留
		Screens.click(home.findViewById(R.id.show_return_layout));
		pop = popup().getContentView();
		((EditText) pop.findViewById(R.id.zc_search_edittext)).setText("没有这种众筹");
		Screens.click(pop.findViewById(R.id.zc_search_btn));
		Screens.settle(1500);
		// Toast text is compared verbatim; the list must still show the previous result.
		assertEquals("当前没有人发起该类众筹", ShadowToast.getTextOfLatestToast());
		assertEquals("百元众筹筛选", rows(home).get(0).getDescription());
	}

	@Test
	public void openActivityAndOwnerThenRowRefreshed() {
		// Five older activities are published first, so the target is newest and lands in row 0.
		for (int i = 0; i < 5; i++) release("100", "更早的众筹" + i);
		String id = release("100", "打开详情的众筹");
		Activity home = Users.home(Users.newMobile(), "123456");
		Screens.settle(1500);
		ListView lv = (ListView) home.findViewById(R.id.listView);
		assertEquals(id, rows(home).get(0).getId());
		// Clicking row 0 must start the detail screen with the activity id as an extra.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ShowBsrHomeZcAllDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("FLAG_CHOICE_ACTIVITYID"));
		// Clicking the avatar inside the same row opens the profile of that row's account instead.
		Screens.click(lv.getChildAt(0).findViewById(R.id.zc_item_avater));
		Intent person = shadowOf(home).getNextStartedActivity();
		assertEquals(ShowBsrPersonInforActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(rows(home).get(0).getAccount(), person.getStringExtra("FLAG_PERSON_ID"));

		// 演示用户在别处支持了3个号码，回到首页后该行刷新
		String fan = com.talvoria.utils.ShowMD5Helpor.getMd532charLargerValue("13000000001");
		// One-slot array lets the anonymous handler hand back the vote id carried in `m.obj`.
		final String[] vote = new String[1];
		// Gives the fan three units of credit before the vote of "3" is created.
		backend.TestPay.topUp(fan, 3);
		ShowDataApplyHelpor.getInstalls().doCreateVoteInfor(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) { vote[0] = (String) m.obj; }
		}, fan, id, "", "3", "1.0", 30);
		// Delivers the handler message, so `vote[0]` is set before it is confirmed.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShowDataApplyHelpor.getInstalls().doSureVoteInfo(NONE, fan, vote[0], "1.0", -5));
		// Pause then resume mimics returning to the home screen; the row must be reloaded to show
		// the new voted count.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		Screens.settle(1500);
		assertEquals("3", rows(home).get(0).getVotedNum());
		// 返回后再加载下一页，不跳页
		((ScrollView) ((ViewGroup) home.findViewById(R.id.custom_view)).getChildAt(1)).scrollTo(0, 100000);
		drag(home.findViewById(R.id.custom_view), -600);
		Screens.settle(1500);
		// Independent backend query with offset 0 and size 10. Row 5 must match it, which shows
		// the load after resume continues the same ordering without skipping a page.
		List<ShowHomeZcEntry> want = ShowDataApplyHelpor.getInstalls().doGetZcHomeMainList(NONE, fan, "1", "1", "", "", "0", "", "", 0, 10, "1.0", -1);
		assertEquals(want.get(5).getId(), rows(home).get(5).getId());
	}

	@Test
	public void recentDrawsInFull() {
		Activity home = Users.home(Users.newMobile(), "123456");
		Screens.settle(1000);
		// The "more" link opens the recent-draws screen as a separate activity.
		Screens.click(home.findViewById(R.id.home_zxjx_more));
		Activity over = Screens.next(3000);
		assertEquals(ShowBsrHomeZcOverReflushActivity.class, over.getClass());
		Screens.settle(1500);
		RecyclerView rv = (RecyclerView) over.findViewById(R.id.recyclerView);
		assertTrue(rv.getAdapter().getItemCount() >= 1);
		// Clicking the first card must start the activity detail screen.
		Screens.click(rv.getChildAt(0));
		Intent detail = shadowOf(over).getNextStartedActivity();
		assertEquals(ShowBsrHomeZcAllDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void swipeTrialCards() {
		// The system property is set only around this one publish and cleared at once, so later
		// calls run without it.
		System.setProperty("backend.review", "true");
		String id = release("100", "等待审核的众筹");
		System.clearProperty("backend.review");
		String mobile = Users.newMobile();
		Activity home = Users.home(mobile, "123456");
		Screens.settle(500);
		// Switches to the trial tab, whose first visit shows a guide popup.
		Screens.click(home.findViewById(R.id.bsr_home_wc));
		Screens.settle(1500);
		assertTrue(popup().isShowing()); // 试货新手引导
		// The guide is dismissed before the swipe gesture is sent to the card view.
		popup().dismiss();
		com.talvoria.flingswipe.SwipeFlingAdapterView cards = (com.talvoria.flingswipe.SwipeFlingAdapterView) home.findViewById(R.id.sh_fling_view);
		assertTrue(cards.getAdapter().getCount() >= 1);
		// The activity just published is the top card.
		assertEquals(id, ((ShowShEntry) cards.getAdapter().getItem(0)).getID());
		int before = cards.getAdapter().getCount();
		// Swipe right by the full view width: DOWN at the centre, a 40 px MOVE, a MOVE to centre
		// plus width, then UP there.
		long t = SystemClock.uptimeMillis();
		float x = cards.getWidth() / 2f, y = cards.getHeight() / 2f;
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 40, y, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + cards.getWidth(), y, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + cards.getWidth(), y, 0));
		Screens.settle(1500);
		// The swiped card leaves the adapter, so the count drops by exactly one.
		assertEquals(before - 1, cards.getAdapter().getCount());
		// Builds this user's account key from the mobile, the same way the vote test derives the
		// fan key.
		String me = com.talvoria.utils.ShowMD5Helpor.getMd532charLargerValue(mobile);
		// The swiped activity must no longer be in this user's waiting-review list, first 50
		// entries.
		List<ShowShEntry> left = ShowDataDtApplyHelpor.getInstalls().dogetMyWaitingReviewList(NONE, me, "", "", 0, 50, "1.0");
		for (ShowShEntry e : left) assertNotEquals(id, e.getID());
	}
}
