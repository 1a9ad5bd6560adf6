/*
 * Starts a WeChat payment for either a vote order or a balance top-up. The constructor stores the
 * order data; addEvent shows a progress dialog, fetches the prepay fields on a worker thread,
 * registers the returned app id with the WeChat API, sends a PayReq built from those fields and
 * posts 0 so the handler dismisses the dialog. A -1 message shows its text in a dialog given this
 * handler, and -200 finishes the calling activity.
 */
package com.talvoria.actions.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.talvoria.entry.ShowPayWxInforEntry;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;

public class ShowPayWxAHelpor implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String appid ;
	
	private IWXAPI api = null;
	
	//获取的字符串实例
	private ShowPayWxInforEntry entry = null;
	//判断是否是充值功能
	private boolean isFromCharge = false;
	//充值的只传充值数量
	private String wepayMoney;//传到服务器的总价
	private String balanceMoney;
	
	/**
	 * isFromCharge selects the top-up request, which uses only account, wepayMoney and appVersion;
	 * voteID and balanceMoney matter only for the order request.
	 */
	public ShowPayWxAHelpor(Activity activity,String account,String voteID,String wepayMoney,String balanceMoney,String appVersion,boolean isFromCharge){
		this.activity = activity;
		this.account = account;
		this.voteID = voteID;
		this.wepayMoney = wepayMoney;
		this.balanceMoney = balanceMoney;
		this.appVersion = appVersion;
		
		this.isFromCharge = isFromCharge;
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			
			if (msg.what == 0) {
				pDialog.dismiss();
				//微信支付调用，表示正常
			}else if (msg.what == -1) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(activity, "提示", msg.obj.toString(), handler);
			}else if (msg.what == -200) {
				activity.finish();
			}
		};
	};
	
	private Activity activity;
	private ProgressDialog pDialog = null;
	//投票ID
	private String voteID;
	//账户
	private String account;
	private String appVersion;
	/**获取数据
	 */
	public  void addEvent(){
		pDialog = ProgressDialog.show(activity, "", "获取订单号中...");
		pDialog.setCanceledOnTouchOutside(false);
		new Thread(){
			public void run() {
				//登录到服务器，获取数据
				if (isFromCharge) {
					//充值也用这个函数
					entry = ShowDataApplyHelpor.getInstalls().doGetWepayChargeInfo(handler, account, wepayMoney,appVersion) ;
				}else {
					//正常流程
					entry = ShowDataApplyHelpor.getInstalls().doGetWepayInfo(handler, account, voteID, wepayMoney, balanceMoney,appVersion) ;
				}
				
				
				// A null entry posts nothing from here, so the dialog is dismissed only if a -1
				// message arrives.
				if (entry != null) {
					appid = entry.getAppid();
					
					// The API object is created and registered with the app id returned for this
					// order rather than a constant.
					api = WXAPIFactory.createWXAPI(activity, appid,false);
					
					api.registerApp(appid);
					
					
					PayReq req = new PayReq();
					req.appId			= entry.getAppid();
					req.partnerId		= entry.getPartnerid();
					req.prepayId		= entry.getPrepayid();
					req.nonceStr		= entry.getNoncestr();
					req.timeStamp		= entry.getTimestamp();
					req.packageValue	= entry.getPackagestr();
					req.sign			= entry.getSign();
					
					req.extData			= "app data"; // optional
					
					System.out.println("------------->>>正常调起支付");
					api.sendReq(req);
					
					// Posted after sendReq, so 0 only means the request was handed to the SDK, not
					// that the payment succeeded.
					handler.sendEmptyMessage(0);
					
				}
			};
			
		}.start();
		
	}
}
