/*
 * Shows one crowdfunding activity in detail: a header with the creator and coin counts, a
 * status-dependent middle section with a live timer, and a paged list under three tabs (type "0"
 * and "1" vote records, "2" message board). Every server call runs on a plain thread or AsyncTask
 * through ShowDataApplyHelpor or ShowDataDtApplyHelpor, which is given the shared handler plus a
 * message code, and results come back as Message codes that the handler turns into view updates or
 * follow-up calls. The fields entry, zcVoteList, lybList, type and currentPage are shared between
 * those threads and the UI, guarded only by the isLoading and isLoadRecycler flags. onResume
 * always selects tab "0" and reloads through doLoadDataEvent, which ends in doShowContent; onPause
 * and onDestroy stop the timer loops by clearing isShowingView.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brirador.swvl.widget.CircularImage;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshView.SimpleXRefreshListener;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowBsrHomeMainActivity;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.entry.ShowZcShareInforEntry;
import com.talvoria.entry.ShowZcVoteRecordEntry;
import com.talvoria.helpor.LeaderHomePopHelper;
import com.talvoria.helpor.ShowHomeZcDetailsVoteRecordListAdapter;
import com.talvoria.helpor.ShowPhotoScalePopHelpor;
import com.talvoria.helpor.ShowVoteDefinePopHelpor;
import com.talvoria.helpor.ShowZcDetailsLyListAdapter;
import com.talvoria.helpor.ShowZcDetailsLybAddHelpor;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ScrollListView;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowRongIMChartHelpor;
import com.talvoria.utils.ShowSpinnerHelpor;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * context, shared, appVersion, doSetTitleBar, doColsedDialog, isNetworkAvailable and
 * onClickTurnFullScreens are not declared here, so they come from ShowModelActivity or its
 * parents.
 */
public class ShowBsrHomeZcAllDetailActivity extends ShowModelActivity{
	private ImageView zc_item_image,zc_item_tag_image;
	private CircularImage zc_item_avater;
	private TextView zc_details_btn_tp;
	private View zc_details_btn_lt,zc_details_btn_wdtp;
	private ProgressBar zc_item_progress;
	private TextView zc_item_age,zc_item_mc,zc_item_collage,default_zc_d_date,zc_item_place,zc_item_places,
	                 zc_item_rote,zc_item_now_count,zc_item_all_count,zc_item_last_count,zc_details_default_time,
	                 zc_details_default_address,zc_details_default_introduce;
	private XRefreshView outView;//下拉刷新的主VIEW
	private ScrollListView listView;
	private View default_zc_d_gz;//众筹规则
	private View default_zc_d_gzs;
	private View default_zc_vote_record_bctpjl,default_zc_vote_record_bcgxb,default_zc_vote_record_lyb;
	private View default_zc_details_add_ly;
	private View zc_details_error2start_layout,zc_details_over2end_layout,zc_details_start_layout,zc_details_error2start_content;
	private View zc_details_record_top;//投票记录表头
	private View zc_item_places_layout;//影院信息布局
	private View zc_details_btn_tp_spit;
	private TextView zc_details_btn_dyp;
	private View titleBasicVuew,bsr_jb_view;//标题栏
	private String isHasGetTag;//是否已经领取了电影票
	//投票者查询的布局
	private TextView zc_details_jx_now2xyhm,default_zc_d_date1,default_zc_d_date2,default_zc_d_date3,default_zc_d_date4;
	private View zc_details_xq;
	private View default_zc_d_date1_1,default_zc_d_date2_1;
	//获奖者的信息
	private View zc_details_over_layout,zc_details_over_layout_spit;
	private CircularImage zc_details_over_avater;
	private TextView zc_details_over_mc,zc_details_over_count;
	private ShowSpinnerHelpor helpor;
	private ImageLoader imageLoader;
	
	private ViewSwitcher viewSwitcher;
	/**
	 * type names the selected list tab and is read by the load threads and the load-more tasks;
	 * isCanCharSatues keeps the chat check answer from message 115 so the later -104 confirmation
	 * can pick the matching follow-up.
	 */
	private String type="0",isCanCharSatues;
	private ShowHomeZcDetailsVoteRecordListAdapter voteRecordAdapter;//投票记录
	private ShowZcDetailsLyListAdapter lybAdapter;//留言板
	private String states="2";//1：表示进行中，2，表示已开奖，0，表示将要开始，3，已失败
	private ShowHomeZcEntry entry=null;
	private List<ShowZcVoteRecordEntry> zcVoteList=null;//投票记录列表
	private List<ShowDtAccountEntry> lybList;
	/**
	 * Read from the FLAG_CHOICE_ACTIVITY_TAG extra with -1 as default; doShowContent forces it to
	 * 0 when the viewer owns the crowdfunding, and doShowBottomLayout and the main button branch
	 * on it.
	 */
	private int isChoiceFromTag=-1;//是否来自于选项卡中的进行中
	private String account;
	private String lat,lng;
	private String activityID;//活动ID,
	private boolean isNeedHomeReflush=false;
	/**
	 * Index of the next page to request; a full reload passes 0 through currentPage++ and leaves
	 * it at 1, and each successful load-more passes the current value and then increments it.
	 */
	private int currentPage = 0;
	private int pageSize = 10;
	private String reportContent="";//举报内容
	private ShowZcShareInforEntry sharedEntry=null;//分享内容的
	private ShowPhotoScalePopHelpor scalePopHelpor=null;
	
	private List<ShowCityEntry> reportList;//举报内容的列表
	/**
	 * desThread runs the countdown and addThread the count-up; null means none is running, which
	 * is the only case in which doChangeSeconds or doChangeSecondsAdd start a new one.
	 */
	private Thread desThread,addThread;
	/**
	 * isLoading blocks a second full reload; isLoadRecycler blocks tab switches while a page load
	 * is running; isreflush marks a pull-to-refresh reload; isShowingView keeps both timer loops
	 * alive.
	 */
	private boolean isLoading=false;
	private boolean isLoadRecycler=false;
	private boolean isreflush=false,isShowingView=true;
	private boolean isHasLoad=false;
	
