/*
 * Shown after a publish succeeds, this page links to the published item's detail page and offers
 * six share targets. Share content is fetched once on a background thread and cached in
 * sharedEntry, so later taps share from the cache. The handler orders the steps on the main
 * thread: 90 closes the progress dialog and posts 91, 91 shares to the last chosen platform, and
 * -90 closes the dialog and shows msg.obj as text. Back and the title-bar return both go to the
 * main page instead of the previous screen.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowBsrHomeMainActivity;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowZcShareInforEntry;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

public class ShowBsrHomeFbzcOverActivity extends ShowModelActivity {

	private String account;
	private String activityId;
	private ShowZcShareInforEntry sharedEntry = null;
	/**
	 * Each share tap sets this before sharing or fetching, and the handler reads it when 91 runs,
	 * so the most recent tap decides the platform.
	 */
	private String platformToShare = QQ.NAME;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 91) {
				ShowFlagHelper.doShowShareEvent(context, platformToShare, sharedEntry);
			} else if (msg.what == -90) {
				pDialog.dismiss();
				doColsedDialog(context, "" + msg.obj.toString(), null);
			} else if (msg.what == 90) {
				pDialog.dismiss();
				handler.sendEmptyMessage(91);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_home_fbzx_over);
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, "发布成功", false);
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		activityId = getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID");
	}

	private void addEvent() {
		findViewById(R.id.fbzc_over_details).setOnClickListener(listener);
		findViewById(R.id.ssdk_wechat).setOnClickListener(listener);
		findViewById(R.id.ssdk_wechatmoments).setOnClickListener(listener);
		findViewById(R.id.ssdk_wechatfavorite).setOnClickListener(listener);
		findViewById(R.id.ssdk_qq).setOnClickListener(listener);
		findViewById(R.id.ssdk_qzone).setOnClickListener(listener);
		findViewById(R.id.ssdk_sinaweibo).setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fbzc_over_details: {
				Intent intent = new Intent(context, ShowBsrHomeZcAllDetailActivity.class);
				intent.putExtra("FLAG_IS_NEED_HOME_REFLUSH", true);
				intent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.ssdk_wechat: {
				platformToShare = Wechat.NAME;
				// With content cached the share runs at once; otherwise it runs after the fetch,
				// through message 90.
				if (sharedEntry != null) {
					handler.sendEmptyMessage(91);
				} else {
					doGetShardContents();
				}
				break;
			}
			case R.id.ssdk_wechatmoments: {
				platformToShare = WechatMoments.NAME;
				if (sharedEntry != null) {
					handler.sendEmptyMessage(91);
				} else {
					doGetShardContents();
				}
				break;
			}
			case R.id.ssdk_wechatfavorite: {
				platformToShare = WechatFavorite.NAME;
				if (sharedEntry != null) {
					handler.sendEmptyMessage(91);
				} else {
					doGetShardContents();
				}
				break;
			}
			case R.id.ssdk_qq: {
				platformToShare = QQ.NAME;
				if (sharedEntry != null) {
					handler.sendEmptyMessage(91);
				} else {
					doGetShardContents();
				}
				break;
			}
			case R.id.ssdk_qzone: {
				platformToShare = QZone.NAME;
				if (sharedEntry != null) {
					handler.sendEmptyMessage(91);
				} else {
					doGetShardContents();
				}
				break;
			}
			case R.id.ssdk_sinaweibo: {
				platformToShare = SinaWeibo.NAME;
				if (sharedEntry != null) {
					handler.sendEmptyMessage(91);
				} else {
					doGetShardContents();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Created in doGetShardContents; handler cases 90 and -90 dismiss it.
	 */
	private ProgressDialog pDialog = null;

	private void doGetShardContents() {
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; sharedEntry is written here and read by the click
				// handler, and the handler and -90 are passed along to the helper.
				sharedEntry = ShowDataApplyHelpor.getInstalls().doGetShareInfor(handler, account, activityId, appVersion, -90);
				// A null result posts nothing from here and leaves sharedEntry null, so the next
				// tap fetches again.
				if (sharedEntry != null) {
					handler.sendEmptyMessage(90);
				}
			}
		}.start();
	}

	@Override
	public void goReturn(View v) {
		Intent intent = new Intent(context, ShowBsrHomeMainActivity.class);
		intent.putExtra("FLAG_MAIN_CHOICE_POSITION", 0);
		// CLEAR_TOP brings an existing main page forward and removes the activities above it;
		// position 0 is passed in FLAG_MAIN_CHOICE_POSITION.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the main page rather than the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(context, ShowBsrHomeMainActivity.class);
			intent.putExtra("FLAG_MAIN_CHOICE_POSITION", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			// Returning true consumes Back so the default handling does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
