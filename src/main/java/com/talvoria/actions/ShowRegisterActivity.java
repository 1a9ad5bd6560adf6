/*
 * Runs a phone-number registration screen. The user first requests an SMS verification code, then
 * submits phone, code and password. Both requests run on background threads through
 * ShowDataApplyHelpor and report back through one Handler, whose message codes drive the dialogs,
 * a resend countdown on the code button and, on success, saving the credentials to shared
 * preferences. The click handlers share the lastTime counter with that Handler and shorten it to
 * stop a running countdown.
 */
package com.talvoria.actions;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.brirador.swvl.widget.ClearEditText;

import com.talvoria.actions.pages.ShowHomeEditInforActivity;
import com.talvoria.actions.pages.ShowWebViewActivity;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowMD5Helpor;
import com.talvoria.utils.StringUtils;

import java.util.regex.Pattern;

/**
 * 用户注册
 */
public class ShowRegisterActivity extends ShowModelActivity {

	/**
	 * Each request method sets this before starting its thread, so the -1, 0 and 1 handler
	 * branches can dismiss it.
	 */
	private ProgressDialog pDialog = null;
	/**
	 * Becomes true once a code request passes phone validation; it only chooses which hint
	 * doRegisterEvent shows when the code field is empty.
	 */
	private boolean isAcceptYzm = false;
	/**
	 * Seconds left on the resend countdown; the -2 branch decrements it once per second.
	 */
	private int lastTime = 60;
	private String yzmStr;
	private String password;
	private String phoneNumber;
	//UI控件
	private ClearEditText phoneEditText;
	private ClearEditText passwordEditText;
	private EditText yzmEditText;
	private Button yzmBtn;
	
