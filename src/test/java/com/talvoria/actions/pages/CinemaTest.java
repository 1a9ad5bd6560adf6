/*
 * One end-to-end Robolectric test of the free-ticket claim. An account with a funded activity logs
 * in and opens the waiting-ticket list from the "我的" tab. It then picks a cinema, an unselected
 * showing and two seats on the seat map, and submits the order. Each step waits for the next
 * activity and checks its class or the dialog text. Finally the backend shows no waiting tickets
 * left. `message()` reads the latest dialog and `tap()` clicks the seat map.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvoria.actions.AppRunner;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import backend.ApiServer;
import com.talvoria.actions.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** 众筹成功的发起者领两张免费电影票：待取票 → 影院 → 影片场次 → 两个座位 → 提交订单。 */
@RunWith(AppRunner.class)
public class CinemaTest {

	static String message() {
		// Reads the message text of the most recent dialog; it throws if no dialog has been shown.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** 在座位图中心偏 dx 格处点一下 */
	static void tap(View seats, float dx) {
		// One seat cell is taken as 32 dp. At density 2 that is 64 px, so dx=-0.5 taps 32 px left
		// of centre and dx=1.5 taps 96 px right.
		float cell = 32 * seats.getResources().getDisplayMetrics().density;
		float x = seats.getWidth() / 2f + dx * cell, y = seats.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		seats.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		seats.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Screens.settle(400);
	}

	@Test
	public void ownerClaimsTwoTickets() throws Exception {
		// The account returned by sign-up owns the funded activity; login below uses the MD5 form
		// of the mobile.
		String mobile = Users.newMobile(), account = Users.signUp(mobile, "pw1234");
		Zc.funded(account, "领票测试");
		Activity home = Users.start(ApiServer.md5(mobile), "pw1234");
		Screens.click(home.findViewById(R.id.bsr_home_wd));
		Screens.settle(1500);
		Screens.click(home.findViewById(R.id.bsr_home_wd_applycinema));
		Activity waiting = Screens.next(5000);
		assertEquals(ShowOtherCinemaListActivity.class, waiting.getClass());
		Screens.settle(1500);
		RecyclerView rows = (RecyclerView) waiting.findViewById(R.id.recyclerView);
		// Taps the centre view of the first waiting-ticket row to open the cinema list.
		Screens.click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bsr_item_center));
		Activity cinemas = Screens.next(5000);
		// A warning dialog appears as the cinema list opens, before its data settles.
		assertEquals("注意：订票前必须先联系中标者，否则订票将失效！", message());
		Screens.settle(1500);
		ListView list = (ListView) cinemas.findViewById(R.id.listView);
		assertTrue(list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		Activity movies = Screens.next(5000);
		assertEquals(ShowCinemaMoviesActivity.class, movies.getClass());
		Screens.settle(1500);
		ListView shows = (ListView) movies.findViewById(R.id.listView);
		ListAdapter plist = shows.getAdapter();
		// Clicks the choice view of the first showing that is not yet selected, at most once. Rows
		// come from `getView` with a null convert view.
		for (int i = 0; i < plist.getCount(); i++) {
			View choice = plist.getView(i, null, shows).findViewById(R.id.movie_item_plist_choice);
			if (!choice.isSelected()) {
				Screens.click(choice);
				break;
			}
		}
		Activity seats = Screens.next(5000);
		assertEquals(ShowCinemaSeatsChoiceActivity.class, seats.getClass());
		Screens.settle(1500);
		View map = seats.findViewById(R.id.mSSView);
		// Three taps in adjacent cells. The third exceeds the two-seat allowance and raises the
		// limit dialog.
		tap(map, -0.5f);
		tap(map, 0.5f);
		tap(map, 1.5f);
		assertEquals("已经超过您的选择限制座位数目！", message());
		ShadowDialog.getLatestDialog().dismiss();
		// Clicking this view hides it; the next tap on the same cell makes it visible again,
		// leaving two seats chosen before submitting.
		Screens.click(seats.findViewById(R.id.textView2));
		assertEquals(View.GONE, seats.findViewById(R.id.textView2).getVisibility());
		tap(map, 1.5f);
		assertEquals(View.VISIBLE, seats.findViewById(R.id.textView2).getVisibility());
		Screens.settle(1000);
		Screens.click(seats.findViewById(R.id.cinema_seats_submit));
		Activity order = Screens.next(10000);
		assertEquals(ShowCinemaSubmitOverActivity.class, order.getClass());
		// The order screen must receive the created order id as an extra.
		assertNotNull(order.getIntent().getStringExtra("FLAG_CINEMA_MOVIE_ORDER_ID"));
		Screens.click(order.findViewById(R.id.cinema_submit_movie_submit));
		Screens.settle(1500);
		assertEquals(View.VISIBLE, order.findViewById(R.id.cinema_submit_movie_over_layout).getVisibility());
		// After confirmation the owner's waiting-ticket list is empty: offset 0, size 10.
		assertEquals(0, Zc.H.doGetMyWaitingTicketList(Zc.CAP, account, 0, 10, "1.0", -1).size());
	}
}
