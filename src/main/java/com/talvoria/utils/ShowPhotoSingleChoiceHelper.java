/*
 * Picks a single image from the gallery, saves a bitmap as a JPEG on external storage, and reads
 * the EXIF orientation so that a caller can turn a picture upright with getBitmapDegree followed
 * by rotateBitmapByDegree. The pick needs the constructor's context to be an Activity, because the
 * result comes back to it under the given request code.
 */
package com.talvoria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/***
 * 功能说明：单张图片选择，及图片方向的读取和转正
 ***/
public class ShowPhotoSingleChoiceHelper extends PicChoiceHelper {

	public ShowPhotoSingleChoiceHelper(Context context) {
		super(context);
	}

	public void doChoicePhotosByFolds(int requestCode) {
		((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
	}

	/** 将图片另存一份到 SD卡/bsr/ 下，返回新文件路径 **/
	public String doSavaPathImagView(Bitmap bitmap) {
		// The millisecond timestamp in the name gives each save a distinct file unless two saves
		// land in the same millisecond.
		String path = Environment.getExternalStorageDirectory() + "/bsr/dt_" + System.currentTimeMillis() + ".jpg";
		// Creates the bsr directory if it is missing; a failure here shows up as an exception when
		// the stream is opened.
		new File(path).getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(path);
			// JPEG at quality 90 of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (Exception e) {
			// Any write failure returns null instead of a path, so callers must check for it.
			return null;
		}
		return path;
	}

	/** 读取图片的旋转角度 **/
	public static int getBitmapDegree(String path) {
		try {
			// A missing tag defaults to normal, which falls through to 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {}
		// Normal, flipped or transposed orientations and unreadable files all give 0.
		return 0;
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can hand back the same instance when nothing changes (for example at 0
		// degrees), so the input is recycled only when a new bitmap was made; callers must not use
		// the passed bitmap afterwards.
		if (result != bitmap) bitmap.recycle();
		return result;
	}
}
