/*
 * Shows an about menu with three entries: rate the app in a store, open a second about page, or
 * show the user agreement in the in-app web view.
 */
package com.talvoria.actions.pages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.utils.ShowFlagHelper;

/**
 * 关于我们
 */
public class ShowHomeWdAboutActivity extends ShowModelActivity {

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cne_set_about_qpf:
				try {  
					// A market URI opens this package's store listing; FLAG_ACTIVITY_NEW_TASK lets
					// the store start in its own task.
					Uri uri = Uri.parse("market://details?id=com.talvoria.actions");  
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					startActivity(intent);  
				} catch (ActivityNotFoundException anf) {
					ShowFlagHelper.doColsedDialog(context, "提示", "未能在您的手机上找到android应用商城！不能进行评论！", null);
				}  
			break;
			case R.id.cne_set_about_gycne:
				  startActivity(new Intent(context,ShowHomeWdAboutsActivity.class));
				break;
			case R.id.cne_set_about_syxy:
				Intent intent = new Intent(context,ShowWebViewActivity.class);
				// The web view page gets its title and address as the FLAG_TITLE_NAME and
				// FLAG_URL_TAG extras.
				intent.putExtra("FLAG_TITLE_NAME", "用户协议");
				intent.putExtra("FLAG_URL_TAG", "http://m.sample-site.example/site/agreement.html");
				startActivity(intent);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_home_wd_about);
		initView();
		addEvent();
	}

	private void initView() {
		this.doSetTitleBar(true, "关于我们", false);
	}

	private void addEvent() {
		findViewById(R.id.cne_set_about_qpf).setOnClickListener(listener);
		findViewById(R.id.cne_set_about_gycne).setOnClickListener(listener);
		findViewById(R.id.cne_set_about_syxy).setOnClickListener(listener);
	}

}
