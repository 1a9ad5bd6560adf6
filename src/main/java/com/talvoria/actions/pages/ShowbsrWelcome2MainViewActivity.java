/*
 * Asks for an invitation code and submits it for the stored account, or lets the user skip to the
 * home screen. Submission runs on a worker thread, and the helper reports back to the handler: -1
 * shows an error toast, and 1 shows a success dialog. Skipping and the back key end the same way:
 * FLAG_IS_HAS_EXIT is cleared, the home screen opens with FLAG_FROM_REGISTER_TAG set, and this
 * screen finishes. The back key reaches that path by posting message -200.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowBsrHomeMainActivity;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;

public class ShowbsrWelcome2MainViewActivity extends ShowModelActivity {

	private EditText editText;

	private String yqm;

	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_bsr_welcome2main_view);
		initView();
	}

	private void initView() {
		doSetTitleBar(false, "输入邀请码", false);
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		editText = (EditText) findViewById(R.id.gift_edittext);
	}

	/**
	 * Every space is removed before the check, so " AB 12 " is sent as "AB12", while input made
	 * only of spaces is rejected with a toast.
	 */
	public void doSureEvent(View view) {
		view.setEnabled(false);
		yqm = editText.getText().toString().replace(" ", "");
		if (StringUtils.empty(yqm)) {
			ShowFlagHelper.doShortToast(context, "请输入邀请码或者直接选择跳过");
			view.setEnabled(true);
			return;
		}
		pDialog = ProgressDialog.show(context, "", "数据正在加载中，请等待...");
		new Thread() {
			@Override
			public void run() {
				// The final argument 1 matches the handler's what == 1 success branch.
				ShowDataDtApplyHelpor.getInstalls().doinputInviteCode(handler,
						account, yqm, appVersion, 1);
			}
		}.start();
		view.setEnabled(true);
	}
	
	
	public void doJumpEvent(View view) {
		view.setEnabled(false);
		// commit writes the flag synchronously before the home screen is started.
		shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, false).commit();
		ShowFlagHelper.doShortToast(context, "欢迎进入——半熟人");
		Intent intent = new Intent(context, ShowBsrHomeMainActivity.class);
		intent.putExtra("FLAG_FROM_REGISTER_TAG", true);
		startActivity(intent);
		view.setEnabled(true);
		finish();
	}
	
	private ProgressDialog pDialog = null;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == -1) {
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			} else if (msg.what == 1) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", "邀请成功，您将获得奖励！",
						handler);
			} else if (msg.what == -200) {
				// Same steps as doJumpEvent, reached here from the back key.
				shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, false).commit();
				ShowFlagHelper.doShortToast(context, "欢迎进入——半熟人");
				Intent intent = new Intent(context, ShowBsrHomeMainActivity.class);
				intent.putExtra("FLAG_FROM_REGISTER_TAG", true);
				startActivity(intent);
				finish();
			}
		};
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and routes it through the handler, so back enters the home screen
		// instead of only closing this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.sendEmptyMessage(-200);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
