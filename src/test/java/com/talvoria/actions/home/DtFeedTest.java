/*
 * Tests the feed on the first home tab: loading with a banner, paging on pull-up, refreshing on
 * pull-down, filtering by sex, searching by school, and publishing with a camera photo and an
 * album photo or with no text. Test posts go straight through ShowDataDtApplyHelpor, gestures are
 * raw MotionEvents, and Media answers the app's MediaStore calls.
 */
package com.talvoria.actions.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.talvoria.actions.AppRunner;
import com.talvoria.actions.pages.ShowDtAddActivity;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;
import com.talvoria.entry.ShowDtEntry;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowMD5Helpor;

@RunWith(AppRunner.class)
public class DtFeedTest {

	/** 以某账号直接发一条带一张图的动态（测试数据），返回动态ID */
	public static String post(String account, String text) {
		// A one-slot array carries the id out of the anonymous Handler; it is set only by a reply
		// whose what is 44.
		final String[] id = new String[1];
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				if (m.what == 44) id[0] = String.valueOf(m.obj);
			}
		};
		// The same 44 is matched in handleMessage; idling the main looper runs the queued reply so
		// id[0] is set before the next call uses it.
		ShowDataDtApplyHelpor.getInstalls().doreleasePost(h, account, "29.55", "106.57", text, "1", "0", "1.0", 44);
		shadowOf(Looper.getMainLooper()).idle();
		// Needs the post id from the reply above; if none came, id[0] is still null here and is
		// returned as null.
		ShowDataDtApplyHelpor.getInstalls().getUpLoadToken(h, account, "-1", id[0], "U1002", "1.0");
		return id[0];
	}

	/** 手指在控件中间按下，竖直拖动dy后松开（dy<0 上拉加载，dy>0 下拉刷新） */
	public static void drag(View v, int dy) {
		// Presses at the view's centre, moves in five steps of dy/5 ten ms apart, and lifts at
		// y+dy after 60 ms; for dy = -600 the moves reach y-120, y-240 and so on to y-600.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 首页第一个标签的第二页（动态广场） */
	public static ShowDtList1Fragment feed(Activity home) {
		// The feed fragment is a child of ShowBsrHomeZcMainFragment, so the search goes through
		// the activity's fragments and then that fragment's child manager.
		Screens.click(home.findViewById(R.id.show_title_name1));
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (f instanceof ShowBsrHomeZcMainFragment) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (c instanceof ShowDtList1Fragment) return (ShowDtList1Fragment) c;
				}
			}
		}
		throw new AssertionError("no feed");
	}

	@Test
	public void feedLoadsWithBanner() {
		// A fixed account whose posts the school search below must return.
		String lu = ShowMD5Helpor.getMd532charLargerValue("13000000002");
		post(lu, "小鹿的动态");
		String b = Users.signUp(Users.newMobile(), "123456");
		for (int i = 0; i < 6; i++) post(b, "动态" + i);
		Activity home = Users.home(Users.newMobile(), "123456");
		ShowDtList1Fragment feed = feed(home);
		Screens.settle(1500);
		View v = feed.getView();
		ListView list = (ListView) v.findViewById(R.id.listView);
		// The first page holds five rows, newest first, so 动态5, posted last in the loop, is row 0.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("动态5", ((ShowDtEntry) list.getAdapter().getItem(0)).getContent());
		// Two dots and a hidden default banner mean the banner shows its own pages.
		assertEquals(2, ((ViewGroup) v.findViewById(R.id.dot_layout)).getChildCount());
		assertEquals(View.GONE, v.findViewById(R.id.default_banner_view).getVisibility());
		// 滚到底加载下一页
		ScrollView sv = (ScrollView) ((ViewGroup) v.findViewById(R.id.xrefreshView)).getChildAt(1);
		// The ScrollView is the XRefreshView's second child; scrolling far past its end puts it at
		// the bottom, so the upward drag loads the next page.
		sv.scrollTo(0, 100000);
		drag(v.findViewById(R.id.xrefreshView), -600);
		Screens.settle(1500);
		assertTrue(list.getAdapter().getCount() > 5);
		// 下拉刷新：新发的排在最前
		post(b, "刚发的");
		sv.scrollTo(0, 0);
		drag(v.findViewById(R.id.xrefreshView), 600);
		Screens.settle(1500);
		assertEquals("刚发的", ((ShowDtEntry) list.getAdapter().getItem(0)).getContent());
		// 筛选：只看女生
		Screens.click(home.findViewById(R.id.show_setting_layout));
		// The filter popup is taken from the application's latest PopupWindow, and its view is
		// reused by the school search below.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((RadioButton) pop.findViewById(R.id.dt_pop_sex_nv)).setChecked(true);
		Screens.click(pop.findViewById(R.id.dt_pop_sure));
		Screens.settle(1000);
		assertTrue(list.getAdapter().getCount() > 0);
		// Every row must carry sex value "2" once the female option is confirmed.
		for (int i = 0; i < list.getAdapter().getCount(); i++) assertEquals("2", ((ShowDtEntry) list.getAdapter().getItem(i)).getSex());
		// 按学校搜索
		Screens.click(home.findViewById(R.id.show_setting_layout));
		((EditText) pop.findViewById(R.id.dt_search_edittext)).setText("西南");
		Screens.click(pop.findViewById(R.id.dt_search_btn));
		Screens.settle(1000);
		assertEquals("小鹿的动态", ((ShowDtEntry) list.getAdapter().getItem(0)).getContent());
		for (int i = 0; i < list.getAdapter().getCount(); i++) assertEquals(lu, ((ShowDtEntry) list.getAdapter().getItem(i)).getAccount());
	}

	/** 写一张小图片到文件 */
	public static File png(File f) throws Exception {
		// Creates any missing parent folders, as the camera's output path may point into one.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** 设备的媒体库只认登记文件：原样交回文件地址 */
	public static class Media extends ContentProvider {
		/**
		 * Answers every call with a file Uri for the path in arg, under Intent.EXTRA_STREAM; the
		 * other members do nothing.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** 点加号，在弹出框里选拍照或相册，返回相机/相册的请求 */
	private static Intent choose(Activity add, int item) {
		// The plus button is the fourth child of imageView3's parent, so reordering that layout
		// breaks this helper.
		View plus = ((ViewGroup) add.findViewById(R.id.imageView3).getParent()).getChildAt(3);
		Screens.click(plus);
		Screens.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
		return shadowOf(add).getNextStartedActivity();
	}

	@Test
	public void publishWithCameraAndAlbumPhotos() throws Exception {
		// Media must be registered before the app makes its media calls.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Activity home = Users.home(Users.newMobile(), "123456");
		ShowDtList1Fragment feed = feed(home);
		Screens.settle(1000);
		Screens.click(feed.getView().findViewById(R.id.bsr_home_main_send_dt));
		Activity add = Screens.next(3000);
		assertTrue(add instanceof ShowDtAddActivity);
		String text = "周末一起看电影 " + System.nanoTime();
		((EditText) add.findViewById(R.id.bsr_dt_add_content)).setText(text);
		// 拍照：相机把照片写到约定的文件
		Intent camera = choose(add, R.id.wd_edit_del_pop_delete);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes the picture itself at the EXTRA_OUTPUT path the app chose, then reports
		// success with no result data.
		png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// 相册：返回所选图片
		Intent album = choose(add, R.id.wd_edit_del_pop_setphoto);
		File pic = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png"));
		shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Screens.settle(200);
		// With two images attached, imageView2 is shown and imageView3 hidden.
		assertEquals(View.VISIBLE, add.findViewById(R.id.imageView2).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.imageView3).getVisibility());
		Screens.click(add.findViewById(R.id.show_setting_layout));
		AlertDialog d = null;
		// Polls up to 60 times, about 30 seconds, until an AlertDialog appears; if none does, d
		// stays null and the next line fails.
		for (int i = 0; i < 60 && d == null; i++) {
			Screens.settle(500);
			if (ShadowDialog.getLatestDialog() instanceof AlertDialog) d = (AlertDialog) ShadowDialog.getLatestDialog();
		}
		assertEquals("发布动态成功，已获得1金币！", shadowOf(d).getMessage().toString());
		Screens.click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(add.isFinishing());
		View v = feed.getView();
		// A pull-down on the feed must bring the new post to the top with both images.
		drag(v.findViewById(R.id.xrefreshView), 600);
		Screens.settle(1500);
		ShowDtEntry top = (ShowDtEntry) ((ListView) v.findViewById(R.id.listView)).getAdapter().getItem(0);
		assertEquals(text, top.getContent());
		assertEquals(2, top.getImgs().size());
	}

	@Test
	public void emptyPostIsRefused() {
		Activity home = Users.home(Users.newMobile(), "123456");
		Screens.click(feed(home).getView().findViewById(R.id.bsr_home_main_send_dt));
		Activity add = Screens.next(3000);
		Screens.click(add.findViewById(R.id.show_setting_layout));
		// Publishing with empty text gives this toast.
		assertEquals("请填写你的发布动态的描述", ShadowToast.getTextOfLatestToast());
	}
}
