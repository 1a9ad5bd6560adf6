/*
 * Shows the signed-in user's profile page (coins, counts, avatar, badge counts and a card image)
 * with a grid of entries that open other screens. doLoadingData fetches the profile on a
 * background thread and posts it to handler. The handler stores it in entry, fills the views
 * through doSetContentShow, and closes either the pull header or the full-screen progress view.
 * The flags isStartLoadFlag, isRestartLoad, isLoading and isreflush are shared by the lifecycle
 * callbacks, the pull listener and the handler. Together they defer loads until onResume, refuse a
 * second load while one runs, and choose which indicator to close. addEvent must run before any
 * load because it reads the account and version code the fetch sends.
 */
package com.talvoria.actions.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.swvl.widget.BadgeView;
import cn.brirador.swvl.widget.CircularImage;

import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.pages.ShowBsrHomeWdEditActivity;
import com.talvoria.actions.pages.ShowDtGzListActivity;
import com.talvoria.actions.pages.ShowDtListActivity;
import com.talvoria.actions.pages.ShowDtNotifyListActivity;
import com.talvoria.actions.pages.ShowGiftViewActivity;
import com.talvoria.actions.pages.ShowHomeWdAboutActivity;
import com.talvoria.actions.pages.ShowHomeWdLineServiceActivity;
import com.talvoria.actions.pages.ShowHomeWdSetActivity;
import com.talvoria.actions.pages.ShowMoneyChargeActivity;
import com.talvoria.actions.pages.ShowMoneyPickUpActivity;
import com.talvoria.actions.pages.ShowNearPersonListActivity;
import com.talvoria.actions.pages.ShowOtherCinemaListActivity;
import com.talvoria.actions.pages.ShowOtherZcListActivity;
import com.talvoria.actions.pages.ShowPjRecordPageActivity;
import com.talvoria.actions.pages.ShowWdAcountDetailsxListActivity;
import com.talvoria.actions.pages.ShowWdYqtzListActivity;
import com.talvoria.actions.pages.ShowWebViewActivity;
import com.talvoria.actions.update.MyPackageManager;
import com.talvoria.entry.ShowPersonInforEntry;
import com.talvoria.helpor.ShowPhotoScalePopHelpor;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowBsrHomeWdMainFragment extends ShowHomeSuperFragment {
	
	private View show_progress;
	private TextView bsr_home_wd_name,bsr_home_wd_money,bsr_home_wd_wfqd,bsr_home_wd_votes,bsr_home_wd_zhongbiao,bsr_home_wd_wgzd;
	private TextView bsr_home_wd_dttz,bsr_home_wd_yqtz,bsr_home_wd_school;
	private CircularImage bsr_home_wd_photos;
	private ImageView bsr_home_wd_year;
	private ApplicationModel model;
	private String versionCode;
	/**
	 * isStartLoadFlag turns true on the first onResume and is never cleared here. isRestartLoad
	 * records a refresh asked for before that. isLoading stays true from the start of a network
	 * fetch until the handler gets a message.
	 */
	private boolean isStartLoadFlag=false,isRestartLoad=false,isLoading=false;
	private BadgeView dttzBadgeView,yqtzBadgeView,dypsBadgeView;
	
	private View bsr_home_wd_cinema;
	private ImageLoader imageLoader;
	private ImageView zc_item_tag_mc_image;
	private View zc_item_tag_mc_image_header;
	private View basicView;
	private String account;
	private ShowPhotoScalePopHelpor scalePopHelpor=null;
	private XRefreshView outView;
	/**
	 * True while a load was started by the pull gesture; the handler and the no-network branch
	 * then stop the pull header instead of hiding the progress view.
	 */
	private boolean isreflush=false;
	/**
	 * Null until the first successful load; click handlers check it before reading from it.
	 */
	private ShowPersonInforEntry entry;
	
	/**
	 * Before the first onResume the load is only marked pending, and onResume then runs it;
	 * afterwards it loads at once and clears any pending mark.
	 */
	public void doReflushData() {
		if(isStartLoadFlag){
			isRestartLoad=false;
			doLoadingData();
		}else{
			isRestartLoad=true;
		}
	}

	@Override
	public void doClickReflushData() {
		// Ignored while a fetch is running, so a second background fetch is not started on top of
		// the first.
		if(!isLoading){
			doReflushData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.show_home_main_wd_fragment, container,false);
	}

	@Override
	public void  onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		show_progress=view.findViewById(R.id.show_progress);
		bsr_home_wd_name=getTextView(view,R.id.bsr_home_wd_name);
		bsr_home_wd_year=(ImageView)view.findViewById(R.id.bsr_home_wd_year);
		bsr_home_wd_money=getTextView(view,R.id.bsr_home_wd_money);
		bsr_home_wd_photos=(CircularImage)view.findViewById(R.id.bsr_home_wd_photos);
		bsr_home_wd_photos.setOnClickListener(listener);
		bsr_home_wd_wfqd=getTextView(view, R.id.bsr_home_wd_wfqd);
		bsr_home_wd_votes=getTextView(view, R.id.bsr_home_wd_votes);
		bsr_home_wd_zhongbiao=getTextView(view, R.id.bsr_home_wd_zhongbiao);
		bsr_home_wd_wgzd=getTextView(view, R.id.bsr_home_wd_wgzd);
		bsr_home_wd_dttz=getTextView(view, R.id.bsr_home_wd_dttz);
		bsr_home_wd_yqtz=getTextView(view, R.id.bsr_home_wd_yqtz);
		bsr_home_wd_school=getTextView(view, R.id.bsr_home_wd_school);
		view.findViewById(R.id.bsr_home_wd_wfqd_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_votes_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_zhongbiao_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_wgzd_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_wddt_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_dttz_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_yqtz_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_yjfk_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_gywm_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_bzzx_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_sz_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_pjwd_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_gift_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_nearby_view).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_zhmx).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_upmoney).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_applymoney).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_applycinema).setOnClickListener(listener);
		view.findViewById(R.id.bsr_home_wd_edit).setOnClickListener(listener);
		//用于显示
		zc_item_tag_mc_image=(ImageView)view.findViewById(R.id.zc_item_tag_mc_image);
		zc_item_tag_mc_image_header=view.findViewById(R.id.zc_item_tag_mc_image_header);
		// Each badge starts hidden with text "0"; doSetContentShow shows a badge only when its
		// count is not "0".
		yqtzBadgeView=new BadgeView(getActivity(),bsr_home_wd_yqtz);
		yqtzBadgeView.setBadgePosition(4);
		yqtzBadgeView.setText("0");
		yqtzBadgeView.hide();
		dttzBadgeView=new BadgeView(getActivity(),bsr_home_wd_dttz);
		dttzBadgeView.setBadgePosition(4);
		dttzBadgeView.setText("0");
		dttzBadgeView.hide();
		bsr_home_wd_cinema=view.findViewById(R.id.bsr_home_wd_cinema);
		dypsBadgeView=new BadgeView(getActivity(),bsr_home_wd_cinema);
		dypsBadgeView.setBadgePosition(0);
		dypsBadgeView.setText("0");
		dypsBadgeView.hide();
		basicView=view.findViewById(R.id.basic_view);
		//基于伸缩自适应PopupWindow's Helpor
				scalePopHelpor=new ShowPhotoScalePopHelpor(null);
		outView=(XRefreshView)view.findViewById(R.id.custom_view);
		// Auto refresh and load-more are off, so loads come only from the pull gesture, onResume
		// and the refresh methods.
		outView.setAutoRefresh(false);
		outView.setPullLoadEnable(false);
		outView.setPinnedTime(1000);
		outView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			//如果当前正在加载数据，则结束刷新，否则重新加载数据
			@Override
			public void onRefresh() {
				if(isLoading){
					outView.stopRefresh();
				}else{
					// Set before doLoadingData so the progress view is skipped and the handler
					// stops the pull header instead.
					isreflush=true;
					doLoadingData();
				}
			}
			@Override
			public void onLoadMore(boolean isSlience) {
				// Load-more is disabled above; if it still fires, it is only marked complete.
				outView.setLoadComplete(true);
			}
			
		});
		addEvent();
	}
	
	private void addEvent(){
				// Must run before doLoadingData, which sends account and versionCode; account is
				// empty when nothing is stored under the flag.
				model=ApplicationModel.getInstalls();
				account=model.shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
				versionCode=MyPackageManager.getLocalVerCode(getActivity());
				/**初始化ImageLoader**/
				imageLoader=ImageLoader.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume. For example, a doReflushData call made before the first resume sets
		// isRestartLoad, so this first onResume performs exactly one load.
		isStartLoadFlag=true;
		if(isRestartLoad){
			doLoadingData();
		}
	}
	
	/**显示个人信息内容**/
	private void doSetContentShow(){
		// Runs on the handler's thread after entry has been set from the load result; never call
		// this while entry is null.
		bsr_home_wd_name.setText(entry.getNickname());
		String sex_str=entry.getSex();
		// Only the exact string "1" picks the nn drawable; any other value, null included, picks
		// the nv one.
		if("1".equals(sex_str)){
			bsr_home_wd_year.setImageResource(R.drawable.bsr_near_person_sex_nn);
		}else{
			bsr_home_wd_year.setImageResource(R.drawable.bsr_near_person_sex_nv);
		}
		bsr_home_wd_money.setText(entry.getCoins());
		bsr_home_wd_school.setText(entry.getOffenSite());
		// Counts are wrapped in parentheses, so a release number of 5 shows as "(5)".
		bsr_home_wd_wfqd.setText("("+entry.getReleaseNum()+")");
		bsr_home_wd_votes.setText("("+entry.getJoinNum()+")");
		bsr_home_wd_zhongbiao.setText("("+entry.getWinNum()+")");
		bsr_home_wd_wgzd.setText("("+entry.getFollowNum()+")");
		//显示邀约info提示信息
		if(!("0".equals(entry.getInviteNum()))){
			yqtzBadgeView.setText(entry.getInviteNum());
			yqtzBadgeView.show();
		}else{
			yqtzBadgeView.hide();
		}
		if(!("0".equals(entry.getPostNotifyNum()))){
			dttzBadgeView.setText(entry.getPostNotifyNum());
			dttzBadgeView.show();
		}else{
			dttzBadgeView.hide();
		}
		if(!("0".equals(entry.getNewTicketNum()))){
			dypsBadgeView.setText(entry.getNewTicketNum());
			dypsBadgeView.show();
		}else{
			dypsBadgeView.hide();
		}
		String avater=entry.getAvatar();
		if(StringUtils.empty(avater)){
			bsr_home_wd_photos.setImageResource(R.drawable.default_avatar);
		}else if(getActivity()!=null){
			Glide.with(getActivity())
            .load(avater)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .placeholder(R.drawable.ads_loading)
            .crossFade()
            .priority(Priority.LOW)
            .into(bsr_home_wd_photos);
		}
		//用于改变显示
		String cardUrlStr=entry.getIdentificationImg();
		if(StringUtils.empty(cardUrlStr)){
			zc_item_tag_mc_image_header.setVisibility(View.GONE);
			zc_item_tag_mc_image.setVisibility(View.INVISIBLE);
			//每次刷新时都重新设定
			zc_item_tag_mc_image.setTag("-1");
		}else{
			zc_item_tag_mc_image.setVisibility(View.VISIBLE);
			zc_item_tag_mc_image.setTag(cardUrlStr);
			imageLoader.displayImage(cardUrlStr, zc_item_tag_mc_image);
			// The header view is shown only for a URL with this suffix; any other non-empty URL
			// hides it.
			if(cardUrlStr.endsWith("ident_1.png")){
				zc_item_tag_mc_image_header.setVisibility(View.VISIBLE);
			}else{
				zc_item_tag_mc_image_header.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The no-argument constructor binds to the looper of the thread that builds the fragment; the
	 * background fetch posts here so that the views are touched on that thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// -1 expects a message text in obj and ends the pull or the progress view; 0 means
			// entry has been filled in.
			if(msg.what==-1){
				// isreflush decides which indicator was opened by the load and therefore which one
				// to close.
				if(isreflush) outView.stopRefresh(); else doShowLoading(false);
				isreflush=false;
				isLoading=false;
				ShowFlagHelper.doShortToast(getActivity(),msg.obj.toString());
			}else if(msg.what==0){
				// The new object replaces the previous entry before the views are filled, so click
				// handlers see the latest data.
				entry=(ShowPersonInforEntry)msg.obj;
				doSetContentShow();
				if(isreflush){
					//停止刷新
					outView.stopRefresh();
					isreflush=false;
				}else{
					doShowLoading(false);
				}
				isLoading=false;
			}
		}
	};
	
	private void doLoadingData(){
		try{
		// A detached fragment returns here with every flag unchanged.
		if(getActivity()==null){
			return ;
		}
		// With no network a toast is shown and a pull header is closed; the loading flags stay as
		// they were and a pending load stays pending.
		if(!ApplicationModel.getInstalls().isNetworkAvailable()){
			if(isreflush){ outView.stopRefresh(); isreflush=false; }
			ShowFlagHelper.doShortToast(getActivity(),"您当前的网络暂不可用，请检测网络是否通畅");
		}else{
			// isLoading is set before the thread starts, so the pull and click refresh paths see
			// it at once; isRestartLoad is cleared because this load satisfies any pending
			// request.
			isLoading=true;
			isRestartLoad=false;
			if(!isreflush)
				doShowLoading(true);
			new Thread(){
				public void run() {
					//读取个人信息
					ShowPersonInforEntry result=ShowDataApplyHelpor.getInstalls().doGetWdBasicInfor(handler,account,versionCode);
					if(result!=null){
						handler.sendMessage(handler.obtainMessage(0,result));
					}
				};
			}.start();
		}
		}catch(Exception e){
			
		}
	}
	
	private TextView getTextView(View view,int id){
		TextView textView=(TextView)view.findViewById(id);
		return textView;
	}
	
	/**
	 * One listener serves every clickable view and dispatches on the view id.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.bsr_home_wd_photos:{//点击查看头像预览
				// A preview needs a loaded entry with a non-empty avatar and a fragment that has
				// been resumed at least once; otherwise a dialog is shown.
				if(entry!=null&&StringUtils.notEmpty(entry.getAvatar())&&isStartLoadFlag){
					scalePopHelpor.doShowPopWindow(getActivity(),basicView , entry.getAvatar());
				}else{
					ShowFlagHelper.doColsedDialog(getActivity(),"提示","未能找到该图片！",null);
				}
			}break;
			case R.id.bsr_home_wd_edit:{//用于编辑
				// Request code 2 is also used for the money, cinema and invite screens, and it
				// matches the single case in onActivityResult.
				Intent intent=new Intent(getActivity(),ShowBsrHomeWdEditActivity.class);
				getActivity().startActivityForResult(intent, 2);
			}break;
			case R.id.bsr_home_wd_zhmx:{//账户明细
				startActivity(new Intent(getActivity(),ShowWdAcountDetailsxListActivity.class));
			}break;
			case R.id.bsr_home_wd_applymoney:{
				Intent pickupIntent=new Intent(getActivity(),ShowMoneyChargeActivity.class);
				getActivity().startActivityForResult(pickupIntent, 2);
			}break;
			case R.id.bsr_home_wd_upmoney:{
				Intent chargeIntent=new Intent(getActivity(),ShowMoneyPickUpActivity.class);
				getActivity().startActivityForResult(chargeIntent, 2);
			}break;
			case R.id.bsr_home_wd_applycinema:{//点击领取电影票
				// Follows the cinema badge rule (not "0") but also rejects an empty count before
				// the cinema list opens.
				if(entry!=null&&StringUtils.notEmpty(entry.getNewTicketNum())&&!"0".equals(entry.getNewTicketNum())){
					Intent dypIntent=new Intent(getActivity(),ShowOtherCinemaListActivity.class);
					getActivity().startActivityForResult(dypIntent, 2);
				}else{
					ShowFlagHelper.doColsedDialog(getActivity(),"提示","您目前没有需要领去的电影票！",null);
				}
			}break;
			case R.id.bsr_home_wd_wfqd_view:{//查找所有我发起的众筹列表
				// Three entries open the same list activity; the tag 0, 1 or 2 and the title
				// select which list it shows.
				Intent wfqdIntent=new Intent(getActivity(),ShowOtherZcListActivity.class);
				wfqdIntent.putExtra("FLAG_OTHER_ZC_LIST_TITLE", "我发起的众筹");
				wfqdIntent.putExtra("FLAG_OTHER_ZC_LIST_TAG", 0);
				startActivity(wfqdIntent);
			}break;
			case R.id.bsr_home_wd_votes_view:{//查找所有我投票的众筹列表
				Intent wtpdIntent=new Intent(getActivity(),ShowOtherZcListActivity.class);
				wtpdIntent.putExtra("FLAG_OTHER_ZC_LIST_TITLE", "我支持的众筹");
				wtpdIntent.putExtra("FLAG_OTHER_ZC_LIST_TAG", 1);
				startActivity(wtpdIntent);
			}break;
			case R.id.bsr_home_wd_zhongbiao_view:{//查找所有我中标的众筹列表
				Intent wzbdIntent=new Intent(getActivity(),ShowOtherZcListActivity.class);
				wzbdIntent.putExtra("FLAG_OTHER_ZC_LIST_TITLE", "我中标的众筹");
				wzbdIntent.putExtra("FLAG_OTHER_ZC_LIST_TAG", 2);
				startActivity(wzbdIntent);
			}break;
			case R.id.bsr_home_wd_wgzd_view:{//我关注的动态
				startActivity(new Intent(getActivity(),ShowDtGzListActivity.class));
			}break;
			case R.id.bsr_home_wd_wddt_view:{//我的动态
				startActivity(new Intent(getActivity(),ShowDtListActivity.class));
			}break;
			case R.id.bsr_home_wd_dttz_view:{//动态通知
				startActivity(new Intent(getActivity(),ShowDtNotifyListActivity.class));
			}break;
			case R.id.bsr_home_wd_yqtz_view:{//邀请通知
				Intent yqtzIntent=new Intent(getActivity(),ShowWdYqtzListActivity.class);
				getActivity().startActivityForResult(yqtzIntent,  2);
			}break;
			case R.id.bsr_home_wd_yjfk_view:{//意见反馈
				startActivity(new Intent(getActivity(),ShowHomeWdLineServiceActivity.class));
			}break;
			case R.id.bsr_home_wd_gywm_view:{//关于我们
				startActivity(new Intent(getActivity(),ShowHomeWdAboutActivity.class));
			}break;
			case R.id.bsr_home_wd_bzzx_view:{//帮助中心
				Intent bzzxIntent=new Intent(getActivity(),ShowWebViewActivity.class);
				bzzxIntent.putExtra("FLAG_TITLE_NAME", "帮助中心");
				bzzxIntent.putExtra("FLAG_URL_TAG", "http://m.helpsite.example/site/help");
				startActivity(bzzxIntent);
			}break;
			case R.id.bsr_home_wd_sz_view:{//系统设置
				startActivity(new Intent(getActivity(),ShowHomeWdSetActivity.class));
			}break;
			case R.id.bsr_home_wd_pjwd_view:{//评价記錄
				Intent pjrecordIntent=new Intent(getActivity(),ShowPjRecordPageActivity.class);
				// Passes this user's own account, read in addEvent, so the record page shows this
				// user's records.
				pjrecordIntent.putExtra("FLAG_OTHER_ACCOUNT", account);
				startActivity(pjrecordIntent);
			}break;
			case R.id.bsr_home_wd_gift_view:{//专属礼物
				startActivity(new Intent(getActivity(),ShowGiftViewActivity.class));
			}break;
			case R.id.bsr_home_wd_nearby_view:{//附近的人
				startActivity(new Intent(getActivity(),ShowNearPersonListActivity.class));
			}break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refresh follows only RESULT_OK with request code 2, and it goes through
		// doClickReflushData so that a load already running is not started again.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case 2:
				doClickReflushData();
				break;
			}
		}
	}
	
	private void doShowLoading(boolean isShowing){
		// The progress view and the refresh container swap visibility; INVISIBLE keeps the
		// container's layout space, while GONE removes the progress view from the layout.
		if(isShowing){
			show_progress.setVisibility(View.VISIBLE);
			outView.setVisibility(View.INVISIBLE);
		}else{
			show_progress.setVisibility(View.GONE);
			outView.setVisibility(View.VISIBLE);
		}
	}
}
