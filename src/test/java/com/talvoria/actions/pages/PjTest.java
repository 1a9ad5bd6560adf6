/*
 * Tests a winner rating an activity's owner, then reading the owner's rating record. openRating
 * builds a funded activity, optionally books and submits a film order for it, logs in as the fixed
 * Zc.FAN account and goes from the won list to the detail screen's rate button. It keeps owner and
 * detail in fields so the test can go back to the detail screen after submitting. message() reads
 * the text of the latest dialog's standard message view.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvoria.actions.AppRunner;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import backend.ApiServer;
import com.talvoria.actions.Users;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** 中标者见面后评价发起者，再看发起者的评价记录。 */
@RunWith(AppRunner.class)
public class PjTest {
	/**
	 * Both fields are set by openRating; detail is used again after the rating to open the owner's
	 * profile.
	 */
	String owner;
	Activity detail;

	/** 中标者从"我中标的众筹"进到众筹详情，点"评价" */
	Activity openRating(boolean claimed) throws Exception {
		owner = Users.signUp(Users.newMobile(), "pw1234");
		String id = Zc.funded(owner, "评价测试");
		// claimed decides whether the owner books and submits a movie order for the activity;
		// without it the meeting is refused.
		if (claimed) {
			// The show day is tomorrow in yyyyMMdd form and is reused in the session and show-time
			// strings.
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 86400000L));
			String order = Zc.H.dosubmitOrderMovieInfo(Zc.CAP, owner, id, "1001", "501", day, "1001_501_" + day + "_1930", "1_1,1_2", "山城夜行",
					"国语", "2D", day + " 19:30", "解放碑星光影城", "1号厅", "1排 1座,1排 2座", "", "35", "1.0", 10);
			// The order id returned by the first call is what the second call submits.
			Zc.H.dosubmitMovieOrder(Zc.CAP, owner, order, "1.0", 2);
		}
		Activity home = Users.start(ApiServer.md5(Zc.FAN), Zc.FAN_PWD);
		Screens.click(home.findViewById(R.id.bsr_home_wd));
		Screens.settle(1500);
		Screens.click(home.findViewById(R.id.bsr_home_wd_zhongbiao_view));
		Activity won = Screens.next(5000);
		Screens.settle(1500);
		Screens.click(((RecyclerView) won.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView);
		detail = Screens.next(5000);
		// Uses a longer 2000 ms settle so the button has its rate label loaded before it is read
		// and tapped.
		Screens.settle(2000);
		TextView tp = (TextView) detail.findViewById(R.id.zc_details_btn_tp);
		assertEquals("评价", tp.getText().toString());
		Screens.click(tp);
		Activity pj = Screens.next(5000);
		assertEquals(ShowPjPageActivity.class, pj.getClass());
		return pj;
	}

	static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void rateTheOwnerThenReadTheRatings() throws Exception {
		Activity pj = openRating(true);
		((RatingBar) pj.findViewById(R.id.ratingBar)).setRating(4);
		((TextView) pj.findViewById(R.id.bsr_pj_add_content)).setText("准时到场，人很好");
		Screens.click(pj.findViewById(R.id.checkBox));
		Screens.click(pj.findViewById(R.id.bsr_pj_add_submit));
		Screens.settle(1500);
		assertEquals("评价提交成功，系统已赠送您3金币", message());
		// 从详情页点发起者头像，再看其评价记录
		Screens.click(detail.findViewById(R.id.zc_item_avater));
		Activity person = Screens.next(5000);
		Screens.settle(1500);
		Screens.click(person.findViewById(R.id.person_infor_ratingbar_layout));
		Activity record = Screens.next(5000);
		Screens.settle(1500);
		// One 4-star rating was just given, so the record's average is 4 and exactly one entry is
		// expected.
		assertEquals(4f, ((RatingBar) record.findViewById(R.id.ratingBar)).getRating(), 0f);
		ListView l = (ListView) record.findViewById(R.id.listView);
		assertEquals(1, l.getAdapter().getCount());
		// getView builds row 0 straight from the adapter, without the list laying it out.
		TextView content = (TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.details_ly_items_content);
		assertEquals("准时到场，人很好", content.getText().toString());
	}

	@Test
	public void metIsRefusedWhileTicketsUnclaimed() throws Exception {
		Activity pj = openRating(false);
		((RatingBar) pj.findViewById(R.id.ratingBar)).setRating(5);
		Screens.click(pj.findViewById(R.id.bsr_pj_add_submit));
		// No settle here, so the refusal dialog must already be showing right after the submit
		// tap.
		assertEquals("没有领取电影票 不能确认见面！", message());
	}
}
