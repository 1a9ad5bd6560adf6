/*
 * Runs the login screen, which offers phone-and-password login and WeChat or QQ authorization
 * through ShareSDK. Each login path does its network work on a new worker thread, calling
 * ShowDataApplyHelpor and ShowLoginRongYunHelpor one step after another. A step runs only if the
 * one before it returned success or a non-null token. One Handler, created with the activity,
 * reacts to integer message codes. It dismisses dialogs, writes preferences, shows prompts and
 * opens the next screen. The handler, both login paths and the back handling share the fields, the
 * preferences in `shared` and the two progress dialogs.
 */
package com.talvoria.actions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.brirador.swvl.widget.ClearEditText;

import com.talvoria.actions.pages.ShowHomeEditInforActivity;
import com.talvoria.actions.pages.ShowWebViewActivity;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowGetLocalPointHelpor;
import com.talvoria.utils.ShowLoginRongYunHelpor;
import com.talvoria.utils.ShowMD5Helpor;
import com.talvoria.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 登陆类
 */
public class ShowLoginActivity extends ShowModelActivity {
	
	/**
	 * Assigned each time a password or third-party login starts, and dismissed by the handler's
	 * result branches.
	 */
	private ProgressDialog pDialog=null;
	private ClearEditText phoneEditText;
	private ClearEditText pwdEditText;
	private View bsr_login_wx_1,bsr_login_qq_1;
	private String rid;
	/**
	 * Holds "0" when the user may go straight to the home screen; any other value makes success
	 * branches prompt for profile completion. Set from msg.obj by codes 1 and 30, and forced to
	 * "0" by code -30.
	 */
	private String isWriterInfor;
	private String phoneNumber;
	private String pwd;
	
	/**
	 * 从退出页面返回，或者拦截进入
	 */
	private boolean isFromExit=false;
	
	/**
	 * 全局handler
	 */
	private Handler handler=new Handler(){
		// Runs on the main thread, because the Handler is built while the activity is constructed.
		// It dispatches on msg.what, so it can safely dismiss dialogs and start activities for the
		// worker threads.
		public void handleMessage(Message msg)
		{
			if(msg.what==-1)
			{
				// Code -1 shows the error text carried in msg.obj.
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示",msg.obj.toString(),null);
			}else if(msg.what==1){
				
				/*保存最后操作状态 */
				SharedPreferences.Editor editor=shared.edit();
				// Code 1 clears the exit flag so later back presses only finish this screen, and
				// remembers the phone for prefilling.
				editor.putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT,false);
				editor.putString(ShowFlagHelper.FLAG_USER_PHONE, phoneNumber);
				editor.commit();
				
				/*记录是否已经提交过信息*/
				isWriterInfor=msg.obj.toString();
			}else if(msg.what==-50){
				
				pDialog.dismiss();
				
				/*保存最后操作状态 */
				shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT,false).commit();;
				
				/*判断能否进入到首页，*/
				if("0".equals(isWriterInfor)){
					// Success with nothing left to fill in: opens the main screen with
					// FLAG_IS_LOGIN_ENTER and removes the login screen from the back stack.
					// Otherwise a prompt to complete the profile is shown and given this handler.
					Intent writerIntent=new Intent(context,ShowBsrHomeMainActivity.class);
					writerIntent.putExtra("FLAG_IS_LOGIN_ENTER", true);
					startActivity(writerIntent);
					ShowLoginActivity.this.finish();
				}else{
					ShowFlagHelper.doColsedDialog(context,"提示","登录成功，请完善您的个人资料！"," 确   定 ",handler);
				}
				
			}else if(msg.what==-51){
				
				// Same handling as -50. The third-party path passes 51 to doGegLoginUserToken,
				// while the password path passes 1.
				pDialog.dismiss();
				
				/*保存最后操作状态 */
				shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT,false).commit();;
				
