/*
 * Shows a second about page whose text view displays a fixed label followed by the appVersion
 * value inherited from the base activity.
 */
package com.talvoria.actions.pages;

import android.os.Bundle;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;

/**
 * 关于我们
 */
public class ShowHomeWdAboutsActivity extends ShowModelActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_home_wd_abouts);
		initView();
		addEvent();
	}

	private void initView() {
		this.doSetTitleBar(true, "关于我们", false);
	}

	private void addEvent() {
		((TextView)findViewById(R.id.textView1)).setText("【半熟人】  V "+this.appVersion);
	}

}
