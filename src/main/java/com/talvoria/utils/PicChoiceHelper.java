/*
 * Starts camera or gallery activities for a picture and turns the result into a bitmap. The camera
 * writes to one fixed file under bsr on external storage, so each capture replaces the last. The
 * context must be an Activity because every start casts it. getPath turns a returned URI into a
 * file path, and lessenUriImage decodes that file downsampled.
 */
package com.talvoria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/***
 * 功能说明：拍照或从相册选择图片，图片暂存在 SD卡/bsr/ 下
 ***/
public class PicChoiceHelper {

	protected Context context;
	protected Uri imageUri;

	public PicChoiceHelper(Context context) {
		this.context = context;
		// Creates the folder if needed so the camera has somewhere to write.
		new File(Environment.getExternalStorageDirectory() + "/bsr/").mkdirs();
		imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/bsr/temp.jpg"));
	}

	/** 拍照，照片保存到 SD卡/bsr/temp.jpg **/
	public void doChoicePhotosByCamera(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/** 从相册选择：4.4以下用requestCode1，以上用requestCode2 **/
	public void doChoicePhotosByFoldsByAction(int requestCode1, int requestCode2) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			((Activity) context).startActivityForResult(intent, requestCode1);
		} else {
			((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode2);
		}
	}

	public Uri getImageUri() {
		return imageUri;
	}

	/** 图片Uri转为文件路径 **/
	public String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Content URIs are looked up through MediaStore's DATA column; when no row comes back, the
		// result is null.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 按比例缩小读取图片，长边不超过1280 **/
	public static Bitmap lessenUriImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Steps in powers of two: a 4000 by 3000 image tries 1, 2, then 4 and stops at 4 because
		// 1000 <= 1280, giving about 1000 by 750.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
