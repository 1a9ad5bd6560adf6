/*
 * Starts gallery picking and the system crop screen, either for square avatar images (1:1) or for
 * wide activity images (2:1). The cropped JPEG is written to the inherited imageUri rather than
 * returned in the result intent. Below KitKat the picker gets the crop extras itself and reports
 * under the crop code. From KitKat on, the plain pick reports under the pick code, and the caller
 * then passes the chosen Uri to startPhotoZoom or startPhotoZoomByAction, which report under their
 * own request code. The context must be an Activity.
 */
package com.talvoria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

/***
 * 功能说明：拍照或相册选图后裁剪，裁剪结果写入getImageUri()
 ***/
public class ShowPhotosChoiceHelper extends PicChoiceHelper {

	public ShowPhotosChoiceHelper(Context context) {
		super(context);
	}

	/** 相册选择（头像，正方形）：4.4以下选图时直接裁剪并返回cropCode，以上返回pickCode再裁剪 **/
	public void doChoicePhotosByFolds(int cropCode, int pickCode) {
		doChoice(cropCode, pickCode, 1, 1);
	}

	/** 相册选择（活动图片，长方形） **/
	@Override
	public void doChoicePhotosByFoldsByAction(int cropCode, int pickCode) {
		doChoice(cropCode, pickCode, 2, 1);
	}

	private void doChoice(int cropCode, int pickCode, int aspectX, int aspectY) {
		// Pre-KitKat takes a single step, and the result arrives under cropCode.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			doPutCropExtras(intent, aspectX, aspectY);
			((Activity) context).startActivityForResult(intent, cropCode);
		} else {
			((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickCode);
		}
	}

	/** 裁剪头像（正方形） **/
	public void startPhotoZoom(Uri uri, int requestCode) {
		doCrop(uri, requestCode, 1, 1);
	}

	/** 裁剪活动图片（长方形） **/
	public void startPhotoZoomByAction(Uri uri, int requestCode) {
		doCrop(uri, requestCode, 2, 1);
	}

	/** 裁剪拍照得到的活动图片 **/
	public void doCropImageUriByAction(Uri uri, int requestCode) {
		doCrop(uri, requestCode, 2, 1);
	}

	private void doCrop(Uri uri, int requestCode, int aspectX, int aspectY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		doPutCropExtras(intent, aspectX, aspectY);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	private void doPutCropExtras(Intent intent, int aspectX, int aspectY) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// Output size scales with the aspect ratio: 1:1 gives 300x300 and 2:1 gives 600x300.
		intent.putExtra("outputX", 300 * aspectX);
		intent.putExtra("outputY", 300 * aspectY);
		intent.putExtra("scale", true);
		// With return-data false the result carries no bitmap, and the crop goes to imageUri
		// through EXTRA_OUTPUT.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	/** 通知相册扫描该图片 **/
	public void saveImgToGallery(String path) {
		// Asks the media scanner to index the file so it appears in the gallery; the file itself
		// is neither copied nor moved.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}
}
