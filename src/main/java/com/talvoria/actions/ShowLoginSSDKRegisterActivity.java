/*
 * Binds a phone number to an account that signed in through a third-party login, using the
 * third-party id, type, avatar URL and gender stored in shared preferences. The user asks for an
 * SMS code, which starts a 60-second button countdown, then submits phone, code and password.
 * Network calls run on background threads and report back through the handler, whose message codes
 * chain the steps. A successful bind saves the credentials, then either uploads nickname and
 * gender, downloads and re-uploads the avatar and opens profile editing, or fetches a chat token
 * and logs in with it.
 */
package com.talvoria.actions;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.brirador.swvl.widget.ClearEditText;

import com.talvoria.actions.pages.ShowHomeEditInforActivity;
import com.talvoria.actions.pages.ShowWebViewActivity;
import com.talvoria.utils.LxQiniuUploadUtils;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowLoginRongYunHelpor;
import com.talvoria.utils.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

public class ShowLoginSSDKRegisterActivity extends ShowModelActivity {

	private ClearEditText phoneEditText, passwordEditText;
	private EditText yzmEditText;
	private Button yzmBtn;
	/**
	 * type is compared with "1" at registration to decide whether a unionid is sent.
	 */
	private String phoneNumber, yzmStr, password, account,type;//登陆方式：1、微信
	private ProgressDialog pDialog = null;
	/**
	 * Only chooses which hint to show when the code field is empty; it is never reset.
	 */
	private boolean isAcceptYzm = false; // 是否已经获取验证码
	/**
	 * Seconds left on the code button, lowered by each -2 message.
	 */
	private int lastTime = 60;// 验证码倒计时间

