/*
 * Runs an Alipay payment for a vote order or a top-up in two stages. addEvent fetches order data
 * on a worker thread and posts 0 when it arrives; the handler then copies the order number, names,
 * notify address and merchant credentials from entry into fields and calls pay. pay builds and
 * signs the order string, runs PayTask on another thread and posts its raw result as message 1.
 * The handler opens ShowPayOKActivity on a 9000 status for orders or shows a success dialog for
 * top-ups; -1 shows an error and -200 finishes the caller with RESULT_OK.
 */
package com.talvoria.actions.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.talvoria.actions.pay.zfb.PayResult;
import com.talvoria.actions.pay.zfb.SignUtils;
import com.talvoria.entry.ShowPayZfbInforEntry;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShowPayZfbAhelpor implements Serializable{
	
	private static final long serialVersionUID = 1L;
	// 商户PID
	public String partner = "";
	// 商户收款账号
	public String seller = "";
	// 商户私钥，pkcs8格式
	public String rsa_private = "";
	
	
	//获取的字符串实例
	private ShowPayZfbInforEntry entry ;
	//判断是否是充值功能
	private boolean isFromCharge = false;
	private String partnerName = "";
	private String notifyUrl = "";
	//订单号
	private String orderId = "";
	private String pDesc = "";
	
	public ShowPayZfbAhelpor(Activity activity,String account,String voteID,String wepayMoney,String balanceMoney,String appVersion,boolean isFromCharge){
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
				//此处结束
				pDialog.dismiss();
				// entry is written by the worker thread before it posts 0; these fields must be
				// filled before pay, which reads them.
				orderId = entry.getOrderNo();
				partnerName = entry.getpName();
				notifyUrl = entry.getNotifyUrl();
				pDesc = entry.getpDesc();
				seller = entry.getAlipay_seller_id();
				rsa_private = entry.getAlipay_key();
				partner = entry.getAlipay_partner();
				//开始调用系统的支付
				pay();
			}else if (msg.what == -1) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(activity, "提示", msg.obj.toString(), handler);
			}else if (msg.what == -200) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}else if (msg.what == 1) {
				// PayResult parses the string PayTask returned; only resultStatus is inspected.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					//跳转到成功界面
					if (!isFromCharge) {
						// ShowPayOKActivity then asks the server whether the payment is valid,
						// since the client result alone is not final.
						Intent intent_a = new Intent(activity, ShowPayOKActivity.class);
						activity.startActivity(intent_a);
						activity.finish();
					}else {
						ShowFlagHelper.doColsedDialog(activity, "提示", "支付成功!", handler);
					}
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					ShowFlagHelper.doColsedDialog(activity, "提示", "支付失败!", null);
				}
			}
		};
	};
	
	private Activity activity;
	private ProgressDialog pDialog = null;
	//投票ID
	private String voteID;
	//账户
	private String account;
	//充值的只传充值数量
	private String wepayMoney;//传到服务器的总价
	private String balanceMoney;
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
					entry = ShowDataApplyHelpor.getInstalls().doGetAlipayChargeInfo(handler, account, wepayMoney,appVersion);
				}else {
					entry = ShowDataApplyHelpor.getInstalls().doGetAlipayInfo(handler, account, voteID, wepayMoney, balanceMoney,appVersion) ;
				}
				
				// Without an entry no 0 is posted, so pay is never reached for this attempt.
				if (entry != null) {
					handler.sendEmptyMessage(0);
				}
			};
			
		}.start();
		
	}
	
	public void pay() {
		// 判断是否已申请
		if (TextUtils.isEmpty(partner) || TextUtils.isEmpty(rsa_private)
				|| TextUtils.isEmpty(seller)) {
			return;
		}
		// 构造支付订单参数
		String orderInfo = getOrderInfo(partnerName, pDesc, wepayMoney);
		// 对支付参数信息进行签名
		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 拼接签名规则
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		Runnable payRunnable = new Runnable() {
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);


				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				// The result returns through the handler because PayTask.pay blocks and the UI may
				// only be touched on the main thread.
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public void getSDKVersion() {
		// Shows the PayTask version string in a short toast.
		PayTask payTask = new PayTask(activity);
		String version = payTask.getVersion();
		ShowFlagHelper.doShortToast(activity, version);
	}


	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";
		
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	@SuppressWarnings("deprecation")
	private String sign(String content) {
		// Uses the key copied from entry in the handler, so this must run after the 0 message has
		// filled rsa_private.
		return SignUtils.sign(content, rsa_private);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended after the sign field, so it is not part of the signed content.
		return "sign_type=\"RSA\"";
	}
}
