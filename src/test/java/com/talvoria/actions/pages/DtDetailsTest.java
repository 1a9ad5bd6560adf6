/*
 * Robolectric tests for the post detail screen. Data is seeded through the post data helper and
 * `DtFeedTest.post` by other new users. A fresh user's home is opened, and `openTop` clicks the
 * newest feed row to reach the detail activity. The tests then cover comment paging, liking,
 * commenting and in-place replies, report versus delete in the "more" popup, the likers list and
 * the empty-comment check.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.AppRunner;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;
import com.talvoria.actions.home.DtFeedTest;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

@RunWith(AppRunner.class)
public class DtDetailsTest {
	/**
	 * Main-looper handler passed to seeding calls whose messages the tests ignore.
	 */
	private final Handler none = new Handler(Looper.getMainLooper());

	/** 从首页动态广场点开最新的一条 */
	static Activity openTop(Activity home) {
		// Clicks feed position 0, which relies on the post created just before being the newest.
		// It settles before the click so the feed has loaded.
		ListView list = (ListView) DtFeedTest.feed(home).getView().findViewById(R.id.listView);
		Screens.settle(1000);
		list.performItemClick(null, 0, 0);
		Activity a = Screens.next(3000);
		Screens.settle(1000);
		return a;
	}

	private void comment(String account, String postID, String text) {
		// Posts a comment directly through the data helper with an empty reply target.
		ShowDataDtApplyHelpor.getInstalls().docommentPost(none, account, postID, text, "", "1.0", 5);
	}

	@Test
	public void readLikeCommentAndReply() {
		// `b` writes the post, and `c` likes it and comments on it.
		String b = Users.signUp(Users.newMobile(), "123456"), c = Users.signUp(Users.newMobile(), "123456");
		String id = DtFeedTest.post(b, "今晚的电影真好看");
		ShowDataDtApplyHelpor.getInstalls().dolikePost(none, c, id, "1.0", 6);
		// Seven comments are seeded so that paging can be observed.
		for (int i = 0; i < 7; i++) comment(c, id, "评论" + i);
		Activity d = openTop(Users.home(Users.newMobile(), "123456"));
		assertTrue(d instanceof ShowDtDetailsActivity);
		assertEquals("今晚的电影真好看", ((TextView) d.findViewById(R.id.dt_list_item_introduce)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.imageView11).getVisibility());
		ListView pl = (ListView) d.findViewById(R.id.listView);
		// The first page of comments shows six of the seven.
		assertEquals(6, pl.getAdapter().getCount());
		// 上拉加载更多评论
		ViewGroup xr = (ViewGroup) d.findViewById(R.id.custom_view);
		// Child 1 of the refresh container is scrolled to the bottom, so the upward drag loads the
		// next page.
		xr.getChildAt(1).scrollTo(0, 100000);
		DtFeedTest.drag(xr, -600);
		Screens.settle(1000);
		assertEquals(7, pl.getAdapter().getCount());
		// 点赞
		Screens.click(d.findViewById(R.id.dt_list_item_dz_layout));
		Screens.settle(1500);
		// The count goes from c's single like to 2, and the layout is disabled so the same user
		// cannot like twice.
		assertEquals("2", ((TextView) d.findViewById(R.id.dt_list_item_dz_count)).getText().toString());
		assertFalse(d.findViewById(R.id.dt_list_item_dz_layout).isEnabled());
		// 评论
		EditText edit = (EditText) d.findViewById(R.id.dt_details_pl_edit);
		edit.setText("我也想看");
		Screens.click(d.findViewById(R.id.dt_details_pl_send));
		Screens.settle(1500);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// A successful send clears the input and puts the new comment at position 0.
		assertEquals("", edit.getText().toString());
		assertEquals("我也想看", ((ShowDtAccountEntry) pl.getAdapter().getItem(0)).getContent());
		// 点一条评论，就地回复它的作者
		ShowDtAccountEntry to = (ShowDtAccountEntry) pl.getAdapter().getItem(1);
		pl.performItemClick(null, 1, 1);
		// Clicking a comment turns the shared input into a reply, shown by the hint naming the
		// target's nickname.
		assertEquals("回复:" + to.getNickname(), edit.getHint().toString());
		edit.setText("一起去吧");
		Screens.click(d.findViewById(R.id.dt_details_pl_send));
		Screens.settle(1500);
		assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
		ShowDtAccountEntry reply = (ShowDtAccountEntry) pl.getAdapter().getItem(0);
		assertEquals("一起去吧", reply.getContent());
		// The reply is inserted at the top and addressed to the clicked comment's author.
		assertEquals(to.getNickname(), reply.getToUserNickname());
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void reportOthersAndDeleteMine() {
		DtFeedTest.post(Users.signUp(Users.newMobile(), "123456"), "别人的动态");
		Activity home = Users.home(Users.newMobile(), "123456");
		Activity d = openTop(home);
		Screens.click(d.findViewById(R.id.dt_list_item_more));
		// For someone else's post the delete entry is hidden and only report is offered.
		assertEquals(View.GONE, popup().findViewById(R.id.dt_item_pop_delete).getVisibility());
		Screens.click(popup().findViewById(R.id.dt_item_pop_report));
		Screens.settle(1000);
		ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// Chooses the second reason in the report dialog.
		reasons.performItemClick(null, 1, 1);
		Screens.settle(1000);
		assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
		// 自己的动态：删除
		String me = ApplicationModel.getInstalls().shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		String id = DtFeedTest.post(me, "我的动态");
		// Closes the first detail, then pulls the feed down so the new own post becomes row 0.
		d.finish();
		DtFeedTest.drag(DtFeedTest.feed(home).getView().findViewById(R.id.xrefreshView), 600);
		d = openTop(home);
		Screens.click(d.findViewById(R.id.dt_list_item_more));
		Screens.click(popup().findViewById(R.id.dt_item_pop_delete));
		Screens.settle(1000);
		assertEquals("动态删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting finishes the detail screen, and the backend then returns null for that post's
		// detail.
		assertTrue(d.isFinishing());
		assertNull(ShowDataDtApplyHelpor.getInstalls().dogetPostDetail(none, me, "1", "1", id, "1.0"));
	}

	@Test
	public void likersListOpensProfile() {
		String b = Users.signUp(Users.newMobile(), "123456"), c = Users.signUp(Users.newMobile(), "123456");
		ShowDataDtApplyHelpor.getInstalls().dolikePost(none, c, DtFeedTest.post(b, "来点赞"), "1.0", 6);
		Activity d = openTop(Users.home(Users.newMobile(), "123456"));
		// Opens the likers list; its only entry is `c`, and clicking it opens `c`'s profile.
		Screens.click(d.findViewById(R.id.dt_details_gz_layout));
		Activity dz = Screens.next(3000);
		assertTrue(dz instanceof ShowDtDzListActivity);
		Screens.settle(1000);
		ListView l = (ListView) dz.findViewById(R.id.swipeMenuListView);
		assertEquals(1, l.getAdapter().getCount());
		l.performItemClick(null, 0, 0);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShowBsrPersonInforActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(c, i.getStringExtra("FLAG_PERSON_ID"));
	}

	@Test
	public void emptyCommentIsRefused() {
		DtFeedTest.post(Users.signUp(Users.newMobile(), "123456"), "空评论");
		Activity d = openTop(Users.home(Users.newMobile(), "123456"));
		((EditText) d.findViewById(R.id.dt_details_pl_edit)).setText("   ");
		Screens.click(d.findViewById(R.id.dt_details_pl_send));
		// Input of only spaces is refused with a toast.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
	}
}
