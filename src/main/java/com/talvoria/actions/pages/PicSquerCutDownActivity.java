/*
 * Lets the user move a photo under a square crop frame and returns the framed area as a JPEG file.
 * onCreate reads the photo path and rotation, then waits for the first layout so initClipView can
 * size a PicClipView overlay from the image view's top and fit the upright bitmap into it. Touches
 * edit one shared Matrix that is reapplied to the image view after every event. On confirm,
 * getBitmap copies the screen pixels under the frame and doSavaFiles writes them to a fixed path
 * that is handed back in the result intent.
 */
package com.talvoria.actions.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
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

import dalvik.system.VMRuntime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PicSquerCutDownActivity extends Activity {

	private Context context = this;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	// 记录触屏状态
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Set by onTouch: DRAG after the first finger goes down, ZOOM after a second finger lands more
	 * than 10 pixels away, NONE when any finger lifts.
	 */
	private int mode = NONE;
	private Intent intent0;
	private String filePath;
	private ImageView srcPic;// 源图片
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private PicClipView clipview;
	private Bitmap bitmap;
	private int maxWidth;
	private int degree = 0;

	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private static final int CWJ_HEAP_SIZE = 6291456;// 设置最小heap内存为6MB大小。

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_cut_down_view);

		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);

		findViewById(R.id.show_return_layout).setOnClickListener(listener);
		findViewById(R.id.show_setting_layout).setOnClickListener(listener);

		intent0 = getIntent();
		filePath = intent0.getStringExtra("FLAG_CHOICE_FILE_PATH");

		// The rotation is read from the file here and applied in initClipView, so the decoded
		// bitmap is shown upright.
		degree = ShowPhotoSingleChoiceHelper.getBitmapDegree(filePath);
		srcPic = (ImageView) findViewById(R.id.src_pic);
		srcPic.setOnTouchListener(touchListener);

		ViewTreeObserver observer = srcPic.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first so the clip view is built only once;
				// srcPic.getTop() is only meaningful after this first layout pass.
				srcPic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				initClipView(srcPic.getTop());
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.show_return_layout: {
				finish();
				break;
			}
			case R.id.show_setting_layout: {
				// The result reuses the launching intent, so the caller gets its own extras back
				// plus bitmap_file, which is an empty string when saving failed.
				intent0.putExtra("bitmap_file", doSavaFiles());
				setResult(RESULT_OK, intent0);
				finish();
				break;
			}

			default:
				break;
			}
		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			// Masking strips the pointer index so that a second finger matches
			// ACTION_POINTER_DOWN.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 主点按下
			case MotionEvent.ACTION_DOWN:
				// Each move rebuilds from savedMatrix plus the total offset since this point, so
				// the image follows the finger instead of adding up per-event steps.
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			// 副点按下
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					// Only the vertical offset is applied; horizontal finger movement has no
					// effect.
					matrix.postTranslate(0, event.getY() - start.y);
				}
				break;
			}
			view.setImageMatrix(matrix);
			return true;
		}
	};

	/**
	 * Returns the path of the saved crop, or an empty string if any step of saving failed.
	 */
	private String doSavaFiles() {
		String filePath = "";
		try {
			final Bitmap folderBitmap = getBitmap();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			folderBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			final byte[] bitmapByte = baos.toByteArray();
			// The same file name is used every time, so an earlier crop is deleted and replaced.
			filePath = Environment.getExternalStorageDirectory() + "/bsr/filesaction2.jpg";
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bitmapByte, 0, bitmapByte.length);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			filePath = "";
		}
		return filePath;
	}

	private void initClipView(int top) {
		bitmap = PicChoiceHelper.lessenUriImage(filePath);
		if (degree != 0) {
			bitmap = ShowPhotoSingleChoiceHelper.rotateBitmapByDegree(bitmap, degree);// 转正图片
		}
		clipview = new PicClipView(context);
		// The width comes from a stored window size minus 32: the default 480 gives 448 and a clip
		// of 348 by 348; stored values giving more than 1200 are capped at 1058, a clip of 958.
		maxWidth = ApplicationModel.getInstalls().shared.getInt("FLAG_WIDOW_SIZE_TAG", 480) - 32;
		if (maxWidth > 1200) {
			maxWidth = 1058;
		}
		clipview.setClipWidth(maxWidth - 100);
		clipview.setClipHeight(maxWidth - 100);
		clipview.setCustomTopBarHeight(top);
		clipview.addOnDrawCompleteListener(new PicClipView.OnDrawListenerComplete() {
			public void onDrawCompelete() {
				clipview.removeOnDrawCompleteListener();
				int clipHeight = clipview.getClipHeight();
				int clipWidth = clipview.getClipWidth();
				int midX = clipview.getClipLeftMargin() + (clipWidth / 2);
				int midY = clipview.getClipTopMargin() + (clipHeight / 2);
				int imageWidth = bitmap.getWidth();
				int imageHeight = bitmap.getHeight();
				// Scale so the shorter side of the image fills the clip area
				float scale = (clipWidth * 1.0f) / imageWidth;
				if (imageWidth > imageHeight) {
					scale = (clipHeight * 1.0f) / imageHeight;
				}
				float imageMidX = (imageWidth * scale) / 2;
				// Adding the top bar height (the image view's top) puts the scaled image's centre
				// in the same frame as the clip margins, so the translation below moves that
				// centre onto the clip centre.
				float imageMidY = clipview.getCustomTopBarHeight() + (imageHeight * scale) / 2;
				srcPic.setScaleType(ImageView.ScaleType.MATRIX);
				matrix.postScale(scale, scale);
				matrix.postTranslate(midX - imageMidX, midY - imageMidY);
				srcPic.setImageMatrix(matrix);
				srcPic.setImageBitmap(bitmap);
			}
		});
		addContentView(clipview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	private float spacing(MotionEvent event) {
		// Uses pointers 0 and 1; it is only called on ACTION_POINTER_DOWN, when at least two
		// pointers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private Bitmap getBitmap() {
		View screenView = this.getWindow().getDecorView();
		screenView.setDrawingCacheEnabled(true);
		screenView.buildDrawingCache();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top is added to the clip's top margin so the crop lines up with the decor view's
		// cache, which includes the area above the visible frame.
		int statusBarHeight = frame.top;
		Bitmap finalBitmap = Bitmap.createBitmap(screenView.getDrawingCache(), clipview.getClipLeftMargin(), clipview.getClipTopMargin()
				+ statusBarHeight, clipview.getClipWidth(), clipview.getClipHeight());
		screenView.destroyDrawingCache();
		return finalBitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The decoded bitmap stays displayed for the page's whole life, so it is recycled only
		// here.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
