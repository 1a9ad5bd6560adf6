/*
 * Confirms a payment after the payment screen and sends the user on to the next screen. initView
 * reads the activity id, vote id and account from shared preferences, wires two buttons and starts
 * a background status query. The query's reply reaches the main-thread handler as message 25
 * carrying a status string, or as -25 carrying an error text, and either one dismisses the
 * progress dialog shown before the query. The back key and the title-bar return both reopen the
 * activity detail screen above a cleared stack and finish this one.
 */
package com.talvoria.actions.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.actions.pages.ShowBsrHomeZcAllDetailActivity;
import com.talvoria.actions.pages.ShowBsrVoteDefineActivity;
import com.talvoria.actions.pages.ShowBsrVoteRecordActivity;
import com.talvoria.utils.NoDoubleClickListener;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

public class ShowPayOKActivity extends ShowModelActivity {

	private String activityId ;
	//投票ID
	private String voteID;
	//账户
	private String account;
	//转账的支付状态:0:表示系统正在判断支付是否有效;1:有效支付;2:号码过期;3:活动已经过期
	private String payStatus;
	
	/**
	 * Runs on the thread that created the activity, so the worker thread only posts results here;
	 * pDialog is set before the query starts, which both dismissing branches rely on.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == -25) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), null);
			}else if (msg.what == 25) {
				pDialog.dismiss();
				// The status string is kept in payStatus; a value outside 0 to 3 matches no
				// branch, so only the dismissed progress dialog results.
				payStatus = msg.obj.toString();
				if ("0".equals(payStatus)) {
					//正在判断支付是否有效
					doColsedDialog(context, "支付结果确认中（判断号码是否被释放和活动是否过期）!", handler);
				}else if ("1".equals(payStatus)) {
					//正常
					ShowFlagHelper.doShortToast(context, "支付成功！");
				}else if ("2".equals(payStatus)) {
					//号码过期
					doColsedDialog(context, "支付失败，号码过期!", handler);
				}else if ("3".equals(payStatus)) {
					//活动过期
					doColsedDialog(context, "支付失败，活动过期!", handler);
				}
			}else if (msg.what == -300) {
				// Code -300 closes the screen; the status dialogs above are given this handler,
				// while the -25 error dialog gets null.
				finish();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pay_ok_view);
		initView();
	}
	
	private void initView(){
		//获取bar条
		doSetTitleBar(true, "支付成功", false);
		activityId = shared.getString("FLAG_CHOICE_ACTIVITYID_LS", "");
		
		voteID = shared.getString("FLAG_CHOICE_ACTIVITYID_LS_VOTEID", "");
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		
		findViewById(R.id.pay_ok_scan_old).setOnClickListener(listener);
		findViewById(R.id.pay_ok_scan_new).setOnClickListener(listener);
		
		//判断支付是否否有效等
		doLoadisAllOKEvent();
	}
	
	@Override
	public void goReturn(View view) {
		//回到活动
		goReturnEvent();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//回到活动
			goReturnEvent();
			// Returning true consumes the back key, so the default finish is replaced by
			// goReturnEvent; other keys fall through to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void goReturnEvent(){
		Intent intent = new Intent(context, ShowBsrHomeZcAllDetailActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes screens above an existing detail instance, so returning
		// does not stack a second copy; tag -1 travels with the activity id.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
		intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
		startActivity(intent);
		
		finish();
	}
	
	/**
	 * NoDoubleClickListener routes both buttons through onNoDoubleClick; the old-votes branch
	 * always finishes this screen after opening the record list with the scan flag false.
	 */
	private  View.OnClickListener  listener = new NoDoubleClickListener() {
		
		@Override
		public void onNoDoubleClick(View v) {
			//跳转一些页面
			switch (v.getId()) {
				//查看旧票
				case R.id.pay_ok_scan_old:
					Intent intent = new Intent(context, ShowBsrVoteRecordActivity.class);
					intent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
					intent.putExtra("FLAG_CHOICE_SCAN_VOTE", false);
					startActivity(intent);
					finish();
					break;
			//查看新票
				case R.id.pay_ok_scan_new:
			// FLAG_CHOICE_CAN_VOTE picks the branch: -1, also the default when the key is absent,
			// allows voting; 1 shows the ended toast; any other value shows the once-per-day
			// toast, and in those two cases the screen stays open.
			int canVoteTage = shared.getInt("FLAG_CHOICE_CAN_VOTE", -1);
			if (canVoteTage == -1) {
				int voteTotles = shared.getInt("FLAG_CHOICE_VOTE_TOTAL", 1000);
				//票数超过10000时回到活动详情
				if (voteTotles > 10000) {
					Intent intent22 = new Intent(context, ShowBsrHomeZcAllDetailActivity.class);
					intent22.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent22.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
					intent22.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
					startActivity(intent22);
				}else {
					Intent intent22 = new Intent(context, ShowBsrVoteDefineActivity.class);
					intent22.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
					startActivity(intent22);
				}
				finish();
			}else if (canVoteTage == 1) {
				ShowFlagHelper.doShortToast(context, "当前投票已结束");
			}else {
				ShowFlagHelper.doShortToast(context, "10票类众筹每天只能投一次，您已投过");
			}
					break;
				default:
					break;
			}
		}
	};
	
	private ProgressDialog pDialog = null;
	/**获取数据
	 */
	private void doLoadisAllOKEvent(){
		// Kept in a field so the handler can dismiss it; touches outside cannot cancel it, so the
		// user waits for a 25 or -25 reply.
		pDialog = ProgressDialog.show(context, "", "正在支付确定中，请等待...");
		pDialog.setCanceledOnTouchOutside(false);
		
		new Thread(){
			// The query runs off the main thread and is given the handler plus code 25 to reply
			// with; appVersion comes from the base activity.
			public void run() {
				//查询是否支付有效，：支付成功后通知返回结果需要一个时间
				ShowDataApplyHelpor.getInstalls().dogetVoteIDPayStatus(handler, account,voteID,appVersion,25);
			};
		}.start();
	}
}