	/**
	 * Created on the main thread, so messages the background requests send here are handled on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == -1) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", "" + msg.obj, null);
				yzmBtn.setEnabled(true);
			} else if(msg.what == 0) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", "获取验证码成功！请注意接收验证码短信", null);
				// Success starts the countdown: with lastTime 60 it shows "(60 秒)", and each -2
				// tick goes 59, 58 and so on.
				yzmBtn.setText("(" + lastTime + " 秒)");
				handler.sendEmptyMessageDelayed(-2, 1000);
			} else if(msg.what == -2) {
				// Pre-decrement: once lastTime is 1, the next tick makes it 0, re-enables the
				// button and restores its label, ending the countdown after 60 ticks.
				if(--lastTime > 0) {
					yzmBtn.setText("(" + lastTime + " 秒)");
					handler.sendEmptyMessageDelayed(-2, 1000);
				} else {
					yzmBtn.setEnabled(true);
					yzmBtn.setText(R.string.btn_accept_yzm);
				}
			} else if(msg.what == 1) {
				pDialog.dismiss();
				// The phone and password come from the fields read in doRegisterEvent before the
				// request started.
				SharedPreferences.Editor editor = shared.edit();
				editor.putString(ShowFlagHelper.FLAG_USER_PHONE, phoneNumber);
				// The account value is derived from the phone number with ShowMD5Helpor, not
				// entered by the user.
				editor.putString(ShowFlagHelper.FLAG_USER_ACCOUNT, ShowMD5Helpor.getMd532charLargerValue(phoneNumber));
				editor.putString(ShowFlagHelper.FLAG_USER_PASSWORD, password);
				editor.commit();
				ShowFlagHelper.doColsedDialog(context, "提示", "恭喜您注册成功，快去修改头像即可获赠1金币", "知道了", handler);
			} else if(msg.what == -400) {
				Intent intent = new Intent(context, ShowHomeEditInforActivity.class);
				ShowRegisterActivity.this.goActivity(intent);
				ShowRegisterActivity.this.finish();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_register_view);
		initView();
		addEvent();
	}
	
	private void initView() {
		model = (ApplicationModel) getApplication();
		model.addActivity(this);
		doSetTitleBar(true, "用户注册", false);
		phoneEditText = (ClearEditText) findViewById(R.id.register_account);
		yzmEditText = (EditText) findViewById(R.id.register_yzm);
		passwordEditText = (ClearEditText) findViewById(R.id.register_password);
		yzmBtn = (Button) findViewById(R.id.btn_accept_yzm);
		yzmBtn.setEnabled(true);
	}
	
	private void addEvent() {
		yzmBtn.setOnClickListener(listener);
		findViewById(R.id.btn_register_1).setOnClickListener(listener);
		findViewById(R.id.btn_login_account).setOnClickListener(listener);
		findViewById(R.id.btn_unmenber_password).setOnClickListener(listener);
		findViewById(R.id.cne_show_register_layout).setOnClickListener(listener);
		findViewById(R.id.checkTextLink).setOnClickListener(listener);
	}
	
	/*
	 * 事件监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cne_show_register_layout:
				ShowRegisterActivity.this.hideSoftInputView();
				break;
			case R.id.btn_accept_yzm:
				// Drops any pending tick before restarting, so two countdowns never decrement
				// lastTime at once.
				handler.removeMessages(-2);
				lastTime = 60; //将倒计时恢复到原始状态
				getYzmEvent();
				break;
			case R.id.btn_register_1:
				// Stops registration on emulator-detected devices before any field is read.
				if(ApplicationModel.isEmulator(context)) {
					ShowFlagHelper.doShortToast(context, "目前不支持该设备注册，该设备为水货！");
					return;
				}
				// With lastTime at 1, the next pending tick ends the countdown and restores the
				// button.
				lastTime = 1; //使倒计时在下一秒结束
				yzmBtn.setEnabled(true);
				ShowRegisterActivity.this.hideSoftInputView();
				doRegisterEvent();
				break;
			case R.id.checkTextLink:
				ShowRegisterActivity.this.hideSoftInputView();
				Intent syxyIntent = new Intent(context,ShowWebViewActivity.class);
				syxyIntent.putExtra("FLAG_TITLE_NAME", "用户协议");
				syxyIntent.putExtra("FLAG_URL_TAG", "http://m.site-host.example/site/agreement.html");
				startActivity(syxyIntent);
				break;
			case R.id.btn_unmenber_password:
				lastTime = 1; //使倒计时在下一秒结束
				yzmBtn.setEnabled(true);
				ShowRegisterActivity.this.hideSoftInputView();
				goActivity(ShowGetPasswordActivity.class);
				ShowRegisterActivity.this.finish();
				break;
			case R.id.btn_login_account:
				lastTime = 1; //使倒计时在下一秒结束
				yzmBtn.setEnabled(true);
				ShowRegisterActivity.this.hideSoftInputView();
				goActivity(ShowLoginActivity.class);
				ShowRegisterActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取验证码
	 */
	private void getYzmEvent() {
		// Disabled first so repeated taps cannot start parallel requests; the invalid-phone path
		// and the -1 reply enable it again.
		yzmBtn.setEnabled(false);
		phoneNumber = ShowFlagHelper.getEditTextStr(phoneEditText);
		// matches() needs the whole string: 11 digits, a leading 1, then 3 to 9. For example,
		// "13812345678" passes, while "12812345678" or a 10-digit number fails.
		Pattern pattern = Pattern.compile("1[3-9][0-9]{9}");
		if(!pattern.matcher(phoneNumber).matches()) {
			ShowFlagHelper.doColsedDialog(context, "提示", "您输入的手机号码格式不正确，请输入的正确的手机号码", null);
			yzmBtn.setEnabled(true);
		} else {
			isAcceptYzm = true;
			pDialog = ProgressDialog.show(context, "", "正在获取验证中，请等待...");
			new Thread() {
				public void run() {
					//发送手机号码获取验证码
					ShowDataApplyHelpor.getInstalls().doSendMsgByPhone(handler, phoneNumber,
							"1", uuid, ip, appVersion);
				};
			}.start();
		}
	}	
	
	/**
	 * 注册事件
	 */
	private void doRegisterEvent() {
		phoneNumber = ShowFlagHelper.getEditTextStr(phoneEditText);
		password = ShowFlagHelper.getEditTextStr(passwordEditText);
		yzmStr = ShowFlagHelper.getEditTextStr(yzmEditText);
		Pattern pattern = Pattern.compile("1[3-9][0-9]{9}");
		// Checks run in order (phone, code, password), and only the first failure is shown.
		if(!pattern.matcher(phoneNumber).matches()) {
			ShowFlagHelper.doColsedDialog(context, "提示", "您输入的手机号码格式不正确，请输入的正确的手机号码", null);
		} else if(StringUtils.empty(yzmStr)) {
			if(isAcceptYzm)
				ShowFlagHelper.doColsedDialog(context, "提示", "请输入您通过手机号获取的验证码！", null);
			else
				ShowFlagHelper.doColsedDialog(context, "提示", "请输入您输入您的注册手机号后，先获取短信验证码！", null);
		} else if(StringUtils.empty(password)) {
			ShowFlagHelper.doColsedDialog(context, "提示", "请输入您的密码！", null);
		} else {
			// The result arrives as message 1 on success or -1 with an error text in msg.obj.
			pDialog = ProgressDialog.show(context, "", "正在注册中，请等待...");
			new Thread() {
				public void run() {
					//提交注册
					ShowDataApplyHelpor.getInstalls().doRegister(handler, phoneNumber,
							password, uuid, yzmStr, appVersion);
				};
			}.start();
		}
	}
}
