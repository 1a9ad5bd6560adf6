/*
 * Lets a signed-in user change their password after proving possession of a verification code. The
 * stored account and phone are read from `shared`. A click on the code button starts a background
 * request that reports back through `handler`. A separate submit click validates the four fields
 * and sends the change on another thread. Every outcome (success, error text, forced re-login,
 * code sent, countdown tick) comes back to the UI thread as a `Message` code on `handler`, and the
 * countdown keeps `yzmBtn` disabled between requests.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowGetPasswordActivity;
import com.talvoria.actions.ShowLoginActivity;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;

import io.rong.imkit.RongIM;

public class ShowHomeWdSetRemendActivity extends ShowModelActivity {

	private Context context = this;
	private EditText oldPwdEditText;
	private EditText newPwdEditText;
	private EditText surePwdEditText;
	private EditText register_yzm;
	private Button yzmBtn;
	private String oldPwdStr;
	private String newPwdStr;
	private String surePwdStr;
	private String yzmStr;
	private String account;
	private ProgressDialog pDialog = null;
	/**
	 * Seconds left on the code-button countdown, reset to 60 on each code-button click.
	 */
	private int lastTime = 60;
	/**
	 * Set once a code request starts and used only to choose the wording of the empty-code prompt
	 * in `doSubmitBtnEvent`.
	 */
	private boolean isAcceptYzm = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.show_home_wd_set_remend);
        initView();
        addEvent();
	}
	
	private void initView(){
		doSetTitleBar(true, "修改密码", false);
		oldPwdEditText = (EditText)findViewById(R.id.cne_wd_set_remend_old_pwd);
		newPwdEditText = (EditText)findViewById(R.id.cne_wd_set_remend_new_pwd);
		surePwdEditText = (EditText)findViewById(R.id.cne_wd_set_remend_sure_pwd);
		// The account is read once here and later passed to the password change, so a change to
		// the stored account after this point is not seen.
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		
		register_yzm = (EditText)findViewById(R.id.register_yzm);
		yzmBtn = (Button)findViewById(R.id.btn_accept_yzm);
		yzmBtn.setOnClickListener(listener);
	}
	
	private void addEvent(){
		findViewById(R.id.cne_wd_set_remend_submit).setOnClickListener(listener);
		findViewById(R.id.cne_wd_set_remend_getpassword).setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cne_wd_set_remend_submit:
				doSubmitBtnEvent();
				break;
			case R.id.cne_wd_set_remend_getpassword:
				goActivity(ShowGetPasswordActivity.class);
				break;
			case R.id.btn_accept_yzm:
				// Resetting here makes each new request count down from 60, even if an earlier
				// countdown ended early.
				lastTime = 60;
				getYzmEvent();
				break;			
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs on the UI thread, so the background threads below report only through messages; 10 is
	 * posted by the submit thread, -2 by this handler itself, and -1, -300 and 0 arrive from the
	 * work given this handler.
	 */
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what ==10){
    			pDialog.dismiss();
    			doColsedDialog(context, "密码修改成功！您的新密码为:"+newPwdStr, handler);
    		}else if(msg.what == -1 ){
    			pDialog.dismiss();
    			// An error message must carry its text in `obj`; the code button is re-enabled so
    			// the user can retry.
    			doColsedDialog(context, msg.obj.toString(), null);
    			yzmBtn.setEnabled(true);
    		}else if(msg.what==-300){
    			shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, true).commit();
                RongIM.getInstance().getRongIMClient().logout();
		    	Intent intent = new Intent(context, ShowLoginActivity.class);
		    	intent.putExtra("FLAG_IS_HAS_EXIT", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				goActivity(intent);
				finish();
    		}
    		else if(msg.what == 0){
    			pDialog.dismiss();
    			ShowFlagHelper.doColsedDialog(context, "提示", "获取验证码成功！请注意接收验证码短信", null);
    			yzmBtn.setText("("+lastTime+" 秒)");
    			// The button first shows "(60 秒)", then a -2 tick follows every second.
    			handler.sendEmptyMessageDelayed(-2, 1000);
     
    		}else if(msg.what==-2){
    			// countdown tick until the code button is enabled again
    			lastTime--;
    			// Trace from 60: ticks show 59 down to 0, and the next tick makes `lastTime` -1,
    			// so after about 61 seconds the button is enabled and relabelled.
    			if(lastTime>=0){
    				yzmBtn.setText("("+lastTime+" 秒)");
        			handler.sendEmptyMessageDelayed(-2, 1000);
    			}else{
    				yzmBtn.setEnabled(true);
    				yzmBtn.setText(R.string.btn_accept_yzm);
    			}
    		}
    	}
    };
    
	private void getYzmEvent(){
		final String phone = shared.getString(ShowFlagHelper.FLAG_USER_PHONE, "");
    	isAcceptYzm = true;
    	// Stays disabled until an error (-1) or the end of the countdown re-enables it, which
    	// blocks repeat requests.
    	yzmBtn.setEnabled(false);
    	pDialog = ProgressDialog.show(context, "", "正在获取验证中，请等待...");
    	new Thread(){
    		@Override
    		public void run() {
    			// The network call runs off the UI thread, and its result arrives only through
    			// `handler`.
    			ShowDataApplyHelpor.getInstalls().doSendMsgByPhone(handler, phone, "2", uuid, ip, appVersion);
    		}
    	}.start();
    }
	
	private void doSubmitBtnEvent(){
		oldPwdStr = getEditTextShow(oldPwdEditText);
		newPwdStr = getEditTextShow(newPwdEditText);
		surePwdStr = getEditTextShow(surePwdEditText);
		yzmStr = getEditTextShow(register_yzm);
		
		// Checks run in this order, code, then old password, then new password, so only the first
		// problem is shown.
		if(StringUtils.empty(yzmStr)){
			if(isAcceptYzm){
				ShowFlagHelper.doColsedDialog(context, "提示", "请输入您通过手机号获取的验证码！", null);
			}else{
				ShowFlagHelper.doColsedDialog(context, "提示", "请输入您输入您的注册手机号后，先获取短信验证码！", null);
			}
		}else if(StringUtils.empty(oldPwdStr)){
			doColsedDialog(context, "修改密码时，其原密码不能为空！请输入您账号以前密码！", null);
		}else if((!newPwdStr.equals(surePwdStr)) || StringUtils.empty(newPwdStr)){
			doColsedDialog(context, "您输入的新密与确定密码不一致！", null);
		}else{
			pDialog = ProgressDialog.show(context, "", "数据正在提交中，请等待...");
			new Thread(){
				public void run() {
					
					// Only a true result posts 10; on false nothing is posted here.
					boolean isOk = ShowDataApplyHelpor.getInstalls().doGetPassWord(handler, account, oldPwdStr, newPwdStr, yzmStr, appVersion);
					if(isOk){
						Message msg = handler.obtainMessage();
						msg.what = 10;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
		
		
	}
	
	private String getEditTextShow(EditText editText){
		// Removes every ASCII space, not just leading and trailing ones, so " a b " becomes "ab";
		// tabs and other whitespace stay.
		return editText.getText().toString().replace(" ", "");
	}
}