	//这里是控制其它投票数文件的变量
	private int totalCounts=10;//总金币数
	private int lastCounts=0;//剩余金币数
	private int currentCount=0;
	private String roleFlag="0";//分享者角色，为0时不通知后台
	/**
	 * Timer value: the count-up sets it to useTime times 1000, and the countdown starts from
	 * getCountDown and subtracts 10 for each 10 ms sleep, so both loops treat it as milliseconds.
	 */
	private long seconds=0;
	/*
	 * 展示从某个页面传过的内容
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Generic failure: shows the text and clears all three loading flags so
			// pull-to-refresh and tab switching work again.
			if(msg.what==-1){
				doColsedDialog(context, ""+msg.obj.toString(), handler);
				isLoadRecycler=false;
				isLoading=false;
				isreflush=false;
			}
			else if(msg.what==-11){
				doShowContent();
				isLoadRecycler=false;
				isLoading=false;
			}
			else if(msg.what==-300){
				setResult(RESULT_OK);
				finish();
			}
			else if(msg.what==0){
				doShowContent();
				isLoading=false;
			}
			else if(msg.what==-12){
				voteRecordAdapter=new ShowHomeZcDetailsVoteRecordListAdapter(context, null, type);
				listView.setAdapter(voteRecordAdapter);
				ShowFlagHelper.doShortToast(context, ""+msg.obj.toString());
				isLoadRecycler=false;
			}
			else if(msg.what==-16){
				ShowFlagHelper.doShortToast(context, ""+msg.obj.toString());
			}
			else if(msg.what==12){
				voteRecordAdapter=new ShowHomeZcDetailsVoteRecordListAdapter(context, zcVoteList, type);
				listView.setAdapter(voteRecordAdapter);
				isLoadRecycler=false;
			}
			else if(msg.what==-13){
				lybAdapter=new ShowZcDetailsLyListAdapter(context, null, handler, false);
				listView.setAdapter(lybAdapter);
				ShowFlagHelper.doShortToast(context, ""+msg.obj.toString());
				isLoadRecycler=false;
			}
			else if(msg.what==13){
				lybAdapter=new ShowZcDetailsLyListAdapter(context, lybList, handler, false);
				listView.setAdapter(lybAdapter);
				isLoadRecycler=false;
			}
			else if(msg.what==-14){
				doAddLybEvent(msg.obj.toString());
			}
			else if(msg.what==-15){
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "留言失败", msg.obj.toString(), null);
			}
			else if(msg.what==15){
				pDialog.dismiss();
				doChangeShowLybEvent();
			}
			else if(msg.what==-55){//刷新数据
				doShowChoiceChangTpjl("0");
				doLoadDataEvent();
			}
			else if(msg.what==80){
				pDialog.dismiss();
				helpor.doShowAlertDialog(context, "举报理由", reportList, handler, -81);
			}
			else if(msg.what==-81){
				reportContent=msg.obj.toString();
				doReportEvent();
			}
			else if(msg.what==-85 || msg.what==-80){
				pDialog.dismiss();
				doColsedDialog(context, ""+msg.obj.toString(), null);
			}
			else if(msg.what==85){
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "举报成功！");
			}
			else if(msg.what==-91){
				
			}
			else if(msg.what==91){
				doShowShareEvent(context, null, sharedEntry, handler);
			}
			else if(msg.what==-90){
				pDialog.dismiss();
				doColsedDialog(context, ""+msg.obj.toString(), null);
			}
			else if(msg.what==90){
				pDialog.dismiss();
				handler.sendEmptyMessage(91);//情况一，调到分享界面	
			}
			else if(msg.what==-115){
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			}
			else if(msg.what==115){
				pDialog.dismiss();
				isCanCharSatues=msg.obj.toString();
				if("0".equals(isCanCharSatues)){//表示可以聊天
					handler.sendEmptyMessage(110);
				}
				else if("1".equals(isCanCharSatues)){
					ShowFlagHelper.doSureDialog(context, getString(R.string.default_chart_need_fqzc), "发起众筹", "取消", handler);
				}
				else if("2".equals(isCanCharSatues)){
					ShowFlagHelper.doSureDialog(context, getString(R.string.default_chart_need_vote), "投TA一金币", "取消", handler);
				}
				else{
					ShowFlagHelper.doSureDialog(context, getString(R.string.default_chart_need_yq), "发起邀请", "取消", handler);
				}
			}
			else if(msg.what==110){
				// Opens a chat with the crowdfunding's creator, using the account, nickname and
				// avatar from entry.
				new ShowRongIMChartHelpor(shared, ShowBsrHomeZcAllDetailActivity.this, handler, entry.getAccount(), entry.getNickname(), entry.getAvatar()).doChartEvent();
			}
			else if(msg.what==-105){
				
			}
			else if(msg.what==-104){
				// Follow-up after the confirm dialog: "1" opens the create page, "2" votes unless
				// canVote is "0", and any other status sends an invite.
				if("1".equals(isCanCharSatues)){
					Intent intent=new Intent(context, ShowBsrHomeFbzc1Activity.class);
					startActivity(intent);
				}
				else if("2".equals(isCanCharSatues)){
					if("0".equals(entry.getCanVote())){//10金币类众筹只能投一次票
						zc_details_btn_tp.setEnabled(false);
						ShowFlagHelper.doShortToast(context , "您已投过10金币类的众筹");
					}
					else{
						doTurnVoteEvent();
					}
				}
				else{
					doSendYqEvent(entry.getAccount());
				}
			}
			else if(msg.what==-2){
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			}
			else if(msg.what==2){
				pDialog.dismiss();
				doColsedDialog(context, "邀请成功！", null);				
			}
			else if(msg.what==-200){
				doTurnVoteEvent();
			}
			else if(msg.what==-199){
				// Posted after a WeChat Moments or QZone share; a role of "0" means the share is
				// not reported.
				if(!"0".equals(roleFlag)){
					dohaveSharedSuccessActivity();
				}
			}
			else if(msg.what==-198){
				
			}
			else if(msg.what==198){
				
			}
			else if(msg.what==-40){
				//进入个人资料
				Intent intent=new Intent(context , ShowBsrPersonInforActivity.class);
				// arg1 is a position in lybList, so this relies on the board list being the one
				// loaded.
				intent.putExtra("FLAG_PERSON_ID", lybList.get(msg.arg1).getAccount());
				startActivityForResult(intent, 2);
			}
			else if(msg.what==-10){
				// arg1 is the coin count picked in the vote pop-up; doGoPayMoneyByChoice rejects
				// zero or less.
				currentCount=msg.arg1;
				doGoPayMoneyByChoice();
			}
			else if(msg.what==-30){
				// Unlike the other result branches, this one checks pDialog for null before
				// dismissing it.
				if(pDialog!=null){
					pDialog.dismiss();
				}
				ShowFlagHelper.doColsedDialog(context, "提示",msg.obj.toString(), handler);
			}
			else if(msg.what==30){
				pDialog.dismiss();
				// Vote order created: obj is its id; the total is stored and FLAG_CHOICE_CAN_VOTE
				// reset to -1 before the payment page opens.
				shared.edit().putInt("FLAG_CHOICE_VOTE_TOTAL", totalCounts).commit();
				shared.edit().putInt("FLAG_CHOICE_CAN_VOTE",-1).commit();
				Intent intent3=new Intent(context , ShowMoneyPayForVoteActivity.class);
				intent3.putExtra("FLAG_CHOICE_VOTE_ID", msg.obj.toString());
				intent3.putExtra("FLAG_CHOICE_ACTIVITYID", activityID);
				startActivity(intent3);
			}
			else if(msg.what==-1999){
				// Undoes the onClickTurnFullScreens(true) made when the large image opens; the
				// image pop-up helper is given this handler.
				onClickTurnFullScreens(false);
			}
		}
	};
	
	/**
	 * Set in doShowContent according to the coin total and shown as a toast when the tag image is
	 * tapped.
	 */
	private String toastStr="";
	/**实现监听*/
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.zc_item_image://查看大图
					// The image pop-up helper is created on first use and reused afterwards.
					if(scalePopHelpor ==null){
						scalePopHelpor=new ShowPhotoScalePopHelpor(handler);
					}
					if(entry!=null){
						scalePopHelpor.doShowPopWindow(context, titleBasicVuew, entry.getImageUrl());
						onClickTurnFullScreens(true);
					}
					break;
				case R.id.bsr_jb_view://举报
					if(ShowFlagHelper.doAdjustCanOperator(context, shared)){
						// getOwner "1" marks the viewer's own crowdfunding, which cannot be
						// reported.
						if(entry!=null && "1".equals(entry.getOwner())){
							ShowFlagHelper.doShortToast(context, "自己不能举报自己");
						}
						else{
							doLoadReportContent();
						}
					}
					break;
				case R.id.zc_item_avater:
					Intent personIntent =new Intent(context , ShowBsrPersonInforActivity.class);
					personIntent.putExtra("FLAG_PERSON_ID", entry.getAccount());
					startActivity(personIntent);
					break;
				case R.id.zc_details_xq:
					Intent jxxqIntent=new Intent(context , ShowBsrZcJxDetailsActivity.class);
					jxxqIntent.putExtra("FLAG_CHOICE_ACTIVITYID", entry.getId());
					startActivity(jxxqIntent);
					break;
				case R.id.zc_details_over_layout://进入个人资料	
					Intent overpersonIntent =new Intent(context , ShowBsrPersonInforActivity.class);
					overpersonIntent.putExtra("FLAG_PERSON_ID", entry.getLuckyDogAccount());
					startActivity(overpersonIntent);
					break;
				case R.id.default_zc_d_gz:
				case R.id.default_zc_d_gzs:
					Intent zcgzIntent=new Intent(context , ShowBsrHomeZcDetailGzActivity.class);
					zcgzIntent.putExtra("FLAG_TITLE_NAME", "众筹规则");
					zcgzIntent.putExtra("FLAG_CONTENT_RESOURCE_ID", R.drawable.default_zc_gz);
					startActivity(zcgzIntent);
					break;
				case R.id.default_zc_vote_record_bctpjl:
					// A running page load writes zcVoteList or lybList and currentPage from its
					// thread, so switching tabs before it ends is refused.
					if(isLoadRecycler){
						ShowFlagHelper.doShortToast(context, "数据未加载完成，请等待...");
					}
					else{
						doChoiceTpjl("0");	
					}
					break;
				case R.id.default_zc_vote_record_bcgxb:
					if(isLoadRecycler){
						ShowFlagHelper.doShortToast(context, "数据未加载完成，请等待...");
					}
					else{
						doChoiceTpjl("1");	
					}
					break;
				case R.id.default_zc_vote_record_lyb:
					if(isLoadRecycler){
						ShowFlagHelper.doShortToast(context, "数据未加载完成，请等待...");
					}
					else{
						doChoiceTpjl("2");	
					}
					break;
				case R.id.default_zc_details_add_ly:
					ShowZcDetailsLybAddHelpor helpor=new ShowZcDetailsLybAddHelpor();
					helpor.doShowAlertDilaog(context, handler);
					break;
				case R.id.zc_details_btn_dyp:
					// The ticket page opens only from tab 0 and only while the award has not been
					// taken ("0").
					if(isChoiceFromTag==0){//领电影票
						if("0".equals(isHasGetTag)){
							Intent cinemaIntent=new Intent(context , ShowCinemaChoiceActivity.class);
							cinemaIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityID);
							startActivity(cinemaIntent);
						}
					}
					break;
				case R.id.zc_details_btn_wdtp:
					if(ShowFlagHelper.doAdjustCanOperator(context, shared)){
						Intent wdtpIntent=new Intent(context , ShowBsrVoteRecordActivity.class);
						wdtpIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityID);
						wdtpIntent.putExtra("FLAG_CHOICE_SCAN_VOTE", false);
						// The my-votes page may vote only when canVote is not "0" and the
						// crowdfunding has not started yet.
						if(!"0".equals(entry.getCanVote()) && "0".equals(states)){
							wdtpIntent.putExtra("FLAG_IS_CAN_VOTETAG", true);
						}
						else{
							wdtpIntent.putExtra("FLAG_IS_CAN_VOTETAG", false);
						}
						startActivity(wdtpIntent);
					}
					break;
				case R.id.zc_details_btn_lt:
					if(ShowFlagHelper.doAdjustCanOperator(context, shared)){
						if(entry!=null){
							doAdjustCanDoChar(entry.getAccount());//能否创建聊天室
						}
					}
					break;
				case R.id.zc_details_btn_tp:
					//isChoiceFromTag =0两种状态
					if(isChoiceFromTag==0){
						if("2".equals(states)){
							new ShowRongIMChartHelpor(shared, ShowBsrHomeZcAllDetailActivity.this, handler, entry.getLuckyDogAccount(), entry.getLuckyDogNickname(), entry.getLuckyDogAvatar()).doChartEvent();
						}
						else{
							Intent intent1=new Intent(context , ShowBsrVoteRecordActivity.class);
							intent1.putExtra("FLAG_CHOICE_SCAN_VOTE",true);
							intent1.putExtra("FLAG_CHOICE_ACTIVITYID", activityID);
							startActivity(intent1);
						}
					}
					else if(isChoiceFromTag==2 && "0".equals(isHasGetTag)){//跳到评价
						// From tab 2 with the meeting not yet confirmed, the button opens the
						// evaluation page.
						Intent pjIntent=new Intent(context, ShowPjPageActivity.class);
						pjIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityID);
						pjIntent.putExtra("FLAG_PERSON_ID", entry.getAccount());
						pjIntent.putExtra("FLAG_IS_HAVE_GET_AWARD", entry.getHaveGetAward());
						startActivity(pjIntent);
					}
					else{
						if(ShowFlagHelper.doAdjustCanOperator(context, shared)){
							//投票接口
							if("2".equals(entry.getCanVote())){//表示已经投票
								ShowFlagHelper.doShortToast(context , "10金币类众筹每天只能投一次，您已投过");
							}
							else if("3".equals(entry.getCanVote())){
								ShowFlagHelper.doShortToast(context , "10金币类众筹不能对同一个人投两金币");
							}
							else if(Integer.parseInt(entry.getTotalNum())==10){
								ShowFlagHelper.doColsedDialog(context, "提示", getString(R.string.default_fb_notice_frist_votes_10),handler);
							}
							else{
								doTurnVoteEvent();
							}
						}
					}
					break;
			}
		}
	};
	
	/**
	 * Shared progress dialog: each request method assigns a new one, and the matching result
	 * branch dismisses it.
	 */
	private ProgressDialog pDialog=null;
	/**
	 * Countdown loop: while the view is shown and at least 10 ms remain, it posts the
	 * day/hour/minute split to the UI, sleeps 10 ms and subtracts 10, so starting at 25 it shows
	 * 25 and 15 and leaves the loop at 5. The posted runnable reads seconds when it runs, which
	 * may be after further decrements.
	 */
	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			while(isShowingView && seconds>=10){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doShowLastTimes(ShowFlagHelper.getSecond2DateArray(seconds));
					}
				});
				try {
					Thread.sleep(10L);
					seconds-=10;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Reached at 10 or less when the time ran out (10 goes to 0 and exits): timers stop
			// and -55 reloads the page. When the loop ended because isShowingView was cleared with
			// time left, the else branch paints the final value once.
			if(seconds<=10L){//结束，通知界面
				isShowingView=false;
				handler.sendEmptyMessageDelayed(-55,10L);
			}
			else{
				// Copied into a final local so the posted runnable paints exactly this value and
				// not a later one.
				final long lastSeconds=seconds;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doShowLastTimes(ShowFlagHelper.getSecond2DateArray(lastSeconds));
					}
				});
			}
		}
	};
	private Runnable addRunnable=new Runnable() {
		@Override
		public void run() {
			// Count-up for a crowdfunding that has not started. seconds holds milliseconds and
			// grows by 1000 each second until isShowingView is cleared or addThread no longer
			// refers to this thread.
			while(isShowingView && Thread.currentThread()==addThread){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							default_zc_d_date.setText(ShowFlagHelper.getSecond2Date(seconds));
						}catch (Exception e) {}
					}
				});
				try {
					Thread.sleep(1000L);
					seconds+=1000L;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Starts the countdown only when none is registered; isShowingView ends up true, which the
	 * loop needs or it would exit at once. doClosedThread nulls desThread, so the next
	 * doShowContent after a resume starts a fresh thread.
	 */
	private void doChangeSeconds() {
		if(desThread==null){
			try{
				isShowingView=false;
				desThread=null;
				isShowingView=true;
				desThread=new Thread(runnable);
				desThread.start();
			}catch (Exception e) {}
		}
	}
	
	/**
	 * Same pattern for the count-up; replacing addThread also ends an older count-up loop, since
	 * that loop keeps running only while addThread is its own thread.
	 */
	private void doChangeSecondsAdd() {
		if(addThread==null){
			try{
				isShowingView=false;
				addThread=null;
				isShowingView=true;
				addThread=new Thread(addRunnable);
				addThread.start();
			}catch (Exception e) {}
		}
	}

	/**
	 * OnCreate
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the screen on while this page is shown; no data is loaded here, because onResume
		// does the first load.
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.show_bsr_home_zc_all_details);
		addThread=null;desThread=null;
		isShowingView=true;
		initView();
		addEvent();
	}

	/**
	 * 几个控件的初始化
	 */
	private void initView() {
		// Reads the extras that decide the return path, the crowdfunding id and the source tab;
		// account falls back to an empty string when no user is stored.
		doSetTitleBar(true, "众筹详情", true);
		doSetTitleBarSettingImage(R.drawable.nav_share, "");
		isNeedHomeReflush=getIntent().getBooleanExtra("FLAG_IS_NEED_HOME_REFLUSH",false);//是否返回至前面页面刷新
		account=shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		activityID=getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID");//拿到当前的活动
		isChoiceFromTag=getIntent().getIntExtra("FLAG_CHOICE_ACTIVITY_TAG",-1);//是否来自于选项卡中的进行中	

		zc_item_image=(ImageView) this.findViewById(R.id.zc_item_image);
		zc_item_avater=(CircularImage) this.findViewById(R.id.zc_item_avater);
		zc_details_btn_tp=getTextView(R.id.zc_details_btn_tp);
		zc_details_btn_lt=this.findViewById(R.id.zc_details_btn_lt);
		zc_details_btn_wdtp=this.findViewById(R.id.zc_details_btn_wdtp);
		bsr_jb_view=this.findViewById(R.id.bsr_jb_view);
		default_zc_d_gz=this.findViewById(R.id.default_zc_d_gz);
		default_zc_d_gzs=this.findViewById(R.id.default_zc_d_gzs);
		zc_details_btn_tp_spit=this.findViewById(R.id.zc_details_btn_tp_spit);
		
		zc_details_btn_dyp=(TextView) this.findViewById(R.id.zc_details_btn_dyp);
		zc_details_btn_dyp.setOnClickListener(listener);
		
		zc_item_age=getTextView(R.id.zc_item_age);
		zc_item_mc=getTextView(R.id.zc_item_mc);
		zc_item_collage=getTextView(R.id.zc_item_collage);

		default_zc_d_date=getTextView(R.id.default_zc_d_date);
		zc_item_place=getTextView(R.id.zc_item_place);
		zc_item_places=getTextView(R.id.zc_item_places);

		zc_item_rote=getTextView(R.id.zc_item_rote);
		zc_item_now_count=getTextView(R.id.zc_item_now_count);
		zc_item_all_count=getTextView(R.id.zc_item_all_count);

		zc_item_last_count=getTextView(R.id.zc_item_last_count);
		zc_details_default_time=getTextView(R.id.zc_details_default_time);
		zc_details_default_address=getTextView(R.id.zc_details_default_address);

		zc_details_default_introduce=getTextView(R.id.zc_details_default_introduce);
		zc_details_over_count=getTextView(R.id.zc_details_over_count);
		zc_item_tag_image=(ImageView) findViewById(R.id.zc_item_tag_image);
		
		zc_item_progress=(ProgressBar) findViewById(R.id.zc_item_progress);
		viewSwitcher=(ViewSwitcher) findViewById(R.id.viewSwitcher);
		imageLoader=ImageLoader.getInstance();
		
		default_zc_vote_record_bctpjl=this.findViewById(R.id.default_zc_vote_record_bctpjl);
		default_zc_vote_record_bcgxb=this.findViewById(R.id.default_zc_vote_record_bcgxb);
		default_zc_vote_record_lyb=this.findViewById(R.id.default_zc_vote_record_lyb);
		default_zc_details_add_ly=this.findViewById(R.id.default_zc_details_add_ly);
		zc_details_record_top=this.findViewById(R.id.zc_details_record_top);
		zc_item_places_layout=this.findViewById(R.id.zc_item_places_layout);

		zc_details_start_layout=this.findViewById(R.id.zc_details_start_layout);
		listView=(ScrollListView) this.findViewById(R.id.listView);
		
		default_zc_vote_record_bctpjl.setOnClickListener(listener);
		default_zc_vote_record_bcgxb.setOnClickListener(listener);
		default_zc_vote_record_lyb.setOnClickListener(listener);
		default_zc_details_add_ly.setOnClickListener(listener);
		
		zc_details_jx_now2xyhm=getTextView(R.id.zc_details_jx_now2xyhm);
		default_zc_d_date1=getTextView(R.id.default_zc_d_date1);
		default_zc_d_date2=getTextView(R.id.default_zc_d_date2);
		default_zc_d_date3=getTextView(R.id.default_zc_d_date3);
		default_zc_d_date4=getTextView(R.id.default_zc_d_date4);
		default_zc_d_date1_1=this.findViewById(R.id.default_zc_d_date1_1);
		default_zc_d_date2_1=this.findViewById(R.id.default_zc_d_date2_1);

		zc_details_xq =this.findViewById(R.id.zc_details_xq);
		zc_details_xq.setOnClickListener(listener);//进行中
		zc_item_avater.setOnClickListener(listener);
		zc_item_image.setOnClickListener(listener);
		
		zc_details_over_layout_spit=this.findViewById(R.id.zc_details_over_layout_spit);
		zc_details_over_layout=this.findViewById(R.id.zc_details_over_layout);
		zc_details_over_avater=(CircularImage) this.findViewById(R.id.zc_details_over_avater);
		zc_details_over_mc=(TextView) this.findViewById(R.id.zc_details_over_mc);
		zc_details_over_layout.setOnClickListener(listener);

		helpor=new ShowSpinnerHelpor();
		zc_details_over2end_layout=this.findViewById(R.id.zc_details_over2end_layout);
		zc_details_error2start_layout=this.findViewById(R.id.zc_details_error2start_layout);
		zc_details_error2start_content=this.findViewById(R.id.zc_details_error2start_content);
		
		titleBasicVuew=this.findViewById(R.id.titleTopView);

		outView=(XRefreshView) findViewById(R.id.custom_view);
		outView.setPullLoadEnable(true);
		outView.setPullRefreshEnable(true);
		outView.setAutoRefresh(false);
		outView.setAutoLoadMore(false);
		outView.setPinnedTime(500);
		// Pull-to-refresh reloads everything with isreflush set, so doLoadDataEvent leaves the
		// ViewSwitcher alone and doShowContent stops the refresh indicator instead; a refresh
		// during a load is stopped at once.
		outView.setXRefreshViewListener(new SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				if(isLoading){
					outView.stopRefresh();
				}
				else{
					isreflush=true;
					doLoadDataEvent();
				}
				
			}

			@Override
			public void onLoadMore(boolean isSlience) {
				// Load-more fetches the next page of whichever tab is selected.
				if("2".equals(type)){//加载留言板
					new LybMoreAsyncTask().execute();
				}
				else{
					new VoteMoreAsyncTask().execute();
				}
			}
		});
	}
	
	/**
	 * 添加事件
	 */
	private void addEvent() {
		zc_details_btn_tp.setOnClickListener(listener);
		zc_details_btn_lt.setOnClickListener(listener);
		zc_details_btn_wdtp.setOnClickListener(listener);
		bsr_jb_view.setOnClickListener(listener);//举报
		default_zc_d_gz.setOnClickListener(listener);//规则
		default_zc_d_gzs.setOnClickListener(listener);//规则
		// Rows map to lybList on the board tab and to zcVoteList on the vote tabs; request code 2
		// is used for both.
		listView.setOnItemClickListener(new OnItemClickListener() {//点击用户信息跳转
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				if("2".equals(type)){
					Intent intent=new Intent(context , ShowBsrPersonInforActivity.class);
					intent.putExtra("FLAG_PERSON_ID", lybList.get(position).getAccount());
					ShowBsrHomeZcAllDetailActivity.this.startActivityForResult(intent, 2);
				}
				else{
					Intent intent=new Intent(context , ShowBsrPersonInforActivity.class);
					intent.putExtra("FLAG_PERSON_ID", zcVoteList.get(position).getAccount());
					ShowBsrHomeZcAllDetailActivity.this.startActivityForResult(intent, 2);
				}
			}
			
		});
	}
	
	/**
	 * 加载众筹详情及第一页记录
	 */
	private void doLoadDataEvent() {
		// A second call while loading is ignored; with no network the page shows a toast and
		// closes.
		if(!isLoading){
			if(!isNetworkAvailable()){
				ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
				finish();
			}
			else{
				lat=shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "");
				lng=shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "");
				isLoading=true;
				// showNext shows the loading page on a first load, and doShowContent's
				// showPrevious switches back; pull-to-refresh uses its own indicator instead.
				if(!isreflush){
					viewSwitcher.showNext();	
				}
				new Thread(){
					public void run() {
						entry=ShowDataApplyHelpor.getInstalls().doGetZcHomeMainDetails(handler, account, lat, lng, activityID, appVersion);
						// When the details come back null nothing is posted from here; isLoading
						// is cleared only by the handler's -1, -11 and 0 branches.
						if(entry!=null){
							isLoadRecycler=true;
							currentPage = 0;
							if("2".equals(type)){
								lybList=ShowDataDtApplyHelpor.getInstalls().dogetActivityComments(handler, account, activityID, currentPage++, pageSize, appVersion, 11);
								if(lybList!=null)
									handler.sendEmptyMessage(0);
							}
							else{
								zcVoteList=ShowDataApplyHelpor.getInstalls().doGetVoteList(handler, account, activityID, currentPage++, pageSize, type, lat, lng, appVersion, -11);
								if(zcVoteList!=null)
									handler.sendEmptyMessage(0);
							}
						}
					};
				}.start();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void doShowContent() {
		// states must be set before doShowError2StartView and doShowBottomLayout use it, and the
		// owner override must run before the bottom layout is chosen.
		states=entry.getStatus();//更改状态
		if("1".equals(entry.getOwner())){//如果自己发起自己百分百可以上
			isChoiceFromTag=0;
		}
		if("1".equals(states)){
			zc_details_xq.setVisibility(View.GONE);
		}
		else if("2".equals(states)){
			zc_details_xq.setVisibility(View.VISIBLE);
		}
		doShowError2StartView(states);
		// isHasGetTag means award taken on tab 0 and meeting confirmed on tab 2, and is "0" for
		// every other tab.
		if(isChoiceFromTag==0){
			isHasGetTag=entry.getHaveGetAward();
		}
		else if(isChoiceFromTag==2){//跳到评价
			isHasGetTag=entry.getConfirmMeet();
		}
		else{
			isHasGetTag="0";
		}
		doShowBottomLayout(isChoiceFromTag,states,isHasGetTag);
		//顶部显示项
		zc_item_age.setText(entry.getAge());
		String sex_str=entry.getSex();
		Drawable left=null;
		if("1".equals(sex_str)){//是男的
			left=getResources().getDrawable(R.drawable.bsr_sex_nan); 
			zc_item_age.setBackgroundResource(R.drawable.bsr_home_zc_na);
		}
		else{
			left=getResources().getDrawable(R.drawable.bsr_sex_nv); 
			zc_item_age.setBackgroundResource(R.drawable.bsr_home_zc_nv);
		}
		zc_item_age.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
		zc_item_mc.setText(entry.getNickname());
		String offensite =entry.getOffenSite();
		if(StringUtils.empty(offensite)){
			zc_item_collage.setVisibility(View.GONE);
		}
		else{
			zc_item_collage.setVisibility(View.VISIBLE);
			zc_item_collage.setText(offensite);
		}
		zc_item_places.setText(entry.getCinemaName());
		zc_item_place.setText(entry.getCinemaName());
		zc_item_rote.setText(entry.getDistance());
		
		String nowCount=entry.getVotedNum();
		String totalCount=entry.getTotalNum();
		String lastCount=entry.getLeftNum();
		
		// A non-numeric total or remaining count falls back to 100 and 0, which keeps
		// doTurnVoteEvent on the activity page, not the pop-up.
		try{
			totalCounts=Integer.parseInt(totalCount);
			lastCounts=Integer.parseInt(lastCount);
		}catch (Exception e) {
			totalCounts=100;
			lastCounts=0;
		}
		
		zc_item_now_count.setText("已投金币 "+nowCount);
		zc_item_all_count.setText("总需金币 "+totalCount);
		zc_item_last_count.setText("剩余金币 "+lastCount);

		// Total "10" gets the special tag, "100" and "1000" get none, and any other total, for
		// example "500", gets the reward tag.
		if("10".equals(totalCount)){
			zc_item_tag_image.setVisibility(View.VISIBLE);
			zc_item_tag_image.setImageResource(R.drawable.default_te_home);
			toastStr="10金币类众筹为特殊众筹，每人每天只有一次支持机会";
		}
		else if("100".equals(totalCount) || "1000".equals(totalCount)){
			zc_item_tag_image.setVisibility(View.INVISIBLE);
		}
		else{//赏
			zc_item_tag_image.setVisibility(View.VISIBLE);
			zc_item_tag_image.setImageResource(R.drawable.default_sang_home);
			toastStr="该众筹为有赏众筹，中标者免费获得去见主播的飞机票或折现";
		}
		
		zc_item_tag_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowFlagHelper.doShortToast(context, toastStr);
			}
		});
		
		try{
			// A non-numeric total skips this write and leaves the previously stored
			// FLAG_CHOICE_VOTE_TOTAL in place.
			shared.edit().putInt("FLAG_CHOICE_VOTE_TOTAL",Integer.parseInt(totalCount)).commit();//将票数的指标传过去
		}catch (Exception e) {
			
		}
		
		try{
			// Bar max is the total and progress the voted count, so 30 of 100 fills 30 percent; a
			// parse failure leaves the bar as it was.
			zc_item_progress.setMax(Integer.parseInt(totalCount));
			zc_item_progress.setProgress(Integer.parseInt(nowCount));
		}catch (Exception e) {
			
		}
		
		zc_details_default_time.setText(entry.getEndTime());
		zc_details_default_address.setText(entry.getAddress());
		zc_details_default_introduce.setText(entry.getDescription());
		
		String avater=entry.getAvatar();
		if(StringUtils.empty(avater)){
			zc_item_avater.setImageResource(R.drawable.bsr_default_photos);
		}
		else{
			zc_item_avater.setTag(avater);
			imageLoader.displayImage(avater, zc_item_avater, ImageLoadOptions.getHeadOptions());
		}
		String urlStr=entry.getImageUrl();
		zc_item_image.setTag(urlStr);
		imageLoader.displayImage(urlStr, zc_item_image, ImageLoadOptions.getHeadOptions());
		
		// The adapter is rebuilt for the current tab so a reload replaces the old rows.
		if("2".equals(type)){
			lybAdapter=new ShowZcDetailsLyListAdapter(context, lybList, handler, false);
			listView.setAdapter(lybAdapter);
		}
		else{
			voteRecordAdapter=new ShowHomeZcDetailsVoteRecordListAdapter(context, zcVoteList, type);
			listView.setAdapter(voteRecordAdapter);
		}
		
		// Clears the tab guard here as well, since the first page arrived together with the
		// details.
		isLoadRecycler=false;
		
		if(isreflush){
			outView.stopRefresh();
			isreflush=false;
		}
		else{
			viewSwitcher.showPrevious();
		}
	}

	/**
	 * 判断当前是进行中 还是 已结束 或者是投票失败
	 */
	private void doShowError2StartView(String states) {
		// Not started: counts up from getUseTime, for example "90" becomes 90000 ms and then grows
		// by 1000 each second in addRunnable.
		if("0".equals(states)){	//将要开始，正计时
			zc_details_over2end_layout.setVisibility(View.GONE);
			zc_details_error2start_layout.setVisibility(View.GONE);
			zc_details_start_layout.setVisibility(View.VISIBLE);
			zc_item_places_layout.setVisibility(View.GONE);
			default_zc_d_gz.setVisibility(View.VISIBLE);//显示规则
			seconds=Long.parseLong(entry.getUseTime());
			seconds *=1000;
			doChangeSecondsAdd();
		}
		else if("3".equals(states)){//失败
			zc_details_start_layout.setVisibility(View.GONE);
			zc_details_over2end_layout.setVisibility(View.GONE);
			zc_details_error2start_layout.setVisibility(View.VISIBLE);
			zc_details_error2start_content.setVisibility(View.VISIBLE);
			zc_item_places_layout.setVisibility(View.VISIBLE);
			default_zc_d_gz.setVisibility(View.GONE);//隐藏规则
		}
		else{
			zc_details_start_layout.setVisibility(View.GONE);
			zc_details_over2end_layout.setVisibility(View.VISIBLE);
			zc_details_error2start_layout.setVisibility(View.GONE);
			zc_item_places_layout.setVisibility(View.VISIBLE); 
			default_zc_d_gz.setVisibility(View.GONE);//隐藏规则
			if("2".equals(states)){//已开奖
				// Drawn: clearing isShowingView stops any running timer loop at its next check,
				// and the lucky number is shown with commas removed, so "1,234" becomes "1234".
				isShowingView=false;
				default_zc_d_date1_1.setVisibility(View.GONE);
				default_zc_d_date2_1.setVisibility(View.GONE);
				
				default_zc_d_date1.setVisibility(View.GONE);
				default_zc_d_date2.setVisibility(View.GONE);
				default_zc_d_date3.setVisibility(View.GONE);
				default_zc_d_date4.setVisibility(View.VISIBLE);
				
				zc_details_jx_now2xyhm.setText(R.string.default_jx_xyhm);
				default_zc_d_date4.setText(entry.getLuckyNum().replace(",", ""));
				
				zc_details_over_layout.setVisibility(View.VISIBLE);
				zc_details_over_layout_spit.setVisibility(View.VISIBLE);
				zc_details_over_mc.setText(entry.getLuckyDogNickname());
				zc_details_over_count.setText(new StringBuilder().append(entry.getVoteNum()).append("金币").toString());
				zc_details_over_avater.setTag(entry.getLuckyDogAvatar());
				imageLoader.displayImage(entry.getLuckyDogAvatar(), zc_details_over_avater, ImageLoadOptions.getHeadOptions());
			}
			else if("1".equals(states)){//进行中
				zc_details_over_layout.setVisibility(View.GONE);
				zc_details_over_layout_spit.setVisibility(View.GONE);
				//把下面的数设置为可见
				default_zc_d_date1_1.setVisibility(View.VISIBLE);
				default_zc_d_date2_1.setVisibility(View.VISIBLE);
				
				default_zc_d_date1.setVisibility(View.VISIBLE);
				default_zc_d_date2.setVisibility(View.VISIBLE);
				default_zc_d_date3.setVisibility(View.VISIBLE);
				default_zc_d_date4.setVisibility(View.GONE);
				zc_details_jx_now2xyhm.setText(R.string.default_jx_now);
				
				String dates=entry.getCountDown();

				seconds=Long.parseLong(dates);
				doChangeSeconds();
			}
		}
	}

	private TextView getTextView(int id){
		TextView textView=(TextView) this.findViewById(id);
		return textView;
	}

	/**
	 * 更改投票记录模块的变量
	 */
	private void doChoiceTpjl(String choiceType) {
		// Tapping the selected tab again does nothing; doShowChoiceChangTpjl sets type first so
		// the load thread requests the new tab.
		if(!choiceType.equals(type)){//不一样时才进行操作
			doShowChoiceChangTpjl(choiceType);
			// Both vote tabs load pageSize rows per page.
			if("0".equals(choiceType)){//加载从新的加载
				doChangeEvent(pageSize);
			}
			else if("1".equals(choiceType)){
				doChangeEvent(10);
			}
			else{
				doChangeShowLybEvent();
			}
		}
	}
	
	/**
	 * 根据选择类型的变化，显示不同的视图
	 * @param choiceType
	 * 
	 */
	private void doShowChoiceChangTpjl(String choiceType) {
		type=choiceType;
		if("0".equals(choiceType)){
			default_zc_vote_record_bctpjl.setSelected(true);
			default_zc_vote_record_bcgxb.setSelected(false);
			default_zc_vote_record_lyb.setSelected(false);
			zc_details_record_top.setVisibility(View.VISIBLE);
			default_zc_details_add_ly.setVisibility(View.GONE);
		}
		else if("1".equals(choiceType)){
			default_zc_vote_record_bctpjl.setSelected(false);
			default_zc_vote_record_bcgxb.setSelected(true);
			default_zc_vote_record_lyb.setSelected(false);
			zc_details_record_top.setVisibility(View.GONE);
			default_zc_details_add_ly.setVisibility(View.GONE);
		}
		else{
			default_zc_vote_record_bctpjl.setSelected(false);
			default_zc_vote_record_bcgxb.setSelected(false);
			default_zc_vote_record_lyb.setSelected(true);
			zc_details_record_top.setVisibility(View.GONE);
			default_zc_details_add_ly.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The parameter hides the pageSize field; the list and page are reset before the thread
	 * starts, and -12 and 12 report the result.
	 */
	private void doChangeEvent(final int pageSize) {
		zcVoteList=null;
		currentPage = 0;
		new Thread(){
			public void run() {
				isLoadRecycler=true;
				zcVoteList=ShowDataApplyHelpor.getInstalls().doGetVoteList(handler, account, activityID, currentPage++, pageSize, type, lat, lng, appVersion, -12);
				if(zcVoteList!=null)
					handler.sendEmptyMessage(12);
			};
		}.start();
	}
	
	/**
	 * 加载数据
	 */
	private void doChangeShowLybEvent() {
		currentPage=0;
		new Thread(){
			public void run() {
				isLoadRecycler=true;
				lybList=ShowDataDtApplyHelpor.getInstalls().dogetActivityComments(handler, account, activityID, currentPage++, pageSize, appVersion, 13);
				if(lybList!=null)
					handler.sendEmptyMessage(13);
			};
		}.start();
	}
	
	/**
	 * 进行评论操作
	 */
	private void doAddLybEvent(final String contentStr) {
		// Result comes back as 15, which reloads the board, or -15, which shows the failure
		// dialog; both dismiss this dialog.
		pDialog = ProgressDialog.show(context, "", "正在提交中，请等待...");
		new Thread(){
			public void run() {
				ShowDataDtApplyHelpor.getInstalls().docommentActivity(handler, account, activityID, contentStr, appVersion, 15);
			};
		}.start();
	}
	

	/**
	 * 加载举报的原因内容
	 */
	private void doLoadReportContent() {
		// First step of reporting: 80 opens the reason picker, -81 stores the choice and calls
		// doReportEvent, and -80 shows the error.
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread(){
			public void run() {
				reportList=ShowDataApplyHelpor.getInstalls().doGetReportContentList(handler, account, appVersion , -80);
				if(reportList!=null)
					handler.sendEmptyMessage(80);
			};
		}.start();
	}
	
	/**
	 * 进行举报
	 */
	private void doReportEvent() {
		// Reports the crowdfunding's creator with the picked reason; 85 confirms and -85 shows the
		// error.
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread(){
			public void run() {
				boolean isOk=ShowDataApplyHelpor.getInstalls().doReportUser(handler, account, entry.getAccount(), reportContent, appVersion, -85);
				if(isOk)
					handler.sendEmptyMessage(85);
			};
		}.start();
	}
	
	/**
	 * <pre>
	 * 设置时间
	 * waitDays,waitHours,waitMins;
	 * </pre>
	 */
	private void doShowLastTimes(String[] arrays) {
		// Exceptions are swallowed, so an array shorter than three keeps the fields it already set
		// and leaves the rest unchanged.
		try{
			default_zc_d_date1.setText(arrays[0]);//天
			default_zc_d_date2.setText(arrays[1]);//时
			default_zc_d_date3.setText(arrays[2]);//分
		}catch (Exception e) {}
	}
	
	@Override
	protected void onResume() {
		// Runs on every return to this page: FLAG_CHOICE_CAN_VOTE is reset, tab "0" selected and
		// the whole page reloaded, so returning from the vote or payment pages shows current
		// counts.
		super.onResume();
		shared.edit().putInt("FLAG_CHOICE_CAN_VOTE",-1).commit();
		doShowChoiceChangTpjl("0");
		doLoadDataEvent();
		
	}
	
	@Override
	protected void onPause() {
		// Stops the timer loops; the reload in onResume restarts the right one because the thread
		// fields are null again.
		super.onPause();
		doClosedThread();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		doClosedThread();
	}

	/**
	 * Tabs -1 and 1 behave the same, enabling the support button only before the start (status
	 * "0"); tab 0 hides the my-votes and chat buttons and shows the ticket button only once drawn;
	 * tab 2 turns the button into the evaluation entry.
	 */
	private void doShowBottomLayout(int choiceType, String status,String hasGetTag) {
		
		switch (choiceType) {
			case -1:	//其它地方过来的
				zc_details_btn_dyp.setVisibility(View.GONE);
				if("0".equals(status)){//未开始时
					zc_details_btn_tp.setEnabled(true);
				}
				else{
					zc_details_btn_tp.setEnabled(false);
				}
				zc_details_btn_lt.setEnabled(true);
				zc_details_btn_tp.setText("立即支持");
				break;
			case 0://来自进行中	
				zc_details_btn_wdtp.setVisibility(View.GONE);
				zc_details_btn_tp_spit.setVisibility(View.GONE);
				zc_details_btn_lt.setVisibility(View.GONE);
				if("0".equals(status)){
					zc_details_btn_tp_spit.setVisibility(View.GONE);
					zc_details_btn_dyp.setVisibility(View.GONE);
					zc_details_btn_tp.setText("查看支持");
				}
				else if("2".equals(status)){//已开奖
					zc_details_btn_dyp.setVisibility(View.VISIBLE);
					zc_details_btn_tp_spit.setVisibility(View.VISIBLE);
					if("0".equals(hasGetTag)){
						zc_details_btn_dyp.setText("去领电影票");
						zc_details_btn_dyp.setEnabled(true);
					}
					else{
						zc_details_btn_dyp.setText("已领电影票");
						zc_details_btn_dyp.setEnabled(false);
					}
					zc_details_btn_tp.setText("联系对方");
				}
				else{
					zc_details_btn_tp_spit.setVisibility(View.GONE);
					zc_details_btn_dyp.setVisibility(View.GONE);
					zc_details_btn_tp.setText("查看支持");
				}
				break;
			case 1://来自已结束
				zc_details_btn_dyp.setVisibility(View.GONE);
				if("0".equals(status)){//未开始时
					zc_details_btn_tp.setEnabled(true);
				}
				else{
					zc_details_btn_tp.setEnabled(false);
				}
				zc_details_btn_lt.setEnabled(true);
				zc_details_btn_tp.setText("立即支持");
				break;
			case 2://来自于已参与
				zc_details_btn_dyp.setVisibility(View.GONE);
				if("0".equals(hasGetTag)){
					zc_details_btn_tp.setText("评价");
					zc_details_btn_tp.setEnabled(true);
				}
				else{
					zc_details_btn_tp.setText("已评价");
					zc_details_btn_tp.setEnabled(false);
				}
				zc_details_btn_lt.setEnabled(true);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void goSetting(View view) {
		if(ShowFlagHelper.doAdjustCanOperator(context, shared)){
			if(sharedEntry!=null){
				handler.sendEmptyMessage(91);//已获取过分享内容，直接分享
			}
			else{
				doGetShardContents();
			}
		}
	}
	
	/**
	 * 获取分享内容
	 */
	private void doGetShardContents() {
		// A drawn crowdfunding ("2") uses the success share info, and every other state uses the
		// regular one; both report failure as -90.
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread(){
			public void run() {
				if(states.equals("2")){//众筹已结束
					sharedEntry=ShowDataDtApplyHelpor.getInstalls().dogetActivitySuccessShareInfo(handler, account, activityID, appVersion, -90);
				}
				else{//众筹未开始或者已开启
					sharedEntry=ShowDataApplyHelpor.getInstalls().doGetShareInfor(handler, account, activityID, appVersion, -90);
				}
				if(sharedEntry!=null)
					handler.sendEmptyMessage(90);
			};
		}.start();
	}
	
	/**
	 * 判断能否聊天
	 */
	private void doAdjustCanDoChar(final String otherAccount) {
		// The answer arrives as 115 with the status string in obj.
		pDialog = ProgressDialog.show(context, "", "数据正在加载中，请等待...");
		new Thread(){
			public void run() {
				ShowDataApplyHelpor.getInstalls().doAdjustChat(handler, account, otherAccount,appVersion,115);
			};
		}.start();
	}
	
	private void doSendYqEvent(final String otherAccount) {
		// Success comes back as 2 and failure as -2.
		pDialog = ProgressDialog.show(context, "", "正在发送邀请中，请等待...");
		new Thread(){
			public void run() {
				ShowDataApplyHelpor.getInstalls().doinviteOtherVote(handler, account, otherAccount, appVersion, 2);
			};
		}.start();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(shared.getBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_DETAILS, true)){
			if(!isHasLoad){
				isHasLoad=true;
				LeaderHomePopHelper helpor=new LeaderHomePopHelper();
				helpor.doShowDetailsLeaderPopWindow(this, titleBasicVuew);
				shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_DETAILS, false).commit();
			}
		}
	}
	
	@Override
	public void goReturn(View view) {
		if(isNeedHomeReflush){
			Intent intent=new Intent(context, ShowBsrHomeMainActivity.class);
			intent.putExtra("FLAG_MAIN_CHOICE_POSITION", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除之前的
			startActivity(intent);
			finish();
		}
		else{
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean	isChange=false;
		// The back key mirrors goReturn.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isNeedHomeReflush){//表示返回到首页，方便刷新
				Intent intent=new Intent(context, ShowBsrHomeMainActivity.class);
				intent.putExtra("FLAG_MAIN_CHOICE_POSITION", 0);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除之前的
				startActivity(intent);
				finish();
			}
			else{
				setResult(RESULT_OK);
				finish();
			}
			isChange=true;
		}
		else{
			isChange=super.onKeyDown(keyCode, event);
		}
		return isChange;
	}
	
	/**
	 * 定时器结束
	 */
	private void doClosedThread() {
		// Clearing isShowingView ends both loops, and nulling the fields lets new timers start and
		// ends the count-up by its identity check. The threads are not interrupted, so each exits
		// only after its current sleep, up to one second for the count-up.
		isShowingView=false;
		try{
			desThread=null;
			addThread=null;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享方法
	 * @param context
	 * @param platformToShare
	 * @param sharedEntry
	 * @param handler
	 */
	public void doShowShareEvent(final Context context, String platformToShare,final ShowZcShareInforEntry sharedEntry,final Handler handler){
		// Builds a silent one-key share from sharedEntry, with an extra custom entry labelled
		// "动态分享" that opens ShowDtSharedActivity with the same entry.
		ShareSDK.initSDK(context);//初始化
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);//只分享当前
		if(platformToShare != null){
			oks.setPlatform(platformToShare);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(sharedEntry.getTitle());
		oks.setTitleUrl(sharedEntry.getShareUrl()); 
		oks.setText(sharedEntry.getContent());
		oks.setImageUrl(sharedEntry.getImageUrl());
		oks.setUrl(sharedEntry.getShareUrl()); 
		oks.setComment("我发起了一个众筹，快来投我一金币和我一起去看一场免费的电影吧!");
		oks.setSite(sharedEntry.getTitle());
		oks.setSiteUrl(sharedEntry.getShareUrl()); 
		oks.setVenueName(sharedEntry.getTitle());
		oks.setVenueDescription(sharedEntry.getContent());
		oks.setCallback(new PlatformActionListener() {
		
			@Override
			public void onError(Platform platform, int errorCode, Throwable throwable) {
				ShowFlagHelper.doShortToast(context, platform.getName()+"分享失败");
			}
		
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				if (platform.getName().equals(WechatFavorite.NAME)){
					ShowFlagHelper.doShortToast(context, "微信收藏成功");
				}
				else if(platform.getName().equals(WechatMoments.NAME)){
					// Only WeChat Moments and QZone record the role and post -199, which reports
					// the share unless the role is "0".
					roleFlag=sharedEntry.getRole();
					handler.sendEmptyMessage(-199);
					ShowFlagHelper.doShortToast(context, "分享成功");
				}
				else if(platform.getName().equals(QZone.NAME)){
					roleFlag=sharedEntry.getRole();
					handler.sendEmptyMessage(-199);
					ShowFlagHelper.doShortToast(context, "分享成功");
				}
				else{
					ShowFlagHelper.doShortToast(context, platform.getName()+"分享成功");
				}
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				ShowFlagHelper.doShortToast(context, "取消"+platform.getName()+"分享");
			}
		});
		
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_dynamic);
	    String label = "动态分享";
	    OnClickListener listener = new OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(context, ShowDtSharedActivity.class);
		    	intent.putExtra("FLAG_SHARE_DATA_ENTRY", sharedEntry);
		    	context.startActivity(intent);
		    }
	    };
	    oks.setCustomerLogo(logo, label, listener);
		oks.show(context);
	}
	
	/**
	 * 分享成功后通知后台，roleFlag：角色类型
	 */
	private void dohaveSharedSuccessActivity() {
		// Reports the share with the role from the share callback; the 198 and -198 branches take
		// no action.
		new Thread(){
			public void run() {
				ShowDataDtApplyHelpor.getInstalls().dohaveSharedSuccessActivity(handler, account, activityID, roleFlag, appVersion, 198);
			};
		}.start();
	}
	
	/**
	 * 投票操作
	 */
	private ShowVoteDefinePopHelpor voteHelpor=null;
	/**
	 * 投一金币的界面
	 */
	private void doTurnVoteEvent() {
		// Totals above 10000 pick a coin count in a pop-up, built each time with the current
		// lastCounts; the choice returns as -10. Smaller totals open ShowBsrVoteDefineActivity.
		if(totalCounts>10000){
			voteHelpor=new ShowVoteDefinePopHelpor(handler,lastCounts);
			voteHelpor.doShowPopWindow(context, titleBasicVuew);
		}
		else{
			Intent tpIntent=new Intent(context, ShowBsrVoteDefineActivity.class);
			tpIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityID);
			startActivity(tpIntent);
		}
	}
	
	/**
	 * 跳到支付页面*/
	private void doGoPayMoneyByChoice() {
		// currentCount comes from the -10 message; zero or less means nothing was picked.
		if(currentCount<=0){
			ShowFlagHelper.doShortToast(context, "您还没有选择！");
		}
		else{
			pDialog = ProgressDialog.show(context, "", "数据正在提交中，请等待...");
			new Thread(){
				public void run() {
					// The coin count is sent as text; success (30) opens the payment page with the
					// returned vote id, and failure (-30) shows a dialog.
					ShowDataApplyHelpor.getInstalls().doCreateVoteInfor(handler, account, activityID, "", ""+currentCount, appVersion, 30);
				};
			}.start();
		}
	}
	

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * Requests page currentPage without incrementing it first and increments only on success, so
	 * after a first load (page 1 next) a failed call retries page 1.
	 */
	public class LybMoreAsyncTask extends AsyncTask<Void, Void, List<ShowDtAccountEntry>>{
		protected List<ShowDtAccountEntry> doInBackground(Void... params) {
			List<ShowDtAccountEntry> subList=ShowDataDtApplyHelpor.getInstalls().dogetActivityComments(handler, account, activityID, currentPage, pageSize, appVersion, 13);
			return subList;
		}
		protected void onPostExecute(List<ShowDtAccountEntry> result) {
			super.onPostExecute(result);
			outView.stopLoadMore();
			if(result!=null){
				// Appends to the list the adapter was built from and hands it back before
				// notifying, so old rows stay and the new page follows them.
				lybList.addAll(result);
				lybAdapter.setList(lybList);
				lybAdapter.notifyDataSetChanged();
				currentPage++;
			}
		}
	}
	
	/**
	 * Same paging as the board task; a failed fetch reports -16 as a toast and leaves currentPage
	 * unchanged.
	 */
	public class VoteMoreAsyncTask extends AsyncTask<Void, Void, List<ShowZcVoteRecordEntry>>{
		protected List<ShowZcVoteRecordEntry> doInBackground(Void... params) {
			List<ShowZcVoteRecordEntry> subList=ShowDataApplyHelpor.getInstalls().doGetVoteList(handler, account, activityID, currentPage, pageSize, type, lat, lng, appVersion, -16);
			return subList;
		}
		protected void onPostExecute(List<ShowZcVoteRecordEntry> result) {
			super.onPostExecute(result);
			outView.stopLoadMore();
			if(result!=null){//投票记录的adapter
				zcVoteList.addAll(result);
				voteRecordAdapter.setList(zcVoteList);
				voteRecordAdapter.notifyDataSetChanged();
				currentPage++;
			}
		}
	}
}
