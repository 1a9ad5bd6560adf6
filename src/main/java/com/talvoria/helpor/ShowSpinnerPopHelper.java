/*
 * Shows a full-screen dropdown popup listing city entries under a given view and reports the
 * tapped row to a handler. The popup, list view and adapter are built on the first call only, so
 * later calls reuse them with the entries from the first call. A tap sends message -10 with the
 * row position in arg1, then closes the popup.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowCityEntry;

import java.io.Serializable;
import java.util.List;

public class ShowSpinnerPopHelper implements Serializable {
	private static final long serialVersionUID = 1L;
	private PopupWindow popupWindow = null;
	private ListView listView;
	private Context context;
	private Handler handler;

	/**
	 * The context is kept for inflating on first show; the handler must be non-null because the
	 * item listener uses it without a check.
	 */
	public ShowSpinnerPopHelper(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void doShowPopWindow(View basicView, List<ShowCityEntry> list) {
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.show_home_spinner_pop, null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			//点击空白隐藏popwindow
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			listView = (ListView) contentView.findViewById(R.id.listView);
			ShowSpinnerAdapter adapter = new ShowSpinnerAdapter(context, -1,
					-1, list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(listener);
		}
		// Anchored directly below basicView with no offset.
		popupWindow.showAsDropDown(basicView, 0, 0);
	}

	/**
	 * Sends the message before closing, so the handler receives the choice even while the popup is
	 * still dismissing.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			Message msg = new Message();
			msg.what = -10;
			msg.arg1 = position;
			handler.sendMessage(msg);
			doClosePopWindow();
		}

	};

	/**
	 * Public so callers can close the popup; does nothing when it isn't built or isn't showing.
	 */
	public void doClosePopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return;
	}

}
