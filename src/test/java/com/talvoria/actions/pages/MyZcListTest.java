/*
 * Tests the Mine tab's crowdfunding lists through the UI. Each test first creates activities and
 * support on the server, then opens the Mine tab and uses list() to open one list screen and
 * text() to read a row. list() checks that each row button lands on ShowOtherZcListActivity and
 * waits for it to load, so the assertions read rows the RecyclerView has already bound.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talvoria.actions.AppRunner;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import backend.ApiServer;
import com.talvoria.actions.Users;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.actions.ApplicationModel;

import org.junit.Test;
import org.junit.runner.RunWith;

/** "我的"里的众筹列表：我发起的、我支持的（进行中/已结束）、我中标的。 */
@RunWith(AppRunner.class)
public class MyZcListTest {

	/**
	 * Clicks the row, waits up to 5000 ms for the next activity, asserts it is the shared list
	 * screen, then settles 1500 ms so the adapter has loaded before any row is read.
	 */
	static Activity list(Activity home, int view) {
		Screens.click(home.findViewById(view));
		Activity a = Screens.next(5000);
		assertEquals(ShowOtherZcListActivity.class, a.getClass());
		Screens.settle(1500);
		return a;
	}

	/** 第 i 行里某个文字 */
	static String text(Activity a, int i, int id) {
		RecyclerView r = (RecyclerView) a.findViewById(R.id.recyclerView);
		// findViewHolderForAdapterPosition returns null for a position that is not laid out, so i
		// must be a visible row, and id must name a TextView.
		return ((TextView) r.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
	}

	@Test
	public void startedList() {
		Activity home = Users.home(Users.newMobile(), "pw1234");
		// The account is read from the preferences saved by the login, so this must come after
		// Users.home.
		String account = ApplicationModel.getInstalls().shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		Zc.support(Zc.publish(account, "100", "我发起的"), 5);
		Screens.click(home.findViewById(R.id.bsr_home_wd));
		Screens.settle(1500);
		Activity started = list(home, R.id.bsr_home_wd_wfqd_view);
		assertEquals("5/100", text(started, 0, R.id.zc_item_count));
	}

	@Test
	public void supportedAndWonLists() throws Exception {
		String owner = Users.signUp(Users.newMobile(), "pw1234");
		Zc.funded(owner, "已开奖的");
		String other = Users.signUp(Users.newMobile(), "pw1234");
		Zc.support(Zc.publish(other, "1000", "进行中的"), 3);
		// Logs in as the fixed Zc.FAN account; the assertions below expect both activities created
		// above in its supported and won lists.
		Activity home = Users.start(ApiServer.md5(Zc.FAN), Zc.FAN_PWD);
		Screens.click(home.findViewById(R.id.bsr_home_wd));
		Screens.settle(1500);
		Activity supported = list(home, R.id.bsr_home_wd_votes_view);
		assertEquals("进行中的", text(supported, 0, R.id.zc_item_content));
		// other_zc_list_old switches the same screen to its ended tab, so row 0 changes from the
		// open activity to the drawn one.
		Screens.click(supported.findViewById(R.id.other_zc_list_old));
		Screens.settle(1500);
		assertEquals("已开奖的", text(supported, 0, R.id.zc_item_content));
		Activity won = list(home, R.id.bsr_home_wd_zhongbiao_view);
		assertEquals("已开奖的", text(won, 0, R.id.zc_item_content));
	}
}
