/*
 * Robolectric tests for publishing a crowdfunding activity. `openPublish` logs in a new user and
 * opens the publish page, which first shows a one-time dialog. The full test supplies a gallery
 * photo, confirms two crop screens, picks a cinema and an end date, and submits. It then reaches
 * the success page and shares. Results from child screens are fed back with `answer`. The second
 * test checks that submitting without a picture is refused.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;
import com.talvoria.actions.AppRunner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 发布众筹：拍照裁剪两张图、选影院和结束时间，提交后到发布成功页并分享。 */
@RunWith(AppRunner.class)
public class FbzcTest {

	/** 从首页中间的发布按钮进入发布页 */
	static Activity openPublish() {
		// Uses a new user each time, so the one-time dialog is shown again.
		Activity home = Users.home(Users.newMobile(), "pw1234");
		Screens.click(home.findViewById(R.id.bsr_home_03));
		Activity a = Screens.next(10000);
		// The central home button must open the publish page.
		assertEquals(ShowBsrHomeFbzc1Activity.class, a.getClass());
		Screens.settle(500);
		return a;
	}

	/** 列表对话框里点第 i 项 */
	static void pick(int i) {
		// The item id equals the position, matching a plain list.
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		l.performItemClick(null, i, i);
		Screens.settle(300);
	}

	/** 被启动的子页面把结果交回发布页 */
	static void answer(Activity fb, Activity child) {
		// Feeds the child's result code and data back to the publish page, keyed by the intent
		// that started the child, as if the child had finished.
		Intent started = child.getIntent();
		shadowOf(fb).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Screens.settle(300);
	}

	@Test
	public void publishWithTwoPictures() throws Exception {
		Activity fb = openPublish();
		// The one-time dialog message is checked verbatim, then dismissed to reach the form.
		assertEquals("有且仅有一次发起10金币活动类型的机会(赶快发起吧！)", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		// 从相册选一张照片
		Screens.click(fb.findViewById(R.id.bsr_wd_edit_pz));
		// The photo popup's gallery entry must fire an `ACTION_PICK` intent.
		Screens.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wd_edit_del_pop_setphoto));
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Writes a real 400×300 solid-colour JPEG at quality 90, so the returned URI points to an
		// existing image file.
		File file = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(fb).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Screens.settle(300);
		// Two crop screens follow in order, free then square. Each is confirmed with its top-right
		// button and its result is passed back.
		Activity cut = Screens.next(5000);
		assertEquals(PicCutDownActivity.class, cut.getClass());
		Screens.click(cut.findViewById(R.id.show_setting_layout));
		answer(fb, cut);
		Activity square = Screens.next(5000);
		assertEquals(PicSquerCutDownActivity.class, square.getClass());
		Screens.click(square.findViewById(R.id.show_setting_layout));
		answer(fb, square);
		// Once both crops return, the picture layout becomes visible.
		assertEquals(android.view.View.VISIBLE, fb.findViewById(R.id.imageView2Layout).getVisibility());
		// 影院：默认城市区县下选第一家
		Screens.click(fb.findViewById(R.id.fbzc_dy_place));
		Screens.settle(1000);
		// Picks the first cinema offered for the default district.
		pick(0);
		assertTrue(((TextView) fb.findViewById(R.id.fbzc_address)).getText().length() > 0);
		// 结束时间：默认后天
		Screens.click(fb.findViewById(R.id.fbzc_yh_date));
		Activity np = Screens.next(5000);
		// Accepts the date picker's default end date.
		Screens.click(np.findViewById(R.id.sureView));
		answer(fb, np);
		((TextView) fb.findViewById(R.id.fbxx_jysm_content)).setText("周六一起看电影");
		Screens.click(fb.findViewById(R.id.fbzc_send_btn));
		// Submitting may take long, so the wait for the success page is up to 30 s.
		Activity over = Screens.next(30000);
		assertEquals(ShowBsrHomeFbzcOverActivity.class, over.getClass());
		// The success page receives the new activity id.
		assertTrue(over.getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID").length() > 0);
		// Tapping the WeChat share button must end in the success toast.
		Screens.click(over.findViewById(R.id.ssdk_wechat));
		Screens.settle(1500);
		assertEquals("Wechat分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void publishWithoutPictureIsRefused() {
		Activity fb = openPublish();
		ShadowDialog.getLatestDialog().dismiss();
		// Submitting with no picture shows an alert naming the missing image instead of
		// publishing.
		Screens.click(fb.findViewById(R.id.fbzc_send_btn));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请选择活动图片！", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
	}
}
