/*
 * Shows a drop-down menu under a tapped feed item. It offers delete for the user's own post or
 * report for anyone else's, plus a third option that only closes the menu. doShowPopWindow builds
 * and shows the popup, and doClosePopWindow dismisses it. The shared listener passes delete or
 * report to the Handler as an empty message, what -30 or -31, before closing.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talvoria.actions.R;

import java.io.Serializable;

/**
 * 动态列表的点击结果显示
 * 
 */
public class ShowDtItemPopHelper implements Serializable {
	private static final long serialVersionUID = 1L;
	private Context context;
	private PopupWindow popupWindow = null;
	private Handler handler = null;

	public ShowDtItemPopHelper(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	public void doShowPopWindow(View basicView, boolean isOwn) {
		// Resetting to null first means a new popup is inflated on every call, so the isOwn choice
		// always applies; a window left from an earlier call is not dismissed here.
		popupWindow = null;

		if (null == popupWindow) {
			View view = LayoutInflater.from(context).inflate(R.layout.show_dt_item_pop, null);
			popupWindow = new PopupWindow(view);
			popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Being outside-touchable with a non-null background lets a tap outside the popup
			// dismiss it, and focusable lets the popup take key events such as back.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			// 判断是否是自己的动态
			if (isOwn) {
				view.findViewById(R.id.dt_item_pop_delete).setVisibility(View.VISIBLE);
				view.findViewById(R.id.dt_item_pop_report).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.dt_item_pop_delete).setVisibility(View.GONE);
				view.findViewById(R.id.dt_item_pop_report).setVisibility(View.VISIBLE);
			}

			view.findViewById(R.id.dt_item_pop_delete).setOnClickListener(listener);
			view.findViewById(R.id.dt_item_pop_report).setOnClickListener(listener);
			view.findViewById(R.id.dt_item_pop_resit).setOnClickListener(listener);
		}

		popupWindow.showAsDropDown(basicView, 0, 0);
	}

	/**
	 * Does nothing when no popup exists or it is already hidden.
	 */
	public void doClosePopWindow() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Field initializers run before the constructor body, so listener is set before
	 * doShowPopWindow can use it; report and delete need a non-null handler.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dt_item_pop_resit:
				doClosePopWindow();
				break;
			case R.id.dt_item_pop_report:
				handler.sendEmptyMessage(-31);
				doClosePopWindow();
				break;
			case R.id.dt_item_pop_delete:
				handler.sendEmptyMessage(-30);
				doClosePopWindow();
				break;

			default:
				break;
			}
		}
	};
}