				/*判断能否进入到首页，*/
				if("0".equals(isWriterInfor)){
					Intent writerIntent=new Intent(context,ShowBsrHomeMainActivity.class);
					writerIntent.putExtra("FLAG_IS_LOGIN_ENTER", true);
					startActivity(writerIntent);
					ShowLoginActivity.this.finish();
				}else{
					ShowFlagHelper.doColsedDialog(context,"提示","登录成功，请完善您的个人资料！"," 确   定 ",handler);
				}
				
			}else if(msg.what==-200){
				// Code -200 exits the whole application through the model.
				model.exit();
			}else if(msg.what==-400){
				// Code -400 opens profile editing and closes this screen.
				Intent writerIntent=new Intent(context,ShowHomeEditInforActivity.class);
				goActivity(writerIntent);
				finish();
			}else if(msg.what==66){
				
				/*弹回前面状态*/
				handler.sendEmptyMessage(-1000);
				ShowFlagHelper.doShortToast(context, "第三方授权成功");
				doLoginAndUpEvent();
				
			}else if(msg.what==-10){
				
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示","用户登录失败！",null);
				
			}else if(msg.what==10){
				// Code 10 means a third-party login with no stored phone number. It goes to the
				// main screen directly, skipping the push upload and profile check.
				pDialog.dismiss();
				
				/*判断能否进入到首页，*/
				Intent writerIntent=new Intent(context,ShowBsrHomeMainActivity.class);
				writerIntent.putExtra("FLAG_IS_LOGIN_ENTER", true);
				startActivity(writerIntent);
				ShowLoginActivity.this.finish();
			}else if(msg.what==-20||msg.what==20){
				
			}else if(msg.what==-30){
				// Code -30 treats the profile as complete so the flow can continue, and shows the
				// server message.
				isWriterInfor="0";
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示",msg.obj.toString(),null);
			}else if(msg.what==30){
				isWriterInfor=msg.obj.toString();
			} else if(msg.what==-1000){
				doShowCanClick(true,null);
				// mDialog exists only after a third-party attempt, so a -1000 sent from onResume
				// may find it null.
				if(mDialog!=null){
					mDialog.dismiss();
				}
			}
		}
	};
	
	/*
	 * 事件处理
	 */
	private View.OnClickListener listener=new View.OnClickListener()
	{
		public void onClick(View v) {
			
			
			/*隐藏软键盘信息*/
			hideSoftInputView();
			
			// The soft keyboard is hidden before any button is handled.
			switch (v.getId()) {
			
			//用户登录事件
			case R.id.btn_login_1:
				doLoginEvent();
				break;
			//免费注册
			case R.id.btn_register_login:
				goActivity(ShowRegisterActivity.class);
				break;
			//忘记密码
			case R.id.btn_unmenber_password:
				goActivity(ShowGetPasswordActivity.class);
				break;
			//查看用户协议
			case R.id.checkTextLink:
				Intent syxyIntent=new Intent(context,ShowWebViewActivity.class);
				syxyIntent.putExtra("FLAG_TITLE_NAME", "用户协议");
				syxyIntent.putExtra("FLAG_URL_TAG", "http://m.sample-app.example/site/agreement.html");
				startActivity(syxyIntent);
				break;
			case R.id.bsr_login_wx_1:
				// Both third-party buttons are disabled and the chosen one is marked selected
				// until -1000 restores them, which prevents two authorizations at once.
				doShowCanClick(false,bsr_login_wx_1);
				LoginBySSO(Wechat.NAME,context);
				
				break;
			case R.id.bsr_login_qq_1:
				doShowCanClick(false,bsr_login_qq_1);
				LoginBySSO(QQ.NAME,context);
				break;
				default:break;
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_login_view);
		initView();
		addEvent();
	}
	
	private void initView()
	{
		// Registers this activity with the application model, whose exit() the back handling and
		// code -200 use.
		model=(ApplicationModel)getApplication();
		model.addActivity(this);
		
		doSetTitleBar(true, "用户登录", false);
		
		// True when this screen was opened from the exit flow; the back handling then exits the
		// app instead of just finishing.
		isFromExit=getIntent().getBooleanExtra("FLAG_IS_HAS_EXIT", false);
		
		phoneEditText=(ClearEditText) findViewById(R.id.login_account);
		pwdEditText=(ClearEditText) findViewById(R.id.login_password);
		
		/*得到存储的手机号码*/
		phoneNumber=shared.getString(ShowFlagHelper.FLAG_USER_PHONE, "");
		// Prefills the last phone saved by code 1. The password below is read from
		// FLAG_USER_PASSWORD, a key this class never writes.
		phoneEditText.setText(phoneNumber);
		
		
		/*得到存储的登录密码*/
		pwd=shared.getString(ShowFlagHelper.FLAG_USER_PASSWORD, "");
		pwdEditText.setText(pwd);
		
		/*让密码光标到最后*/
		if(StringUtils.notEmpty(pwd)){
			// Places the cursor after the prefilled password; skipped when it is empty.
			pwdEditText.setSelection(pwd.length());
		}
		
		//获取推送注册ID
		rid=JPushInterface.getRegistrationID(getApplicationContext());
		
		
		/*触发获本地位置信息*/
		new ShowGetLocalPointHelpor(context).doLocalPointStart();
		
		/*触发隐藏键盘*/
		findViewById(R.id.showBasicView).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				hideSoftInputView();
			}
		});
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	// After 1.5 s the third-party buttons are re-enabled. This recovers the screen when
    	// returning from an authorization that left them disabled.
    	handler.sendEmptyMessageDelayed(-1000,1500);
    }

	@Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }

	
	private void addEvent()
	{
		findViewById(R.id.btn_login_1).setOnClickListener(listener);
		findViewById(R.id.btn_register_login).setOnClickListener(listener);
		findViewById(R.id.btn_unmenber_password).setOnClickListener(listener);
		findViewById(R.id.checkTextLink).setOnClickListener(listener);
		bsr_login_wx_1=findViewById(R.id.bsr_login_wx_1);
		bsr_login_wx_1.setOnClickListener(listener);
		bsr_login_qq_1=findViewById(R.id.bsr_login_qq_1);
		bsr_login_qq_1.setOnClickListener(listener);
	}
	
	
	
	/**
	 * 用户账号登录操作事件
	 */
	private void doLoginEvent()
	{
		
		/*获取到用户的登录信息*/
		phoneNumber=ShowFlagHelper.getEditTextStr(phoneEditText);
		// Phone and password are stored in fields so the worker thread and the code 1 handler can
		// read them.
		pwd=ShowFlagHelper.getEditTextStr(pwdEditText);
		
		/*校验手机号码格式*/
		Pattern p= Pattern.compile("1[3-9][0-9]{9}");
		// Checked with matches(), so the whole input must be 11 digits: a 1, then 3–9, then nine
		// digits. For example, "13812345678" passes, while "12812345678" fails on the second
		// digit.
		if(p.matcher(phoneNumber).matches()==false)
		{
			ShowFlagHelper.doColsedDialog(context, "提示","您输入的手机号码格式不正确，请输入的正确的手机号码",null);
		}else if(StringUtils.empty(pwd)){
			ShowFlagHelper.doColsedDialog(context, "提示","请输入您的密码！",null);
		}else{
			
			/*显示弹出框信息*/
			pDialog = ProgressDialog.show(context, "", "正在请求登录中，请稍等...");
			
			/*开启后台登录请求*/
			new Thread(){
				// Runs off the main thread. Login, profile check, token fetch and cloud-chat login
				// are chained, and each runs only if the previous one succeeded. The account is
				// the MD5 of the phone number, while the password is sent as entered.
				public void run()
				{
					/*md5加密登录的手机号码*/
					String account=ShowMD5Helpor.getMd532charLargerValue(phoneNumber);
					
					/*登录请求*/
					boolean isLoginOk=ShowDataApplyHelpor.getInstalls().doLogin(shared, handler, account, pwd, appVersion,1);
					if(isLoginOk)
					{
						
						/*只有用户信息填写后，才会取得*/
						boolean isOk=ShowDataApplyHelpor.getInstalls().isNeedAddInformations(handler, account, appVersion,1);
						if(isOk)
						{
							/*登陆云端*/
							String token=ShowDataApplyHelpor.getInstalls().doGegLoginUserToken(handler, account, appVersion,1);
							if(token!=null)
							{
								
								new ShowLoginRongYunHelpor(shared).doLoginRongYun(handler, token, account, appVersion);
							}
						}
					}
				}
			}.start();
		}
	}
	

	@Override
	public void goReturn(View view) {
		// Exits the app if the screen came from the exit flow, or if FLAG_IS_HAS_EXIT is true or
		// unset (it defaults to true). Success branches set it to false, so after a login, back
		// only finishes this screen.
		if(isFromExit){
			model.exit();
		}else if(shared.getBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT,true)){
			model.exit();
		}else{
			finish();
		}
	}

	/**
	 * 点击退出事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; other keys go to the default handling.
		boolean returnVal=true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isFromExit){
				model.exit();
			}else if(shared.getBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT,true)){
				model.exit();
			}else{
				finish();
			}
		}else{
			returnVal=super.onKeyDown(keyCode, event);
		}
		return returnVal;
	}
	
	/*ShareSDK集成处理 */
	private ProgressDialog mDialog=null;
	
	/*第三方授权登录操作事件*/
	public void LoginBySSO(String PlatformName,Context context)
	{
		// With no platform name, only the buttons are restored.
		if(PlatformName==null){
			doShowCanClick(true,null);
		}else{
			/*显示请求信息*/
			mDialog = ProgressDialog.show(this, "", "正在获取授权中...");
			
			ShareSDK.initSDK(context);
			Platform platform = ShareSDK.getPlatform(PlatformName);
			// An existing authorization is removed so each attempt authorizes again and reads
			// fresh user data.
			if (platform.isAuthValid()) {
				platform.removeAccount(true);
			}
			
			/*不采用SSO方式*/
			platform.SSOSetting(false);
			platform.setPlatformActionListener(new PlatformActionListener() {
				
				// These callbacks reach the UI only by messages to the handler, and only
				// ACTION_USER_INFOR results are acted on.
				public void onError(Platform platform, int action, Throwable t) {
					if (action==Platform.ACTION_USER_INFOR) {
						handler.sendEmptyMessage(-1000);
						ShowFlagHelper.doShortToast(context, "授权失败");
					}
					t.printStackTrace();
				}
				
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					if (action==Platform.ACTION_USER_INFOR) {
						PlatformDb platDB = platform.getDb();//获取数平台数据DB
						
						/*获取用户的性别*/
						String usergender=platDB.getUserGender();
						
						/*头像*/
						String icons=platDB.getUserIcon();
						
						/*openID*/
						String userId=platDB.getUserId();
						
						/*昵称*/
						String userName=platDB.getUserName();
						
						/*性别*/
						String sex=platDB.get("sex");
						
						try {
							userName=new String(userName.getBytes(),"utf-8");
						} catch (UnsupportedEncodingException e) {
						}
						
						SharedPreferences.Editor editor=shared.edit();
						
						editor.putString(ShowFlagHelper.FLAG_SSDK_SEX_TYPE,sex);
						editor.putString(ShowFlagHelper.FLAG_USER_NAME,userName);
						
						// QQ is stored as type "2". Its avatar URL loses its last two characters
						// and gains "140", so "a/40" becomes "a/140"; URLs of two characters or
						// fewer are stored as they are.
						if(platform.getName().equals(QQ.NAME)){
							editor.putString(ShowFlagHelper.FLAG_SSDK_QQ_WECHAR_TYPE,"2");
							
							if(icons.length()>2){
								String avatar=icons.substring(0,icons.length()-2);
								editor.putString(ShowFlagHelper.FLAG_USER_AVATAR,avatar+"140");
							}else{
								editor.putString(ShowFlagHelper.FLAG_USER_AVATAR,icons);
							}
						}else{
							// WeChat is stored as type "1", together with the MD5 of its unionid.
							String unionid=ShowMD5Helpor.getMd532charLargerValue(platDB.get("unionid"));
							editor.putString(ShowFlagHelper.FLAG_SSDK_WX_UNIONID,unionid);
							editor.putString(ShowFlagHelper.FLAG_SSDK_QQ_WECHAR_TYPE,"1");
							editor.putString(ShowFlagHelper.FLAG_USER_AVATAR,icons);
						}
						
						// The raw platform user id is kept, and its MD5 becomes the account that
						// doLoginAndUpEvent reads.
						editor.putString(ShowFlagHelper.FLAG_SSDK_QQ_WECHAR_ID_OLD,userId);
						editor.putString(ShowFlagHelper.FLAG_SSDK_QQ_WECHAR_ID,ShowMD5Helpor.getMd532charLargerValue(userId));
						
						// Only "m" maps to "1"; anything else, including null, maps to "2".
						if("m".equals(usergender)){
							editor.putString(ShowFlagHelper.FLAG_USER_SEX,"1");
						}else{
							editor.putString(ShowFlagHelper.FLAG_USER_SEX,"2");
						}
						
						editor.commit();
						// The commit happens before code 66, so doLoginAndUpEvent reads the values
						// just saved.
						handler.sendEmptyMessage(66);
					}
				}
				
				public void onCancel(Platform platform, int action) {
					if (action==Platform.ACTION_USER_INFOR) {
						handler.sendEmptyMessage(-1000);
						ShowFlagHelper.doShortToast(context, "取消授权");
					}
				}
			});
			// Starts authorization and the user-info request, whose result comes back through the
			// listener set above.
			platform.showUser(null);
		}
	}
	
	
	/**
	 * 第三方授权后，登录并且上传客户端Id
	 */
	private void doLoginAndUpEvent(){
		// The login runs on a worker thread using the third-party values saved by onComplete.
		pDialog = ProgressDialog.show(context,"","数据正在登陆中...");
		new Thread(){
			public void run()
			{
				/*得到本地保存的ID*/
				String justAccount=shared.getString(ShowFlagHelper.FLAG_SSDK_QQ_WECHAR_ID,"");
				// A missing type defaults to "1", the WeChat value.
				String type=shared.getString(ShowFlagHelper.FLAG_SSDK_QQ_WECHAR_TYPE,"1");
				String unionid=shared.getString(ShowFlagHelper.FLAG_SSDK_WX_UNIONID,"");
				/*开始登陆操作*/
				boolean isLogin=ShowDataApplyHelpor.getInstalls().doSSDKLogin(shared, handler, justAccount,type,unionid,appVersion,10);
				if(isLogin){
					/*成功登陆后触发上传设备键值对标签*/
					String nowAccount=shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT,justAccount);
					if(StringUtils.empty(shared.getString(ShowFlagHelper.FLAG_USER_PHONE,""))){
						handler.sendEmptyMessage(10);
					}else{
						
						// Uploads the push registration id read in initView, then runs the same
						// profile-check and cloud-login chain as the password path, with codes 30
						// and 51.
						ShowDataApplyHelpor.getInstalls().douploadRegisterJPush(handler, nowAccount, rid, appVersion,20);
						boolean isOk=ShowDataApplyHelpor.getInstalls().isNeedAddInformations(handler, nowAccount, appVersion,30);
						if(isOk)
						{
							/*登陆云端*/
							String token=ShowDataApplyHelpor.getInstalls().doGegLoginUserToken(handler, nowAccount, appVersion,51);
							if(token!=null)
							{
								new ShowLoginRongYunHelpor(shared).doLoginRongYun(handler, token, nowAccount, appVersion);
							}
						}
					}
				}
			};
		}.start();
	}
	
	/**
	 * 设置当前的按钮不能点击
	 * @param isCanClick
	 */
	private void doShowCanClick(boolean isCanClick,View choiceView){
		// Both buttons always change together. When disabling, choiceView must be non-null,
		// because it is marked selected; when enabling, it is ignored.
		bsr_login_wx_1.setEnabled(isCanClick);
		bsr_login_qq_1.setEnabled(isCanClick);
		if(isCanClick){
			bsr_login_wx_1.setSelected(false);
			bsr_login_qq_1.setSelected(false);
		}else{
			choiceView.setSelected(true);
		}
	}
}