	/**
	 * currentPath holds the local copy of the downloaded avatar, or null when the download failed.
	 */
	private String openAccount,filePath,sexStr,unionid,fileName,currentPath;//第三方登陆后得ID；


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_login_ssdk_view);
		initView();
		addEvent();
	}

	private void initView() {
		model = (ApplicationModel) getApplication();
		model.addActivity(this);
		// Starts empty so the bind request sends "" unless the login type is "1".
		this.unionid="";
		doSetTitleBar(true, "绑定手机号", false);
		this.phoneEditText = (ClearEditText) this
				.findViewById(R.id.register_account);
		this.yzmEditText = (EditText) this.findViewById(R.id.register_yzm);
		this.passwordEditText = (ClearEditText) this
				.findViewById(R.id.register_password);

		this.yzmBtn = (Button) this.findViewById(R.id.btn_accept_yzm);
		this.yzmBtn.setEnabled(true);

		account=shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		type=shared.getString(ShowFlagHelper.FLAG_SSDK_QQ_WECHAR_TYPE, "");
		openAccount=shared.getString(ShowFlagHelper.FLAG_SSDK_QQ_WECHAR_ID, "");
		filePath=shared.getString(ShowFlagHelper.FLAG_USER_AVATAR, "");
		// Gender falls back to "1" when nothing is stored.
		sexStr=shared.getString(ShowFlagHelper.FLAG_SSDK_SEX_TYPE, "1");

	}

	private void addEvent() {
		this.yzmBtn.setOnClickListener(listener);
		this.findViewById(R.id.btn_register_1).setOnClickListener(listener);
		this.findViewById(R.id.cne_show_register_layout).setOnClickListener(
				listener);
		findViewById(R.id.checkTextLink).setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.cne_show_register_layout:
				hideSoftInputView();
				break;
			case R.id.btn_accept_yzm:
				// Drops any pending tick so an old countdown cannot run alongside the new one
				// started at 60.
				handler.removeMessages(-2);
				lastTime = 60;
				getYzmEvent();
				break;
			case R.id.btn_register_1:
				if ( ApplicationModel.isEmulator(context)) {
					ShowFlagHelper.doShortToast(context,
							"目前不支持该设备注册，该设备为水货！");
					return;
				}
				// Setting 1 makes the next -2 tick reach 0, which stops the countdown and restores
				// the button label.
				lastTime = 1;
				yzmBtn.setEnabled(true);
				hideSoftInputView();
				doRegisterEvent();
				break;
			case R.id.checkTextLink:
				Intent syxyIntent = new Intent(context,
						ShowWebViewActivity.class);
				syxyIntent.putExtra("FLAG_TITLE_NAME", "用户协议");
				syxyIntent
						.putExtra("FLAG_URL_TAG",
								"http://m.app-host.example/site/agreement.html");
				startActivity(syxyIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 验证码的点击事件
	 */
	private void getYzmEvent() {
		// Disabled to block repeat requests; it is enabled again on a bad number or on a -1 or -11
		// reply.
		this.yzmBtn.setEnabled(false);
		phoneNumber = ShowFlagHelper.getEditTextStr(phoneEditText);
		// matches() needs the whole string: 13812345678 passes, while 12812345678 or a 10-digit
		// number fails.
		Pattern pattern = Pattern.compile("1[3-9][0-9]{9}");
		if (!pattern.matcher(phoneNumber).matches()) {
			ShowFlagHelper.doColsedDialog(context, "提示",
					"您输入的手机号码格式不正确，请输入的正确的手机号码", null);
			yzmBtn.setEnabled(true);
		} else {
			isAcceptYzm = true;
			// 在此处点击获取验证码
			pDialog = ProgressDialog.show(context, "", "正在获取验证中，请等待...");
			// The SMS request runs off the UI thread; its result comes back to handler as code 0
			// or -1.
			new Thread() {
				@Override
				public void run() {
					ShowDataApplyHelpor.getInstalls().doSendMsgByPhone(
							handler, phoneNumber, "3", uuid, ip, appVersion);
				}
			}.start();

		}
	}

	/**
	 * 在点击注册按钮后进行注册用户
	 */
	private void doRegisterEvent() {
		phoneNumber = ShowFlagHelper.getEditTextStr(phoneEditText);
		password = ShowFlagHelper.getEditTextStr(passwordEditText);
		yzmStr = ShowFlagHelper.getEditTextStr(yzmEditText);

		Pattern pattern = Pattern.compile("1[3-9][0-9]{9}");
		if (!pattern.matcher(phoneNumber).matches()) {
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
			//只有微信登陆的才有unionid
			if("1".equals(type)){
				unionid=shared.getString(ShowFlagHelper.FLAG_SSDK_WX_UNIONID, "");
			}
			pDialog = ProgressDialog.show(context, "", "正在注册中，请等待...");
			new Thread() {
				@Override
				public void run() {
					// The trailing 11 is passed along with the handler, whose 11 branch reads
					// msg.obj as the new account.
					ShowDataApplyHelpor.getInstalls().doBundleMobile(handler,
							phoneNumber, password, account, openAccount, type, uuid, yzmStr,
							unionid, appVersion, 11);
				}
			}.start();
		}
	}
	
	/**
	 * 更新个人信息
	 */
	private void doUpLoadBaicInfor() {
		new Thread(){
			public void run() {
				String nickname=shared.getString(ShowFlagHelper.FLAG_USER_NAME, "");
				// The nickname is read inside the thread, so it reflects preferences at the moment
				// the upload runs.
				ShowDataApplyHelpor.getInstalls().doUploadThirdLoginProfile(handler, account,nickname,sexStr, appVersion, 20);
			}
		}.start();
	}
	
	/**
	 * 去加载网络头像并上传
	 */
	private void doLoadAvater(final String account){
		
		new Thread(){
			public void run() {
				doLoadPath();
				// A failed download skips the upload and sends 71, which closes the dialog and
				// moves on to profile editing.
				if (currentPath==null) {
					handler.sendEmptyMessage(71);
				}else {
					String tokenStr=ShowDataApplyHelpor.getInstalls().getUpLoadToken(handler, account,"-1", "U1000", appVersion); //获取上传token
					if(StringUtils.notEmpty(tokenStr)){
						// The token string carries two parts separated by ";;": the upload token,
						// then a base file name, so "t;;n" uploads as "n.jpg".
						String[] arrays=tokenStr.split(";;");
						fileName=arrays[1]+".jpg";
						new LxQiniuUploadUtils(handler).uploadPic(fileName, arrays[0], currentPath);
					}
				}
			}
		}.start();
	}
	/*
	 * 下载图片到本地
	 */
	public void doLoadPath() {  
		 HttpURLConnection uRLConnection = null;
		 InputStream is = null;
		 FileOutputStream fos = null;
		 try {
			 URL url = new URL(filePath);   
	         uRLConnection = (HttpURLConnection) url.openConnection();   
	         uRLConnection.setRequestMethod("GET");    
	         uRLConnection.setConnectTimeout(10000);   
	         uRLConnection.setReadTimeout(10000);    
	         uRLConnection.setUseCaches(false);    
	         uRLConnection.connect();    
	         is = uRLConnection.getInputStream();    
	         // Every call writes to the same fixed file under external storage, replacing the
	         // earlier copy.
	         String filePaths = Environment.getExternalStorageDirectory() + "/bsr/DownloadImages/";   
	         File dir=new File(filePaths);  
			 if(!dir.exists()){  
			     dir.mkdirs();  
			 } 
	         File file = new File(filePaths+"ssdkxtlog.jpg");    
	         if (file.exists()) { 
	        	 file.delete(); 
	         }
	         file.createNewFile();     
	         fos = new FileOutputStream(file);    
	         byte[] buffer = new byte[10240];    
	         int counts;    
	         // read returns -1 only at end of stream, so zero-length reads keep the loop going.
	         while ((counts = is.read(buffer)) >= 0) {    
	             fos.write(buffer, 0, counts);    
	         }    
	         fos.flush();  
	         fos.close();  
	         // Set only after the whole body has been written and the file closed.
	         currentPath=file.getPath();
		} catch (Exception e) {
			// Any exception, including a malformed or empty URL, leaves currentPath null for the
			// caller to check.
			currentPath=null;
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
			if (uRLConnection != null) {
				uRLConnection.disconnect();
			}
		}
	}  

	/**
	 * Swallows IOException so cleanup in finally cannot hide the outcome already stored in
	 * currentPath.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	public void doOnclikeEvent(View view) {
		// Disabling the view stops a second tap from starting another login screen.
		view.setEnabled(false);

		SharedPreferences.Editor editor=shared.edit();
		editor.putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, true);
		// Clears the stored chat token and marks the session as exited before returning to the
		// login screen.
		editor.putString(ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN, "");
		editor.commit();

		Intent intent = new Intent(context, ShowLoginActivity.class);
		intent.putExtra("FLAG_IS_HAS_EXIT", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		goActivity(intent);
		finish();
	}

	/**
	 * Created on the thread that builds the activity, so background results are handled on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// -1 reports a failed code request with the server text in msg.obj.
			if (msg.what == -1) {
				pDialog.dismiss();
				ShowFlagHelper
						.doColsedDialog(context, "提示", msg.obj + "", null);
				yzmBtn.setEnabled(true);
			} else if (msg.what == 0) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", "获取验证码成功！请注意接收验证码短信",
						null);
				yzmBtn.setText("(" + lastTime + " 秒)");
				// Schedules the first one-second tick of the countdown.
				handler.sendEmptyMessageDelayed(-2, 1000);

			} else if (msg.what == -2) {
				lastTime--;
				if (lastTime > 0) {
					yzmBtn.setText("(" + lastTime + " 秒)");
					handler.sendEmptyMessageDelayed(-2, 1000);
				} else {
					yzmBtn.setEnabled(true);
					yzmBtn.setText(R.string.btn_accept_yzm);
				}
			} else if (msg.what == 10) {
				// Final step of every successful path: open profile editing and close this screen.
				Intent intent = new Intent(context,
						ShowHomeEditInforActivity.class);
				goActivity(intent);
				finish();
			}else if(msg.what == -11){
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", msg.obj + "", null);
				yzmBtn.setEnabled(true);
				
			}else if(msg.what == 11){
				
				account=msg.obj.toString();
				SharedPreferences.Editor editor=shared.edit();
				// Saves the phone, the new account and the entered password so later logins can
				// use them.
				editor.putString(ShowFlagHelper.FLAG_USER_PHONE, phoneNumber);
				editor.putString(ShowFlagHelper.FLAG_USER_ACCOUNT, account);
				editor.putString(ShowFlagHelper.FLAG_USER_PASSWORD, password);
				editor.putString(ShowFlagHelper.FLAG_SSDK_QQ_WECHAR_TYPE,"");
				editor.commit();

				// arg1 of 1 takes the profile-upload path; any other value gets a chat token and
				// logs in directly.
				if(msg.arg1==1){
					doUpLoadBaicInfor();
				}else{
					new Thread(){
						public void run() {
							String token=ShowDataApplyHelpor.getInstalls().doGegLoginUserToken(handler,account,appVersion,51);//51获取融云token
							// A null token ends the thread silently, leaving the progress dialog
							// open.
							if(token!=null){
								new ShowLoginRongYunHelpor(shared).doLoginRongYun(handler,token, account, appVersion);
							}
						}
					}.start();
				}
			}else if(msg.what == -50){
				// -50 and -51 both clear the exit flag and close this screen.
				pDialog.dismiss();
				shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, false).commit();
				finish();
			}else if(msg.what == -51){
				pDialog.dismiss();
				shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, false).commit();
				finish();
			}else if(msg.what == -20){
				pDialog.dismiss();
				handler.sendEmptyMessage(10);
			}else if(msg.what == 20){
				// With no avatar URL there is nothing to upload, so the flow jumps to step 10.
				if(StringUtils.empty(filePath)){
					pDialog.dismiss();
					handler.sendEmptyMessage(10);
				}else{
					doLoadAvater(account);
				}
			}else if(msg.what==70){
			}else if(msg.what==71){//头像处理失败
				pDialog.dismiss();
				handler.sendEmptyMessage(10);
			}
		}
	};

}
