/*
 * Crop screen. The picked file is scaled down, turned upright by its rotation degree and drawn
 * under a PicClipView box, and the user drags the image vertically. Setup waits for the first
 * layout pass so the image view's top is known, then for the clip view's first draw so its margins
 * are known. Confirming grabs the window's drawing cache, cuts out the box and writes it to a JPEG
 * whose path goes back as "bitmap_file"; both title buttons finish the activity.
 */
package com.talvoria.actions.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.utils.PicChoiceHelper;
import com.talvoria.utils.PicClipView;
import com.talvoria.utils.ShowPhotoSingleChoiceHelper;

import java.io.FileOutputStream;

/***
 * 功能说明：活动图片的长方形裁剪（宽:高=2:1），上下拖动图片，保存为 SD卡/bsr/filesaction.jpg
 ***/
public class PicCutDownActivity extends Activity {

	/**
	 * matrix is the image's current transform. savedMatrix is a copy taken at touch-down, so each
	 * move is applied from that starting point rather than stacked on the last move.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private float startY;
	private ImageView srcPic;
	private PicClipView clipview;
	private Bitmap bitmap;
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_cut_down_view);
		findViewById(R.id.show_return_layout).setOnClickListener(listener);
		findViewById(R.id.show_setting_layout).setOnClickListener(listener);
		filePath = getIntent().getStringExtra("FLAG_CHOICE_FILE_PATH");
		srcPic = (ImageView) findViewById(R.id.src_pic);
		srcPic.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					savedMatrix.set(matrix);
					startY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					matrix.set(savedMatrix);
					// Only y moves, by the total distance since touch-down: going down at y 100
					// and moving to 160 shifts the image 60 px from where it was at touch-down.
					matrix.postTranslate(0, event.getY() - startY);
					srcPic.setImageMatrix(matrix);
				}
				return true;
			}
		});
		srcPic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// Removed at once so the clip view is built only on the first layout, when
				// srcPic.getTop() is valid.
				srcPic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				initClipView(srcPic.getTop());
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.show_setting_layout) {
				// The starting intent is reused as the result. If saving fails, no result is set
				// and the caller gets the default cancelled result.
				Intent intent = getIntent();
				String savedPath = doSavaFiles();
				if (savedPath != null) {
					intent.putExtra("bitmap_file", savedPath);
					setResult(RESULT_OK, intent);
				}
			}
			finish();
		}
	};

	private void initClipView(int top) {
		bitmap = PicChoiceHelper.lessenUriImage(filePath);
		int degree = ShowPhotoSingleChoiceHelper.getBitmapDegree(filePath);
		if (degree != 0) {
			bitmap = ShowPhotoSingleChoiceHelper.rotateBitmapByDegree(bitmap, degree);
		}
		// The box width is the stored window width minus 32, capped at 1058; with the default 480
		// the box is 448 wide and 224 tall.
		int maxWidth = Math.min(ApplicationModel.getInstalls().shared.getInt("FLAG_WIDOW_SIZE_TAG", 480) - 32, 1058);
		clipview = new PicClipView(this);
		clipview.setClipWidth(maxWidth);
		clipview.setClipHeight(maxWidth / 2);
		// Tells the clip view the height above the image view, so its box is placed relative to
		// the area below it.
		clipview.setCustomTopBarHeight(top);
		clipview.addOnDrawCompleteListener(new PicClipView.OnDrawListenerComplete() {
			public void onDrawCompelete() {
				clipview.removeOnDrawCompleteListener();
				// 图片宽度铺满裁剪框，图片中心对准裁剪框中心
				float scale = Math.max(clipview.getClipWidth() * 1.0f / bitmap.getWidth(), clipview.getClipHeight() * 1.0f / bitmap.getHeight());
				float midX = clipview.getClipLeftMargin() + clipview.getClipWidth() / 2f;
				// The top bar height is subtracted because the matrix works in srcPic's own
				// coordinates, which start at its top.
				float midY = clipview.getClipTopMargin() + clipview.getClipHeight() / 2f - clipview.getCustomTopBarHeight();
				srcPic.setScaleType(ImageView.ScaleType.MATRIX);
				matrix.postScale(scale, scale);
				matrix.postTranslate(midX - bitmap.getWidth() * scale / 2, midY - bitmap.getHeight() * scale / 2);
				srcPic.setImageMatrix(matrix);
				srcPic.setImageBitmap(bitmap);
			}
		});
		// Added over the whole content so the box is drawn on top of the image.
		addContentView(clipview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 截取裁剪框内的画面保存为文件，返回文件路径 **/
	private String doSavaFiles() {
		String path = Environment.getExternalStorageDirectory() + "/bsr/filesaction.jpg";
		try {
			View screenView = getWindow().getDecorView();
			screenView.setDrawingCacheEnabled(true);
			screenView.buildDrawingCache();
			Rect frame = new Rect();
			screenView.getWindowVisibleDisplayFrame(frame);
			// The cache is in window coordinates, so the top of the visible frame is added to the
			// box's top margin. If the box does not lie inside the cached bitmap, createBitmap
			// throws and the method returns null.
			Bitmap cut = Bitmap.createBitmap(screenView.getDrawingCache(), clipview.getClipLeftMargin(), clipview.getClipTopMargin() + frame.top,
					clipview.getClipWidth(), clipview.getClipHeight());
			screenView.destroyDrawingCache();
			FileOutputStream fos = new FileOutputStream(path);
			cut.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
			// Any failure, including a missing bsr folder, ends as null.
			return null;
		}
		return path;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The displayed bitmap is released here.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
