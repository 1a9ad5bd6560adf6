/*
 * Hosts one list fragment and refreshes it on return: onPause stops the fragment's thread and
 * marks the page, and the next onResume asks the fragment to refresh.
 */
package com.talvoria.actions.pages;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.actions.home.ShowBsrHomeZcOverReflushMainFragment;

public class ShowBsrHomeZcOverReflushActivity extends ShowModelActivity {

	private FragmentManager manager;
	private ShowBsrHomeZcOverReflushMainFragment fragment = null;
	private boolean isHasNeedReStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_home_zc_over_main);
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, "揭晓列表", false);
		manager = getSupportFragmentManager();
		fragment = new ShowBsrHomeZcOverReflushMainFragment();
	}

	private void addEvent() {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(R.id.showContentLayout, fragment);
		ft.commit();
		// Starting false keeps the first onResume after creation from refreshing the freshly added
		// fragment; only onPause sets it true.
		isHasNeedReStart = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag stays true after the first pause, so every later resume refreshes.
		if (fragment != null && isHasNeedReStart) {
			fragment.doReflushOne();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isHasNeedReStart = true;
		if (fragment != null) {
			fragment.doClosedThread();
		}
	}

}
