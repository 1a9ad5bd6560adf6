/*
 * Shows a promotion page with a fixed title; tapping the hd_an view opens the all-detail page for
 * the activity id received from the launching intent, then closes this page.
 */
package com.talvoria.actions.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;

public class ShowAdsHdActivity extends ShowModelActivity {

	private String activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_ads_hd_views);
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, "一元坐飞机回家", false);
		activityId = getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID");
	}

	private void addEvent() {
		findViewById(R.id.hd_an).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);

				Intent zcdetailsIntent = new Intent(context, ShowBsrHomeZcAllDetailActivity.class);
				zcdetailsIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
				// The id read in initView is passed through unchanged, and the tag extra is always
				// -1 from this page.
				zcdetailsIntent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
				context.startActivity(zcdetailsIntent);

				v.setEnabled(true);
				finish();
			}
		});
	}
}
