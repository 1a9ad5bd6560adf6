/*
 * Loads and shows the result details of one activity, identified by the id in the intent. onCreate
 * binds views, wires the click listeners and starts a background request; a non-null entry
 * triggers message 0, and the handler then fills the text views and avatar on the UI thread and
 * flips the ViewSwitcher back from its loading view. The entry field is shared by the loader, the
 * handler and every click listener, which do nothing until it is set.
 */
package com.talvoria.actions.pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.swvl.widget.CircularImage;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowJxDetailsEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 奖项详情
 */
public class ShowBsrZcJxDetailsActivity extends ShowModelActivity{
	/**
	 * Only 0 is sent from this class; -1 shows the text in msg.obj through the base class dialog
	 * without flipping the switcher back.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				doColsedDialog(context, "" + msg.obj.toString(), handler);
			}else if (msg.what == -300) {
				finish();
			}else if(msg.what == 0){
				doSetContentShow();
			}
		}
	};
	
	private CircularImage circularImage;
	private String activityid;
	private String account;
	private ViewSwitcher viewSwitcher;
	/**
	 * Written on the background thread and stays null until the request returns a result.
	 */
	private ShowJxDetailsEntry entry = null;
	private TextView default_zc_d_date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.show_zc_jx_details);
        initView();
        addEvent();
	}
	
	private void initView() {
		doSetTitleBar(true, "揭晓详情", false);
		viewSwitcher = (ViewSwitcher)findViewById(R.id.viewSwitcher);
		activityid = getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID");
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		default_zc_d_date = getTextView(R.id.default_zc_d_date);
		
		circularImage = (CircularImage)findViewById(R.id.zc_jx_d_avater);
	}
	
	private void addEvent(){
		//时时彩开奖
		findViewById(R.id.zc_jx_d_ssc_old).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the details load there is no open time to pass, so the tap is ignored.
				if(entry != null){
					Intent intent = new Intent(context, ShowBsrZcJxDSscListActivity.class);
					intent.putExtra("FLAG_OPEN_TIME", entry.getOpenTime());
					startActivity(intent);
				}
			}
		});
		
		//点击中奖人
		findViewById(R.id.zc_jx_d_otherview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is disabled while the person page is started and re-enabled right
				// after; the next listener does the same.
				v.setEnabled(false);
				if(entry != null&&StringUtils.notEmpty(entry.getAccount())){
					Intent intent = new Intent(context,ShowBsrPersonInforActivity.class);
					intent.putExtra("FLAG_PERSON_ID", entry.getAccount());
					startActivity(intent);
				}
				v.setEnabled(true);
			}
		});
		
		findViewById(R.id.zc_jx_d_infor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				if(entry != null&&StringUtils.notEmpty(entry.getAccount())){
					Intent intent = new Intent(context,ShowBsrPersonInforActivity.class);
					intent.putExtra("FLAG_PERSON_ID", entry.getAccount());
					startActivity(intent);
				}
				v.setEnabled(true);
			}
		});
		
		doLoadDatea();
	}
	
	
	private void doLoadDatea(){
		viewSwitcher.showNext();
		new Thread(){
			public void run() {
				entry = ShowDataApplyHelpor.getInstalls().doGetActivityResultDetail(handler, account, activityid,appVersion);
				if(entry != null){
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	
	private void doSetContentShow(){
		doSetTextShow(R.id.zc_jx_d_lastdate, entry.getSuccessTime());
		doSetTextShow(R.id.zc_jx_d_date, entry.getOpenTime());
		String serialnum = entry.getSerialNum();
		// Splits the serial after its eighth character, so 12345678901 shows as 12345678-901 期; a
		// serial shorter than eight characters throws StringIndexOutOfBoundsException.
		doSetTextShow(R.id.zc_jx_d_ssc, serialnum.substring(0, 8)+"-"+serialnum.substring(8) + " 期");
		
		doSetTextShow(R.id.zc_jx_d_zbz, "中标者: "+ entry.getNickname());
		TextView textView = getTextView(R.id.zc_jx_d_counts);
		// Passes the coin amount as the key text, the full sentence that contains it, and a green
		// colour code to setKeyColor.
		textView.setText(ShowFlagHelper.setKeyColor(entry.getTotalVote() +"金币","本次为TA投   "+ entry.getTotalVote() +"金币", "#42ab42"));
		// Strips commas from the lucky number, so 1,2,3 is shown as 123.
		default_zc_d_date.setText(entry.getLuckyNum().replace(",", ""));
		
		//头像
		String avater = entry.getAvatar();
		// An empty avatar URL falls back to the bundled default photo; otherwise the URL is set as
		// the view's tag and handed to ImageLoader with the head image options.
		if(StringUtils.empty(avater)){
			circularImage.setImageResource( R.drawable.bsr_default_photos);
		}else{
			circularImage.setTag(avater);
			ImageLoader.getInstance().displayImage(avater, circularImage, ImageLoadOptions.getHeadOptions());
		}
		// Leaves the loading view shown by doLoadDatea.
		viewSwitcher.showPrevious();
	}
	
	
	private TextView getTextView(int res){
		TextView textView = (TextView)findViewById(res);
		return textView;
	}
	private void doSetTextShow(int belongId,String value){
		TextView textView = getTextView(belongId);
		textView.setText(value);
	}
	
}
