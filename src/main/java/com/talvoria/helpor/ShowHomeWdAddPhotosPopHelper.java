/*
 * Shows a full-screen drop-down chooser offering to take a photo or pick one from the phone's
 * gallery, reusing a layout whose first two rows are relabelled and whose scan row is hidden. The
 * popup is built once on the first doShowPopWindow call and reused; each choice sends a message to
 * the Handler given at construction and then closes the popup.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvoria.actions.R;

import java.io.Serializable;

/**
 * 弹出框：打开手机相册，打开照相机
 */
public class ShowHomeWdAddPhotosPopHelper implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily on the first show from the Context passed to the constructor.
	 */
	private PopupWindow popupWindow = null;
	private Handler handler;
	private Context context;

	public ShowHomeWdAddPhotosPopHelper(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 显示弹出框
	 * @param basicView 参考View
	 */
	public void doShowPopWindow(View basicView) {
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(context).inflate(R.layout.show_home_wd_edit_del_pop, null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// 这里设置true，使用户点击popupWindow外边界时PopupWindows消失
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// The non-null background is what lets the popup close on an outside touch or the back
			// key.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			((TextView)contentView.findViewById(R.id.wd_edit_del_pop_delete)).setText("拍照");
			((TextView)contentView.findViewById(R.id.wd_edit_del_pop_setphoto)).setText("从手机相册中选择");
			contentView.findViewById(R.id.wd_edit_del_pop_delete).setOnClickListener(listener);
			contentView.findViewById(R.id.wd_edit_del_pop_setphoto).setOnClickListener(listener);
			contentView.findViewById(R.id.wd_edit_del_pop_resit).setOnClickListener(listener);
			contentView.findViewById(R.id.wd_edit_del_pop_scan).setVisibility(View.GONE);
		}
		// Zero offsets place the panel's top-left corner directly below basicView.
		popupWindow.showAsDropDown(basicView, 0, 0);
	}
	
	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wd_edit_del_pop_delete: // 拍照
				// The camera choice sends -10 and the gallery choice -11; both are only queued, so
				// the handler runs after the popup has closed.
				handler.sendEmptyMessage(-10);
				doClosePopWindow();
			break;
			case R.id.wd_edit_del_pop_setphoto: // 从手机相册中选择
				handler.sendEmptyMessage(-11);
				doClosePopWindow();
			break;
			case R.id.wd_edit_del_pop_resit: // 取消
				doClosePopWindow();
			break;
			}
		}
	};
	
	/**
	 * 关闭弹出框
	 */
	public void doClosePopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
