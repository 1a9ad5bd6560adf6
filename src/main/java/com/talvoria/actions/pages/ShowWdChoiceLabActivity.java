/*
 * Lets the user pick up to five tags from a list fetched from the server, and returns them joined
 * by commas. doLoadAllLabs fills allList on a worker thread, and message 0 then calls addEvent on
 * the UI thread to build one view per tag. Tags named in the incoming "FLAG_CHOICE_TAG" extra
 * start selected and go into list. Clicks toggle entries in list, and doSureEvent writes list back
 * as the result.
 */
package com.talvoria.actions.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.seatview.FlowLayout;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择个性签名
 */
public class ShowWdChoiceLabActivity extends ShowModelActivity {
	private FlowLayout flowLayout; // 要赋值的布局
	private ViewSwitcher viewSwitcher;
	private List<ShowCityEntry> allList;
	private String account;
	private String choiceTagStr;
	/**
	 * There are twelve backgrounds, used in turn through i % 12.
	 */
	private int[] images = new int[] { R.drawable.bg_tag1_selector, R.drawable.bg_tag2_selector, R.drawable.bg_tag3_selector, R.drawable.bg_tag4_selector,
			R.drawable.bg_tag5_selector, R.drawable.bg_tag6_selector, R.drawable.bg_tag7_selector, R.drawable.bg_tag8_selector, R.drawable.bg_tag9_selector,
			R.drawable.bg_tag10_selector, R.drawable.bg_tag11_selector, R.drawable.bg_tag12_selector };
	/**
	 * Holds the selected tag names in the order they were picked; addEvent, the click listener and
	 * doSureEvent all share it.
	 */
	List<String> list = new ArrayList<String>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				viewSwitcher.showPrevious();
				ShowFlagHelper.doColsedDialog(context,"提示", msg.obj.toString(), handler);
			} else if (msg.what == -200) {
				finish();
			} else if (msg.what == 0) {
				viewSwitcher.showPrevious();
				addEvent();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_wd_choice_lab_view);
		initView();
	}

	private void initView() {
		this.doSetTitleBar(true, "选择标签", false);
		choiceTagStr = this.getIntent().getStringExtra("FLAG_CHOICE_TAG");
		// The trailing comma makes every name in the string end with a comma, which the whole-name
		// match in addEvent needs.
		choiceTagStr += ",";
		flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		this.doLoadAllLabs();
	}

	private void addEvent() {
		for (int i = 0; i < allList.size(); i++) {
			TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.show_other_wd_favourate_items, null);
			flowLayout.addView(textView);
			textView.setText(allList.get(i).getCityName());
			// The tag stores the name so that the click listener can add it to and remove it from
			// list.
			textView.setTag(allList.get(i).getCityName());
			textView.setOnClickListener(listener);
			textView.setBackgroundResource(images[i % 12]);
			// For example, "a,bc," becomes ",a,bc,", and the name "b" looks for ",b,", which is
			// absent, so a name that is only part of another does not match.
			if (("," + choiceTagStr).contains("," + allList.get(i).getCityName() + ",")) {
				textView.setSelected(true);
				list.add(allList.get(i).getCityName());
			} else {
				textView.setSelected(false);
			}
		}
	}

	private void doLoadAllLabs() {
		viewSwitcher.showNext();
		new Thread() {
			public void run() {
				ShowDataDtApplyHelpor requestHelp = ShowDataDtApplyHelpor.getInstalls();
				// allList is written on this thread and read only after message 0 reaches the UI
				// thread.
				allList = requestHelp.dogetDescriptionTagList(handler, account, appVersion);
				if (allList != null) {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.isSelected()) {
				view.setSelected(false);
				// Removes the first entry equal to the tag's name.
				list.remove(view.getTag().toString());
			} else {
				// With five tags selected, tapping an unselected tag shows a toast and leaves it
				// unselected; deselecting is always allowed.
				if (list.size() >= 5) {
					ShowFlagHelper.doShortToast(context,"个性签名最多只能选择5个");
				} else {
					view.setSelected(true);
					list.add(view.getTag().toString());
				}
			}
		}
	};

	public void doSureEvent(View view) {
		// The launching intent is reused as the result intent.
		Intent intent = getIntent();
		if (list.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (String param : list) {
				builder.append(",");
				builder.append(param);
			}
			// Each name is prefixed with a comma and the leading one is then cut off; for example,
			// [a, b] gives ",a,b", which becomes "a,b".
			intent.putExtra("FLAG_CHOICE_TAG", builder.toString().substring(1));
		} else {
			intent.putExtra("FLAG_CHOICE_TAG", "");
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
