/*
 * Collects feedback text and submits it on a background thread when the title-bar action is
 * tapped, showing a progress dialog until results come back. initView reads the stored account.
 * goSetting calls addEvent, which checks the text and then passes the account, the text and
 * appVersion to the submit helper. The helper reports through handler, whose message code decides
 * whether to dismiss the dialog, show a result dialog or finish the screen.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;

public class ShowHomeWdAdviceActivity extends ShowModelActivity{

	private Context context;
	private EditText editText;
	private String adviceStr,account;
	private ProgressDialog pDialog = null;
	public ShowHomeWdAdviceActivity() {
		context = this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_home_wd_advice);	
		initView();
	}	
	private void initView(){
		doSetTitleBar(true, "意见反馈",true);	
		doSetTitleBarSettingImage(-1, "完成");
		editText=(EditText) findViewById(R.id.cne_wd_advice_edit);		
		account=shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");	
	}
	/**
	 * Shows the progress dialog first, then rejects blank text before any thread is started,
	 * handing doColsedDialog this handler.
	 */
	private void addEvent(){
		pDialog = ProgressDialog.show(context, "", "数据正在提交中，请等待...");
		adviceStr=ShowFlagHelper.getEditTextStr(editText);
		if (StringUtils.empty(adviceStr)) {
			doColsedDialog(context,"提交的意见不能为空，请输入有效的意见或建议！", handler);
			return;
		}
		new Thread() {	
			@Override
			public void run() {	
				ShowDataApplyHelpor.getInstalls().dosubmitMySuggestion(handler, account, adviceStr, appVersion, 1);
			}
		}.start();

	}
	/**
	 * Code -1 dismisses and shows msg.obj as text; 1 dismisses and shows a success dialog that is
	 * given this same handler; -200 finishes the activity; -300 only dismisses.
	 */
	private Handler handler = new Handler() {  
		public void handleMessage(Message msg) {     
			if (msg.what==-1) {
				pDialog.dismiss();
				doColsedDialog(context,msg.obj.toString(), null); 
			} 
			else if (msg.what == 1) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示","意见反馈成功！感谢您对本应用的关心与支持！", handler); 
			}  
			else if(msg.what==-200){
				finish();
			}
			else if(msg.what==-300){
				pDialog.dismiss();
			}
		};
	};
	
	@Override
	public void goSetting(View view) {
		addEvent();
	}

}
