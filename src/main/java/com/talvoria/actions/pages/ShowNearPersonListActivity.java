/*
 * Near-person list screen: it hosts a ShowNearPersonFragment in showContentLayout and adds a
 * filter button to the title bar. The button opens a popup that is built once around the handler.
 * When the popup posts what -20 with a filter string, the string is stored and the fragment
 * reloads with it.
 */
package com.talvoria.actions.pages;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.actions.home.ShowNearPersonFragment;
import com.talvoria.helpor.ShowNearPersonPopHelpor;

// 附近的人列表界面
public class ShowNearPersonListActivity extends ShowModelActivity {

	private ShowNearPersonFragment fragment;
	private View baiscView;
	private ShowNearPersonPopHelpor helpor = null;
	/**
	 * Current filter, empty until the popup sets one; it is passed back to the popup so the popup
	 * opens on the last choice.
	 */
	private String sexStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_near_person_list);
		initView();
		addEvent();
	}

	private void initView() {
		baiscView = findViewById(R.id.title_bar_layout);
		doSetTitleBar(true, "附近的人", true);
		doSetTitleBarSettingImage(R.drawable.nav_filter, "");
	}

	private void addEvent() {
		fragment = new ShowNearPersonFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.showContentLayout, fragment);
		ft.commit();
	}

	@Override
	public void goSetting(View view) {
		// Created lazily on the first press and reused afterwards.
		if (helpor == null) {
			helpor = new ShowNearPersonPopHelpor(handler);
		}
		helpor.doShowPopWindow(context, baiscView, sexStr);
	}

	/**
	 * Field initialisers run during construction, so this handler already exists by the time
	 * goSetting passes it to the popup.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the -20 filter-change message is handled; other codes are ignored.
			if (msg.what == -20) {// 修改当前筛选参数
				sexStr = msg.obj.toString();
				fragment.doClickSearchReflushData(sexStr);
			}
		}
	};
}
