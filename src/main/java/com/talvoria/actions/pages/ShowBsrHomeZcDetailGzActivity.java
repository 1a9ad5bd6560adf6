/*
 * Shows a titled full-page image chosen by intent extras, using default_zc_gz when no resource id
 * is given; leaving by either the title bar or Back reports RESULT_OK.
 */
package com.talvoria.actions.pages;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.seatview.MyImageView;

public class ShowBsrHomeZcDetailGzActivity extends ShowModelActivity {

	private String titleName;
	private int resourceId;
	private MyImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_zc_details_gz_view);
		initView();
		addEvent();
	}

	private void initView() {
		titleName = getIntent().getStringExtra("FLAG_TITLE_NAME");
		resourceId = getIntent().getIntExtra("FLAG_CONTENT_RESOURCE_ID", R.drawable.default_zc_gz);
		doSetTitleBar(true, titleName, false);
	}

	private void addEvent() {
		imageView = (MyImageView) findViewById(R.id.imageView);
		imageView.setImageResource(resourceId);
	}

	@Override
	public void goReturn(View v) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the result is set before finishing, matching goReturn; other
		// keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
