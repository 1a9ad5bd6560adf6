/*
 * Password recovery screen: the user enters a phone number, requests an SMS verification code,
 * then submits a new password together with that code. Each button click validates input on the UI
 * thread, then starts a worker thread that calls ShowDataApplyHelpor and passes it the shared
 * handler. The handler's message codes drive the resend countdown, store the credentials in shared
 * preferences after a successful change, and switch to the profile-editing or home screen. The
 * fields phoneNumber, password and yzmStr are written on the UI thread and read by the worker
 * threads.
 */
package com.talvoria.actions;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.brirador.swvl.widget.ClearEditText;

import com.talvoria.actions.pages.ShowHomeEditInforActivity;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowMD5Helpor;
import com.talvoria.utils.StringUtils;

import java.util.regex.Pattern;

public class ShowGetPasswordActivity extends ShowModelActivity {

	private ProgressDialog pDialog = null;

	private ClearEditText phoneEditText, passwordEditText;
	private EditText yzmEditText;
	private Button yzmBtn;
	private String phoneNumber, password, yzmStr;
	/**
	 * Set once a code request passes phone validation; only used to choose which prompt appears
	 * when the code field is empty.
	 */
	private boolean isAcceptYzm = false;
	/**
	 * Seconds left before the code button is re-enabled; each new request resets it to 60.
	 */
	private int lastTime = 60;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed request carries its message in msg.obj; the code button is re-enabled so
			// the user can retry.
			if (msg.what == -1) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", msg.obj + "",
						null);
				yzmBtn.setEnabled(true);
			} else if (msg.what == 0) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示",
						"获取验证码成功！请注意接收验证码短信", null);
				yzmBtn.setText("(" + lastTime + " 秒)");
				handler.sendEmptyMessageDelayed(-2, 1000);
			} else if (msg.what == -2) {
				// Each tick counts down and reschedules itself: from 60 the label shows 59 down to
				// 0, and the tick that reaches -1 restores the button, about 61 seconds after the
				// code was sent.
				lastTime--;
				if (lastTime < 0) {
					yzmBtn.setEnabled(true);
					yzmBtn.setText(R.string.btn_accept_yzm);
				} else {
					yzmBtn.setText("(" + lastTime + " 秒)");
					handler.sendEmptyMessageDelayed(-2, 1000);
				}
			} else if (msg.what == 1) {
				pDialog.dismiss();
				// The phone number, its MD5 account value and the new password are saved before
				// either dialog appears; a msg.obj of "0" skips the prompt to complete the
				// profile.
				SharedPreferences.Editor editor = shared.edit();
				editor.putString(ShowFlagHelper.FLAG_USER_PHONE, phoneNumber);
				editor.putString(ShowFlagHelper.FLAG_USER_ACCOUNT,
						ShowMD5Helpor.getMd532charLargerValue(phoneNumber));
				editor.putString(ShowFlagHelper.FLAG_USER_PASSWORD, password);
				editor.commit();

				String isWriterInfor = msg.obj.toString();
				if ("0".equals(isWriterInfor)) {
					doColsedDialog(context, "修改密码成功！请记住您修改的密码为" + password,
							handler);
				} else {
					ShowFlagHelper.doColsedDialog(context, "提示", "修改密码成功！请记住您修改的密码为"
							+ password + "\n请完善您的个人资料！", handler);
				}

			} else if (msg.what == -200) {
				goActivity(ShowHomeEditInforActivity.class);
				finish();
			} else if (msg.what == -300) {
				goActivity(ShowBsrHomeMainActivity.class);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_getpassword_view);

		initView();

		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, "用户找回", false);

		phoneEditText = (ClearEditText) findViewById(R.id.register_account);
		yzmEditText = (EditText) findViewById(R.id.register_yzm);
		passwordEditText = (ClearEditText) findViewById(R.id.register_password);
		yzmBtn = (Button) findViewById(R.id.btn_accept_yzm);
		yzmBtn.setEnabled(true);

	}

	private void addEvent() {

		// Prefills the last saved phone number and moves the cursor to its end; with no saved
		// number the field is left empty.
		phoneNumber = shared.getString(ShowFlagHelper.FLAG_USER_PHONE, "");

		phoneEditText.setText(phoneNumber);
		if (StringUtils.notEmpty(phoneNumber)) {
			phoneEditText.setSelection(phoneNumber.length());
		}

		yzmBtn.setOnClickListener(listener);
		findViewById(R.id.btn_submit_1).setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_accept_yzm:
				// Cancels any pending tick so a restarted countdown never runs two chains at once.
				handler.removeMessages(-2);
				lastTime = 60;
				getYzmEvent();
				break;
			case R.id.btn_submit_1:
				// Setting the count to 1 ends a running countdown within two ticks: 1 becomes 0,
				// then -1 restores the button label.
				lastTime = 1;
				yzmBtn.setEnabled(true);
				doSubmitEvent();
				break;
			default:
				break;
			}
		}
	};

	private void getYzmEvent() {
		phoneNumber = ShowFlagHelper.getEditTextStr(phoneEditText);

		// Accepts exactly 11 digits starting with 1 and then 3–9, because matches() requires the
		// whole string to fit.
		Pattern phonePatter = Pattern.compile("1[3-9][0-9]{9}");
		if (!phonePatter.matcher(phoneNumber).matches()) {
			ShowFlagHelper.doColsedDialog(context, "提示",
					"您输入的手机号码格式不正确，请输入的正确的手机号码", null);
			return;
		}

		isAcceptYzm = true;
		yzmBtn.setEnabled(false);
		// The dialog is created before the thread starts so that the handler can dismiss it when a
		// reply arrives.
		pDialog = ProgressDialog.show(context, "", "正在获取验证中，请等待...");
		new Thread() {
			public void run() {
				ShowDataApplyHelpor.getInstalls().doSendMsgByPhone(handler,
						phoneNumber, "2", uuid, ip, appVersion);
			};
		}.start();
	}

	private void doSubmitEvent() {
		phoneNumber = ShowFlagHelper.getEditTextStr(phoneEditText);
		password = ShowFlagHelper.getEditTextStr(passwordEditText);
		yzmStr = ShowFlagHelper.getEditTextStr(yzmEditText);
		Pattern phonePatter = Pattern.compile("1[3-9][0-9]{9}");
		// Checks run in order (phone, then code, then password), and the first failure shows a
		// dialog and sends nothing.
		if (!phonePatter.matcher(phoneNumber).matches()) {
			ShowFlagHelper.doColsedDialog(context, "提示",
					"您输入的手机号码格式不正确，请输入的正确的手机号码", null);
		} else if (StringUtils.empty(yzmStr)) {
			if (isAcceptYzm) {
				ShowFlagHelper.doColsedDialog(context, "提示", "请输入您通过手机号获取的验证码！",
						null);
			} else {
				ShowFlagHelper.doColsedDialog(context, "提示",
						"请输入您输入您的注册手机号后，先获取短信验证码！", null);
			}
		} else if (StringUtils.empty(password)) {
			ShowFlagHelper.doColsedDialog(context, "提示", "请输入您的密码！", null);
		} else {
			pDialog = ProgressDialog.show(context, "", "正在注册中，请等待...");
			new Thread() {
				public void run() {
					// The account is the MD5 value of the phone number, the same value stored
					// under FLAG_USER_ACCOUNT on success.
					String account = ShowMD5Helpor
							.getMd532charLargerValue(phoneNumber);
					boolean isOKFlag = ShowDataApplyHelpor.getInstalls()
							.doGetPassWord(handler, account, "", password, yzmStr,
									appVersion);
					// The profile check is only made when the password change reports success.
					if (isOKFlag) {
						ShowDataApplyHelpor.getInstalls()
								.isNeedAddInformations(handler, account,
										appVersion, 1);
					}
				};
			}.start();
		}
	}
}
