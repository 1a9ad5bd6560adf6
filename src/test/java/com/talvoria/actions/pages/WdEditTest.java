/*
 * Tests the profile editor reached from the Mine tab: text fields and pickers, photos from the
 * camera or album, and personal tags. up() registers the Media provider under the media authority,
 * logs in a new user and opens the Mine tab, and editor() opens the edit screen from there.
 * Results from the camera, album, crop and tag screens are fed back by hand with Robolectric
 * receiveResult. save() confirms the edit, checks the screen finished and passes its result code
 * back to home before anything on home is checked.
 */
package com.talvoria.actions.pages;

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
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talvoria.actions.AppRunner;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;

/** 我的：编辑资料、照片、标签 */
@RunWith(AppRunner.class)
public class WdEditTest {
	private Activity home;

	@Before
	public void up() throws Exception {
		// Registers Media under the authority media, so media-store calls made during the tests
		// reach this stub.
		Robolectric.buildContentProvider(Media.class).create("media");
		home = Users.home(Users.newMobile(), "pwd123");
		Screens.click(home.findViewById(R.id.bsr_home_wd));
		Screens.settle(1500);
	}

	/** 系统的媒体库：相机意图里的文件地址照原样交出 */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * call returns an empty Bundle and query returns null for every request; insert returns
		 * null, and delete and update report 0 rows.
		 */
		public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private Activity editor() {
		Screens.click(home.findViewById(R.id.bsr_home_wd_edit));
		Activity edit = Screens.next(5000);
		Screens.settle(1500);
		return edit;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点开选择框，选第pos项 */
	private static void pick(Activity a, int id, int pos) {
		Screens.click(a.findViewById(id));
		Screens.settle(800);
		// The picker's listView is read from the latest dialog, so this must come after the click
		// that showed it.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// Position and id are both pos, counted from 0.
		list.performItemClick(null, pos, pos);
		Screens.settle(300);
	}

	private static void pop(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Screens.click(p.getContentView().findViewById(id));
		Screens.settle(300);
	}

	/** 拍照并裁剪，照片写到代码给相机的文件 */
	private static void camera(Activity edit) throws Exception {
		// From the photo button, the popup entry wd_edit_del_pop_delete starts the camera intent;
		// the same entry deletes when opened from an existing photo.
		Screens.click(edit.findViewById(R.id.bsr_wd_edit_pz));
		pop(R.id.wd_edit_del_pop_delete);
		Intent cam = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The picture is written to the file given to the camera under external storage before the
		// camera result is delivered.
		jpg(new File(Environment.getExternalStorageDirectory(), "bsr/temp.jpg"));
		shadowOf(edit).receiveResult(cam, Activity.RESULT_OK, null);
		// A RESULT_OK from the camera leads to a crop request, which is also answered OK with no
		// data.
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
		// The 4000 ms settle gives the upload time before the caller checks the success toast.
		Screens.settle(4000);
	}

	private static void jpg(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank 60x60 bitmap saved as JPEG at quality 90 is enough for a valid image file.
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private void save(Activity edit) {
		Screens.click(edit.findViewById(R.id.btn_sure));
		Screens.settle(1500);
		assertTrue(edit.isFinishing());
		// Passes the edit screen's result code to home through receiveResult, with an intent
		// naming ShowBsrHomeWdEditActivity.
		shadowOf(home).receiveResult(new Intent(edit, ShowBsrHomeWdEditActivity.class), shadowOf(edit).getResultCode(), null);
		Screens.settle(1500);
	}

	@Test
	public void editProfile() {
		Activity edit = editor();
		((TextView) edit.findViewById(R.id.wd_edit_name)).setText("山城小白");
		// Picker positions count from 0, and the values read back later are the labels at those
		// positions.
		pick(edit, R.id.wd_edit_age, 3);
		pick(edit, R.id.wd_edit_height, 2);
		pick(edit, R.id.wd_edit_city, 0);
		pick(edit, R.id.wd_edit_collage, 1);
		pick(edit, R.id.wd_edit_offenSite, 1);
		((TextView) edit.findViewById(R.id.wd_edit_offenSite_address)).setText("www.huya.example/8848");
		save(edit);
		// These are checked on home only after save() has passed the result back.
		assertEquals("山城小白", text(home, R.id.bsr_home_wd_name));
		assertEquals("虎牙", text(home, R.id.bsr_home_wd_school));

		edit = editor();
		assertEquals("160以上", text(edit, R.id.wd_edit_height));
		assertEquals("重庆市", text(edit, R.id.wd_edit_city));
		assertEquals("沙坪坝区", text(edit, R.id.wd_edit_collage));
		assertEquals("www.huya.example/8848", text(edit, R.id.wd_edit_offenSite_address));
		// 换城市后不再带着旧区域
		pick(edit, R.id.wd_edit_city, 1);
		assertEquals("请选择区域", text(edit, R.id.wd_edit_collage));
		save(edit);
		edit = editor();
		assertEquals("成都市", text(edit, R.id.wd_edit_city));
		assertEquals("", text(edit, R.id.wd_edit_collage));
	}

	@Test
	public void emptyNicknameRefused() {
		Activity edit = editor();
		((TextView) edit.findViewById(R.id.wd_edit_name)).setText("  ");
		Screens.click(edit.findViewById(R.id.btn_sure));
		assertEquals("请输入您的昵称！", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void photos() throws Exception {
		Activity edit = editor();
		camera(edit);
		assertEquals("图片上传成功！", ShadowToast.getTextOfLatestToast());
		// 相册选图后裁剪
		Screens.click(edit.findViewById(R.id.bsr_wd_edit_pz));
		pop(R.id.wd_edit_del_pop_setphoto);
		Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
		jpg(picked);
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(picked), crop.getData());
		// The crop output path comes from the crop intent's output extra, and the cropped JPEG is
		// written there before the result is delivered.
		jpg(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
		Screens.settle(4000);
		ImageView one = (ImageView) edit.findViewById(R.id.imageView1), two = (ImageView) edit.findViewById(R.id.imageView2);
		assertEquals(View.VISIBLE, two.getVisibility());
		// The tag of the second photo identifies it after it moves to the first slot.
		Object second = two.getTag();

		Screens.click(two);
		pop(R.id.wd_edit_del_pop_setphoto); // 设为头像
		Screens.settle(1000);
		// Once the second photo is the avatar it sits in slot one, so imageView1 carries its tag.
		assertEquals(second, one.getTag());

		Screens.click(one);
		pop(R.id.wd_edit_del_pop_scan); // 查看大图
		// Viewing the large picture opens another popup, which must still be showing.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		Screens.click(two);
		pop(R.id.wd_edit_del_pop_delete);
		Screens.settle(1000);
		assertEquals("删除图片成功!", ShadowToast.getTextOfLatestToast());
		// Deleting the second photo hides imageView2 again.
		assertEquals(View.GONE, two.getVisibility());
		save(edit);
		assertFalse(text(home, R.id.bsr_home_wd_name).endsWith("）"));
		edit = editor();
		assertEquals(second, ((ImageView) edit.findViewById(R.id.imageView1)).getTag());
		assertEquals(View.GONE, edit.findViewById(R.id.imageView2).getVisibility());
	}

	@Test
	public void pickTags() throws Exception {
		Activity edit = editor();
		Screens.click(edit.findViewById(R.id.imageViewadd));
		Intent req = shadowOf(edit).getNextStartedActivityForResult().intent;
		Activity lab = Screens.open(req);
		Screens.settle(1500);
		ViewGroup flow = (ViewGroup) lab.findViewById(R.id.flowlayout);
		// Clicks six tags against a limit of five, so the sixth is refused with a toast and stays
		// unselected.
		for (int i = 0; i < 6; i++) {
			Screens.click(flow.getChildAt(i));
		}
		assertEquals("个性签名最多只能选择5个", ShadowToast.getTextOfLatestToast());
		assertFalse(flow.getChildAt(5).isSelected());
		// Child 2 of viewSwitcher's parent is the control that confirms and finishes the tag
		// screen.
		Screens.click(((ViewGroup) lab.findViewById(R.id.viewSwitcher).getParent()).getChildAt(2));
		assertTrue(lab.isFinishing());
		// The tag screen's result code and intent are passed back to the editor's request.
		shadowOf(edit).receiveResult(req, shadowOf(lab).getResultCode(), shadowOf(lab).getResultIntent());
		assertEquals(5, ((ViewGroup) edit.findViewById(R.id.flowlayout)).getChildCount());
		save(edit);

		edit = editor();
		ViewGroup tags = (ViewGroup) edit.findViewById(R.id.flowlayout);
		assertEquals(5, tags.getChildCount());
		assertEquals("爱看电影", ((TextView) tags.getChildAt(0)).getText().toString());
		// 上传照片后重新加载资料，标签不重复
		camera(edit);
		assertEquals(5, tags.getChildCount());
	}
}
