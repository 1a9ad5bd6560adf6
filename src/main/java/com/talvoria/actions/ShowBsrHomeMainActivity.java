package com.talvoria.actions;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.brirador.swvl.widget.BadgeView;

import com.talvoria.actions.home.ShowBsrHomeWdMainFragment;
import com.talvoria.actions.home.ShowBsrHomeZcMainFragment;
import com.talvoria.actions.home.ShowHomeSuperFragment;
import com.talvoria.actions.home.ShowHomexxFragment;
import com.talvoria.actions.home.ShowShViewFragment;
import com.talvoria.actions.pages.ShowBsrHomeFbzc1Activity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.entry.ShowNearPersonEntry;
import com.talvoria.helpor.LeaderHomePopHelper;
import com.talvoria.helpor.ShowDtShPopHelpor;
import com.talvoria.helpor.ShowHomeAdsPopHelpor;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowGetLocalPointHelpor;
import com.talvoria.utils.ShowLoginRongYunHelpor;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 主页
 */

@SuppressLint("HandlerLeak")
public class ShowBsrHomeMainActivity extends ShowModelActivity {
	private View zcTextView , wcTextView , xxTextView , wdTextView; //任务 , 微城 , 消息 , 我的
	private View titleBasicVuew; //标题栏
	private BadgeView xxBadgeView , noticeBadgeView; //消息 , 我的
	private ShowBsrHomeZcMainFragment zcMainFragment; //项目
	private ShowBsrHomeWdMainFragment wdFragment; //我的
	private ShowHomexxFragment xxFragment; //消息
	private ShowShViewFragment shViewFragment; //试货
	private FragmentManager manager; 
	private int choicePosition = 0 , oldChoicePosition = -1; //当前选择的位置 , 上一次选择的位置
	private long firstTime = 0; //上次按返回键的时间
	private List<ShowHomeSuperFragment> list = null; //各页面碎片
	private String account; //当前用户账号
	private boolean hasLoadBasicInfor = false , isneedLoginRongyun = false; //是否已经加载基础信息，是否需要登陆云服务器
	private List<ShowNearPersonEntry> adList = null; //广告
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.show_home_main_view);
		initView();
		addEvent();
	}

	//初始化控件属性
	private void initView(){
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		titleBasicVuew = findViewById(R.id.titleTopView);
		zcTextView = findViewById(R.id.bsr_home_zc);
		zcTextView.setOnClickListener(listener);
		wcTextView = findViewById(R.id.bsr_home_wc);
		wcTextView.setOnClickListener(listener);
		findViewById(R.id.bsr_home_03).setOnClickListener(listener);
		xxTextView = findViewById(R.id.bsr_home_xx);
		xxTextView.setOnClickListener(listener);
		wdTextView = findViewById(R.id.bsr_home_wd);
		wdTextView.setOnClickListener(listener);
		manager = getSupportFragmentManager();
		// The list index is the tab position (0 project, 1 trial, 2 placeholder, 3 chat, 4 mine);
		// onResume and doChoiceChangeContentShow cast by index, so this order must not change.
		list = new ArrayList<ShowHomeSuperFragment>();
		zcMainFragment = new ShowBsrHomeZcMainFragment(); //项目
		list.add(zcMainFragment);
		shViewFragment = new ShowShViewFragment(); //试货
		list.add(shViewFragment);
		// Index 2 only fills the slot for the middle button; that button opens the publish check
		// instead of switching tabs, and onResume never refreshes position 2.
		list.add(new ShowHomeSuperFragment());
		xxFragment = new ShowHomexxFragment(); //聊天
		list.add(xxFragment);
		wdFragment = new ShowBsrHomeWdMainFragment(); //我的
		list.add(wdFragment);
		xxBadgeView = new BadgeView(context, xxTextView);
		xxBadgeView.setBadgePosition(2);
		xxBadgeView.setText("0");
		xxBadgeView.hide();
		noticeBadgeView = new BadgeView(context, wdTextView);
		noticeBadgeView.setBadgePosition(2);
		noticeBadgeView.setText("0");
		noticeBadgeView.hide();
		isneedLoginRongyun = getIntent().getBooleanExtra(
				"FLAG_FROM_REGISTER_TAG", false); //是否需要登陆融云
		doControlRongPushEvent(); //融云服务控制
		// With no stored value (first time in home) the location is uploaded; later entries load the ads.
		if(shared.getBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_HOME, true))
			new ShowGetLocalPointHelpor(context).doLocalPointStart(); //发送登陆坐标地址
		try {
			// The value "2" earns the reward message and "1" the one-day-left message; both reset
			// the value to "0", so each message shows once per stored value.
			if ("2".equals(shared.getString(ShowFlagHelper.FLAG_USER_LOGINDAY,
					"0"))) {
				ShowFlagHelper
						.doColsedDialog(this, "提示",
								"恭喜您获赠1金币\n（每连续2天登陆即可获赠）",
								null);
				shared.edit()
						.putString(ShowFlagHelper.FLAG_USER_LOGINDAY, "0").commit();
			}else if("1".equals(shared.getString(ShowFlagHelper.FLAG_USER_LOGINDAY, "0"))){
				ShowFlagHelper
				.doColsedDialog(this, "提示",
						"每连续2天登陆即可获赠1金币\n（您还差一天）",
						null);
				shared.edit()
						.putString(ShowFlagHelper.FLAG_USER_LOGINDAY, "0").commit();
			}
		} catch (Exception e) {
		}
		//加载广告
		if(!shared.getBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_HOME, true) && isneedLoginRongyun | getIntent().getBooleanExtra("FLAG_IS_LOGIN_ENTER",
				false)){
			pDialog = ProgressDialog.show(context, "", "数据正在加载中，请等待...");
			new Thread(){ //广告
				public void run() {
					adList = ShowDataApplyHelpor.getInstalls().getLaunchAdvers(
							shared, handler, account, appVersion, 55);
					if(adList != null)
						handler.sendEmptyMessage(55);
				};
			}.start();
		}
	}
	
	//初始化控件事件
	private void addEvent(){
		// Falls back to the current position (0 at start) when the intent has no choice.
		int nowChoicePosition = getIntent().getIntExtra("FLAG_MAIN_CHOICE_POSITION", choicePosition);
		choicePosition = nowChoicePosition;
		doChoicePositionShow(choicePosition);
		doChoiceChangeContentShow(choicePosition);
		hasLoadBasicInfor = true;
	}

	//融云控制
	private void doControlRongPushEvent(){
		// Only runs when the intent carries both a token and a Rong URI.
		if (getIntent() != null && getIntent().hasExtra("PUSH_TOKEN") && getIntent().hasExtra("PUSH_INTENT")) { // push or shortcut  
            Uri uri = getIntent().getParcelableExtra("PUSH_INTENT");  
            String token = getIntent().getStringExtra("PUSH_TOKEN").toString();  
            String pathSegments;  
            String conversationType = null;  
            String targetId = null;  
              
            // A first path segment of "conversation" takes the type from the last segment in upper
            // case and targetId from the query; any other path is treated as a shortcut and leaves
            // type and targetId null.
            if (((String) uri.getPathSegments().get(0)).equals("conversation")) {  
                pathSegments = (String) uri.getPathSegments().get(0);  
              
                conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.getDefault())).toString();  
                targetId = uri.getQueryParameter("targetId").toString();  
            } else { // shortcut  
                pathSegments = uri.getLastPathSegment();  
            }  
            reconnect(token, pathSegments, conversationType, targetId);  
        } 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!isNetworkAvailable()){
			ShowFlagHelper
					.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
		}else{
			hasLoadTimes++; //记录加载次数
			// hasLoadBasicInfor is true right after onCreate, so the first resume skips this
			// refresh; it is cleared below, so later resumes refresh the current tab.
			if(!hasLoadBasicInfor && hasLoadTimes > 1 && choicePosition != 2){ //已经完成初始化，并且可以加载数据
				if(choicePosition == 0)
					((ShowBsrHomeZcMainFragment)list.get(choicePosition)).doControlEvent(); //首页滚动刷新
				else if(choicePosition == 1)
					((ShowShViewFragment)list.get(choicePosition)).doClickReflushData();
				else
					list.get(choicePosition).doClickReflushData();
			}
			hasLoadBasicInfor = false;
			new MyNoticeAsyncTask().execute();
			doLoadBasicNoticeInfor();
			try {
				if (broadcast == null)
					doRegisterBroadCasts(); //注册广播
				MobclickAgent.onResume(this);
			} catch (Exception e) {
			}
			// This repeats on every resume until message -50 clears the flag.
			if (isneedLoginRongyun) { // 需要登陆融云
				new Thread() {
					public void run() {
						try {
							if (account != null) {
								String token = ShowDataApplyHelpor.getInstalls()
										.doGegLoginUserToken(handler, account,
												appVersion, 1);
								if (token != null) { // 获取融云通讯账号成功
									new ShowLoginRongYunHelpor(shared).doLoginRongYun(
											handler, token, account, appVersion);
								}
							}
						} catch (Exception e) {
						}
					}
				}.start();
			}
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bsr_home_zc:
				choicePosition = 0;
				doChoicePositionShow(choicePosition);
				doChoiceChangeContentShow(choicePosition);
				break;
			case R.id.bsr_home_wc: //试货
				choicePosition = 1;
				doChoicePositionShow(choicePosition);
				doChoiceChangeContentShow(choicePosition);
				if(shared.getBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_SHACTION, true) && !isHasLoadShAction){
					isHasLoadShAction = true;
					new ShowDtShPopHelpor().doShowPopWindowLeaderView(context, titleBasicVuew); //新手引导
					shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_SHACTION, false).commit();
				}
				break;
			case R.id.bsr_home_xx:
				if(ShowFlagHelper.doAdjustCanOperator(context, shared)){
					choicePosition = 3;
					// The switch to the chat tab runs through message 0, so it happens after this
					// click returns rather than inside it.
					handler.sendEmptyMessage(0);
				}
				break;
			case R.id.bsr_home_wd:
				if(ShowFlagHelper.doAdjustCanOperator(context, shared)){
					choicePosition = 4;
					doChoicePositionShow(choicePosition);
					doChoiceChangeContentShow(choicePosition);
				}
				break;
			case R.id.bsr_home_03:
				if(ShowFlagHelper.doAdjustCanOperator(context, shared))
					doAdjustCanFbxxEvent(); 
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	int hasLoadTimes = 0;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				doChoicePositionShow(choicePosition);
				doChoiceChangeContentShow(choicePosition);
			}else if(msg.what == -77){ //刷新未读数量信息
				doLoadBasicNoticeInfor();
			}else if(msg.what == -88){ //强制下线
				ShowFlagHelper.showOfflineDialog(context, ApplicationModel.getInstalls()); //下线
			}else if(msg.what == -99){ //刷新数量
				new MyNoticeAsyncTask().execute();
			}else if(msg.what == -50){ //不需要登陆融云
				isneedLoginRongyun = false;
			}else if(msg.what == -51){ //融云登陆失败
				ShowBsrHomeMainActivity.doColsedDialog(context,
								"登录信息过期，请退出后重新登录账号！", handler);
			}else if(msg.what == -300){
				Intent intent = new Intent(context, ShowLoginActivity.class);
				intent.putExtra("FLAG_IS_HAS_EXIT", true);
				goActivity(intent);
				finish();
			}else if(msg.what == -44){ //服务器获取数据失败
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			}else  if(msg.what == 44){ //商户还在进行的事情不满足10个
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "您当前已经有众筹在进行中");
			}else  if(msg.what == 45){ //商户还在进行的事情满足10个
				pDialog.dismiss();
				Intent intent = new Intent(context, ShowBsrHomeFbzc1Activity.class); //亲友众筹
				intent.putExtra("FLAG_ISCANSEND10TAG", canChoiceTagEntry.getCityName());
				goActivity(intent);
			}else if(msg.what == -55){ //加载信息失败
				pDialog.dismiss();
			}else if(msg.what == 55){ //加载信息成功
				pDialog.dismiss();
				if(adList != null && adList.size() > 0){
					// Each ad saves its account and opens its own pop-up window.
					for(ShowNearPersonEntry entry : adList){
						ShowFlagHelper.doSharedSavaStr(shared, entry.getAccount());
						new ShowHomeAdsPopHelpor().doShowPopWindowLeaderView(context, titleBasicVuew, entry);
					}
				}
			}else if(msg.what == -56){ //加载信息
				pDialog = ProgressDialog.show(context, "", "数据正在加载中，请等待...");
				new Thread(){ //广告
					public void run() {
						adList = ShowDataApplyHelpor.getInstalls().getLaunchAdvers(
								shared, handler, account, appVersion, 55);
						if(adList != null)
							handler.sendEmptyMessage(55);
					};
				}.start();
			}			
		};
	};

	//刷新未读数量信息
	private void doLoadBasicNoticeInfor(){
		try {
			//未读数量
			int unReadCount = RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE);
			// A count of zero or less hides the badge; if Rong throws, the badge keeps its last
			// state.
			if(unReadCount > 0){
				xxBadgeView.setText(""+unReadCount);
				xxBadgeView.show();
			}else
				xxBadgeView.hide();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	//显示当前选择项的显示
	private void doChoicePositionShow(int choicePosition){
		if(choicePosition != oldChoicePosition){
			switch (choicePosition) {
			case 0:
				zcTextView.setSelected(true);
				wcTextView.setSelected(false);
				xxTextView.setSelected(false);
				wdTextView.setSelected(false);
				break;
			case 1:
				zcTextView.setSelected(false);
				wcTextView.setSelected(true);
				xxTextView.setSelected(false);
				wdTextView.setSelected(false);
				break;
			case 2:
				zcTextView.setSelected(false);
				wcTextView.setSelected(false);
				xxTextView.setSelected(false);
				wdTextView.setSelected(false);
				break;
			case 3:
				zcTextView.setSelected(false);
				wcTextView.setSelected(false);
				xxTextView.setSelected(true);
				wdTextView.setSelected(false);
				break;
			case 4:
				zcTextView.setSelected(false);
				wcTextView.setSelected(false);
				xxTextView.setSelected(false);
				wdTextView.setSelected(true);
				break;
			default:
				break;
			}
		}
	}
	
	//当选择改变时,显示界面内容
	private void doChoiceChangeContentShow(int position) {
		// Choosing the tab that is already shown does nothing.
		if (position != oldChoicePosition) {
			FragmentTransaction ft = manager
					.beginTransaction(); //碎片开启事务
			//是否添加进入
			if (!list.get(position).isAdded())
				ft.add(R.id.showContentLayout, list.get(position));
			// 当我的，试货或项目已经添加时,重新加载一次
			if (position == 4 || position == 1 || ((position == 0) && (oldChoicePosition != -1))) {
				list.get(position).doClickReflushData();
			}
			//隐藏上一个控件，显示当前选择的控件
			if (oldChoicePosition != -1) {
				ft.hide(list.get(oldChoicePosition));
				// Leaving the project tab stops its thread.
				if(oldChoicePosition == 0)
					((ShowBsrHomeZcMainFragment)list.get(0)).doClosedThread(); //关闭线程
			} 
			ft.show(list.get(position));
			ft.commit(); //碎片提交事务
			oldChoicePosition = position;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ishasExit = false;
		// Back is consumed here and returns true, so the default back handling never finishes this
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			doClickTwiceExit();
			ishasExit = true;
		} else
			ishasExit = super.onKeyDown(keyCode, event);
		return ishasExit;
	}
	
	//连续点击2次退出系统
	@Override
	public void onBackPressed() {
		doClickTwiceExit();
	}

	public void doClickTwiceExit() {
		// The time is stored on every press, so any two presses within 3000 ms count; for example,
		// presses at 10000 and 12500 ms send the user home, since 12500 < 13000.
		if (firstTime + 3000 > System.currentTimeMillis()) { // 3秒内第二次点击后退,程序退出
			try {
				((ShowBsrHomeZcMainFragment)list.get(0)).doClosedThread(); //关闭线程
			} catch (Exception e) {
			}
			// This brings up the launcher instead of finishing, so the activity stays in the task.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			ShowToast("再按一次,退出程序");
		}
		firstTime = System.currentTimeMillis();
	}
	
	private ShowBsrHomeMainXxBroadcastReceiver broadcast = null;
	//注册广播
	private void doRegisterBroadCasts() {
		if (broadcast == null) {
			broadcast = new ShowBsrHomeMainXxBroadcastReceiver(handler);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("com.talvoria.actions.showrongyunpushmessagebroadcast.actions");
			intentFilter.addAction("com.talvoria.actions.showexitoutbroadcast.actions");
			intentFilter.addAction("com.talvoria.actions.showjpushinmessagebroadcast.actions");
			registerReceiver(broadcast, intentFilter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set only when a receiver was registered, so the next instance's login
		// depends on its own intent extra.
		if (broadcast != null) {
			isneedLoginRongyun = true;
			unregisterReceiver(broadcast);
			broadcast = null;
		}
	}
	
	private void reconnect(final String token, final String conversation,
			final String conversationType, final String targetId) {
		
		// The token "defult" asks the user to log in again and does not connect.
		if(token.equals("defult")){
			ShowFlagHelper.doShortToast(context, "请重新登录后，在进行聊天！");
			return;
		}
		
		final ProgressDialog pDialog = ProgressDialog.show(context, "", "正在连接中...");
		try {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					pDialog.dismiss();
				}

				@Override
				public void onSuccess(String userId) {
					if (pDialog != null)
						pDialog.dismiss();

					// A conversation view opens only for the conversation path and only while the
					// connection state is CONNECTED; a shortcut path just dismisses the dialog.
					if (conversation.equals("conversation")) { // 通过会话列表进入
						if (RongIM
								.getInstance()
								.getCurrentConnectionStatus()
								.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) { // 融云已连接
							RongIM.getInstance().getConversation(
									Conversation.ConversationType.valueOf(conversationType),
									userId,
									new RongIMClient.ResultCallback<Conversation>() {

										@Override
										public void onSuccess(
												Conversation conversation) {
											Uri uri = Uri
													.parse("rong://"
															+ getApplicationInfo().packageName)
													.buildUpon()
													.appendPath(
															"conversation")
													.appendPath(
															conversationType)
													.appendQueryParameter(
															"targetId",
															targetId).build();
											startActivity(new Intent(
													Intent.ACTION_VIEW, uri));
										}

										@Override
										public void onError(RongIMClient.ErrorCode e) {
										}
									});
						}
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					pDialog.dismiss();
				}
			});
		} catch (Exception e) {
			pDialog.dismiss();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 with RESULT_OK refreshes the mine tab, and only while it is shown.
		if(resultCode == RESULT_OK && requestCode == 2){
			if(choicePosition == 4) //当前显示我的界面
				list.get(choicePosition).doClickReflushData();
		}
	
	}
	
	private boolean isHasLoad = false; //是否已经加载
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The guide is limited to one showing by the stored flag, which is written false right
		// after it opens; isHasLoad stays false.
		if(shared.getBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_HOME, true) && !isHasLoad){
			isHasLoad = false;
			new LeaderHomePopHelper().doShowHomeLeaderPopWindow(this, titleBasicVuew, handler); //首页新手引导
			shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_HOME, false).commit();
		}
	}
	private ProgressDialog pDialog = null;
	private void doAdjustCanFbxxEvent(){
		if(!isNetworkAvailable()){ //网络不可用  
			ShowFlagHelper
					.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
		}else{
			pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
			new Thread(){
				public void run() {
					// -44 is the code for a failed request, and the handler shows msg.obj as a
					// toast; a null result sends no message from here.
					canChoiceTagEntry = ShowDataApplyHelpor.getInstalls().doGetReleaseAccess(handler, account, appVersion, -44);
					if(canChoiceTagEntry != null){
						// City code "0" means a fund-raiser is already in progress (44); any other
						// code opens the publish page (45) with the entry's city name.
						if("0".equals(canChoiceTagEntry.getCityCode()))
							handler.sendEmptyMessage(44); //商户还在进行的事情不满足10个
						else
							handler.sendEmptyMessage(45); //商户还在进行的事情满足10个
					}
				};
			}.start();
		}
	}
	private boolean isHasLoadShAction = false; //是否已显示试货引导
	private ShowCityEntry canChoiceTagEntry = null;
	
	//获取新通知数量
	private class MyNoticeAsyncTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			return ShowDataApplyHelpor.getInstalls().dogetMyNewNotifyNum(handler, account, appVersion);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result is checked before num is used, so the text "null" never reaches the
			// badge.
			String num = result+"";
			if(result == null || "0".equals(num))
				noticeBadgeView.hide();
			else{
				noticeBadgeView.setText(num);
				noticeBadgeView.show();
			}
		}
		
	}

	
}
