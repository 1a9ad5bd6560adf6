/*
 * Launch screen that decides where the user goes next. onCreate sets up analytics, stores the
 * screen width and the JPush registration ID, and starts the location lookup. It then checks for
 * an app update on a background thread while a progress dialog shows. If there is no update, a
 * stored account that has not logged out is logged in again by doLoginEvent; otherwise the user is
 * sent to the guide or login screen. All background work reports back only through the handler,
 * whose what codes drive dialogs, preference flags and the next activity.
 */
package com.talvoria.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.talvoria.actions.pages.ShowHomeEditInforActivity;
import com.talvoria.actions.update.UpdateAPP;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowGetLocalPointHelpor;
import com.talvoria.utils.ShowLoginRongYunHelpor;
import com.talvoria.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/***
 * 功能说明:APP首页
 ***/

public class ShowBsrWelcomeActivity extends Activity{
     private Context context=this;
     private ApplicationModel model; 
     private SharedPreferences shared;
     private UpdateAPP updateAPP=null;
     private ProgressDialog dialog=null;
     private boolean isHasExit=false;
     /**
      * isWriterInfor is set by message 1 and read on -50. Any value other than "0", including null
      * when message 1 never arrived, sends the user to the profile page.
      */
     private String account,rid,appVersion,isWriterInfor;//是否完善个人资料 1代表未完 0 代表完了

     
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.activity_show_bsr_welcome);
		   // When an existing task is brought back from the launcher, this extra launcher instance
		   // closes itself instead of stacking a second welcome screen.
		   if (!isTaskRoot()) { 
			   Intent mainIntent =getIntent();
	           String action = mainIntent.getAction();
	           if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
	        	   this.finish(); 
	        	   return ;  
	           } 
		   } 
		   initView();//初始化		   
		   addEvent();//添加事件		   
		}
		
		private void initView() {
			 model=(ApplicationModel) getApplication();		
			 model.addActivity(this);
			 shared=model.shared;
			 appVersion=model.appVersion;
			 MobclickAgent.setDebugMode(false);
			 MobclickAgent.openActivityDurationTrack(false);
			 //智能统计策略（默认即是这种）：APP启动时立刻实时发送解析数据，APP关闭时等待未完成的Session上报完毕，避免意外丢失；
			 MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
			 //获取显示窗口的宽度 
			DisplayMetrics dm = new DisplayMetrics();
			Display display = this.getWindowManager().getDefaultDisplay();
			display.getMetrics(dm);
			int widths=dm.widthPixels;
			// Stored in shared preferences under a literal key, not a ShowFlagHelper constant, so
			// any reader must use the same string.
			shared.edit().putInt("FLAG_WIDOW_SIZE_TAG",widths).commit();
			//用作极光推送的唯一标志
			rid=JPushInterface.getRegistrationID(getApplicationContext());
		}

		private void addEvent() {
			// These two values are read once here, before doAdjustReflush starts the worker
			// threads that test them.
			isHasExit=shared.getBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, false);
			account=shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
			//获取本地地址
			ShowGetLocalPointHelpor localPointHelpor=new ShowGetLocalPointHelpor(context);
			localPointHelpor.doLocalPointStart();
			//检测是否有新的版本
			doAdjustReflush();
		}

		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(context); //统计时长
			JPushInterface.onResume(context);//极光推送
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(context);
			JPushInterface.onPause(context);//极光推送
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean kes = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
			     // Back is always consumed and closes the whole app through the model, not only
			     // this screen.
			     model.exit();//整个APP退出
			     kes=true;
			} else {
				kes = super.onKeyDown(keyCode, event);
			}
			return kes;
		}

		@Override
		protected void onDestroy() {
			// Dismissing here keeps a still-visible progress dialog from outliving the activity
			// window.
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			super.onDestroy();
		}

		
        /***
		 * 说明:检测版本更新，无需更新时自动登录或进入下一页
		 ***/
		private void doAdjustReflush() {
		  // Without a network the method returns early: no dialog, no worker thread, and the
		  // screen stays as it is.
		  if(!model.isNetworkAvailable()){
			  ShowFlagHelper.doShortToast(context,"您当前的网络暂不可用，请检测网络是否通畅");
			  return;
		  }
		    
		    dialog=ProgressDialog.show(ShowBsrWelcomeActivity.this, "", "获取服务请求中，请等待...");	    	
		    updateAPP=new UpdateAPP(ShowBsrWelcomeActivity.this, model);
		    // The update check runs off the main thread. Results go back as -10 when an update is
		    // found, -11 after 500 ms when there is no saved login, or -12 on any exception.
		    new Thread () {
				public void run() {
					  try{
							 boolean flags=updateAPP.isUpdateApp();
							 if(flags){
								  handler.sendEmptyMessage(-10);
							 }else{
								 if(!isHasExit&&StringUtils.notEmpty(account)){
									 doLoginEvent();
								}else{
									handler.sendEmptyMessageDelayed(-11,500);
								} 
							 }
						} catch (Exception e) {
								 handler.sendEmptyMessage(-12);
						} 									
				};
			}.start();	
		}	
		
	   /**
	    * Retry path for -30: repeats the login decision of doAdjustReflush but skips the update
	    * check.
	    */
	   private void doGoEnterEvent(){
		   dialog=ProgressDialog.show(ShowBsrWelcomeActivity.this, "", "获取服务请求中，请等待...");
		   new Thread () {
				public void run() {
					  if(!isHasExit&&StringUtils.notEmpty(account)){
						 doLoginEvent();
					  }else{
						handler.sendEmptyMessageDelayed(-11,500);
					  } 										
				};
		   }.start();	
	   }
		
		/**
		 * Created on the main thread with the activity, so every branch runs there and may touch
		 * dialogs and start activities. Codes -20 and 20 are accepted but do nothing.
		 */
		private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==-11){//加载主界面
					dialog.dismiss();
					// The first-in flag defaults to true, so a fresh install goes to the guide;
					// the guide screen clears it.
					if(shared.getBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_TAG, true)){//第一次进入
						startActivity(new Intent(context, ShowBsrLeaderActivity.class));
					}else{
						startActivity(new Intent(context, ShowLoginActivity.class));
					}
					finish();
				}else if(msg.what==-10){//有新的版本，整个APP提示
					dialog.dismiss();
					updateAPP.updateOldApp(handler);
				}else if(msg.what==-12){//检测更新出现异常
					dialog.dismiss();
					ShowFlagHelper.doColsedDialog(context, "更新提示","检测更新时网络出现了异常，请检测网络！", handler);
				}else if(msg.what==-30){//再次请求
					doGoEnterEvent(); 

				
				}else if(msg.what==-20||msg.what==20){	
					
				
					
				}else if(msg.what==-200){//关闭该界面
					finish();
				}else if (msg.what == -1) {// 非法登录，发送Token，或者直接登录
					dialog.dismiss();
					ShowFlagHelper.doShortToast(context,msg.obj.toString()+" ,请重新登录");
					handler.sendEmptyMessageDelayed(-103, 100);	
					
				}else if (msg.what == 1) {// 需不需要完善个人资料
					isWriterInfor=msg.obj.toString();	
				
					
				}else if (msg.what == -50) {// 登录成功
					dialog.dismiss();
					// A successful login clears the exit flag, so the next launch tries automatic
					// login again.
					shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, false).commit();
					   if ("0".equals(isWriterInfor)) {// 资料已完善，进入主页
							Intent intent=new Intent(context, ShowBsrHomeMainActivity.class);
							intent.putExtra("FLAG_IS_LOGIN_ENTER", true);
							startActivity(intent);
							finish();
					}else {
						ShowFlagHelper.doShortToast(context,"登录成功，请完善您的个人资料！");
						handler.sendEmptyMessageDelayed(-300, 100);
					} 
					
				}else if (msg.what == -51) {// 登录失败
					dialog.dismiss();
					ShowFlagHelper.doShortToast(context,"登录失败！原因是：" + msg.obj.toString() + " ,请重新登录");
					handler.sendEmptyMessageDelayed(-103, 100);

				}else if(msg.what==-100){//进入账号密码方式登录
					// doLoginEvent is re-entered on a new thread because its helper calls return
					// their results synchronously.
					new Thread(){ public void run(){ doLoginEvent(); } }.start();
				}else if(msg.what==-101){//进入引导页
					// -101 and -102 set the exit flag, so the next launch skips automatic login
					// and goes straight to the guide or login.
					shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, true).commit();
					if(shared.getBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_TAG, true)){//第一次进入
						startActivity(new Intent(context, ShowBsrLeaderActivity.class));
					}else{
						startActivity(new Intent(context, ShowLoginActivity.class));
					}
					finish();
				}else if(msg.what==-102){//只有退出APP
					shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, true).commit();
					finish();
				}else if(msg.what==-103){//上次的登录出错，需要重新退出一次
					shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, false).commit();
					if(shared.getBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_TAG, true)){//第一次进入
						startActivity(new Intent(context, ShowBsrLeaderActivity.class));
					}else{
						startActivity(new Intent(context, ShowLoginActivity.class));
					}
					finish();
				}else if(msg.what==-300){
					startActivity(new Intent(context, ShowHomeEditInforActivity.class));
					finish(); 
				}
				
				
				
			}
		};
		
	/**
	 * 自动登录（SSDK账号或普通账号）
	 */
	private void doLoginEvent() {
		// Re-reads the account from preferences rather than using the field. Every caller here
		// runs this on a worker thread.
		String account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		String pwd = shared.getString(ShowFlagHelper.FLAG_USER_PASSWORD, "");
		String type = shared.getString(ShowFlagHelper.FLAG_SSDK_QQ_WECHAR_TYPE, "");
		// A non-empty third-party login type selects the SSDK path. On success the profile is
		// treated as complete and -50 is sent directly; otherwise nothing is sent from here.
		if (StringUtils.notEmpty(type)) {// SSDK形式的账号登录
			String justNowAccount=shared.getString(ShowFlagHelper.FLAG_SSDK_QQ_WECHAR_ID, "");
			String unionid=shared.getString(ShowFlagHelper.FLAG_SSDK_WX_UNIONID,"");
			boolean isLoginOk=ShowDataApplyHelpor.getInstalls().doSSDKLogin(shared, handler, justNowAccount, type, unionid, appVersion,1);
			if(isLoginOk){
				 isWriterInfor="0";
				 handler.sendEmptyMessage(-50);
			}
			
		}else {//正常URL形式的login
			// 向后台统计添加用户的信息，如极光推送使用的极光registerRid。用于实时消息的即时推送，
			 ShowDataApplyHelpor.getInstalls().douploadRegisterJPush(handler, account, rid,appVersion, 20);
			// An empty saved password skips login and sends -11, so the user lands on the guide or
			// login.
			if(StringUtils.empty(pwd)){
				handler.sendEmptyMessage(-11);
			}else{//登录开始
				// Each step runs only if the previous one succeeded: login, profile check, token
				// fetch, then RongYun login. This method itself sends no result message on this
				// path, so further routing depends on whatever the helpers post to the handler.
				boolean isLoginOk=ShowDataApplyHelpor.getInstalls().doLogin(shared, handler, account, pwd, appVersion, 1);
				if(isLoginOk){//登录成功
					boolean isOk=ShowDataApplyHelpor.getInstalls().isNeedAddInformations(handler, account, appVersion, 1);
					if(isOk){
						String token=ShowDataApplyHelpor.getInstalls().doGegLoginUserToken(handler, account, appVersion, 1);
						if(token!=null){
							 //登录融云即时对话系统
							 new ShowLoginRongYunHelpor(shared).doLoginRongYun(handler,token,account,appVersion);
						}
					}						
				}
			}
		}
	}
}
