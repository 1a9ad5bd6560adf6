// Stand-in for WeChat pay (billing, not served by any registry): every request comes back unpaid (errCode -2) to the app's <package>.wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String TYPE = "wx_resp_type", ERR_CODE = "wx_resp_errcode", ERR_STR = "wx_resp_errstr",
			PREPAY_ID = "wx_resp_prepayid", EXT_DATA = "wx_resp_extdata";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			public boolean registerApp(String appId) {
				registered = appId;
				return true;
			}

			// This stub never reaches WeChat: each PayReq after registerApp just starts the app's
			// .wxapi.WXPayEntryActivity with errCode -2 (user cancel), unlike the SDK, where
			// WeChat reports the real payment result.
			public boolean sendReq(BaseReq req) {
				if (registered == null || !(req instanceof PayReq)) return false;
				PayReq pay = (PayReq) req;
				final Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra(TYPE, req.getType()).putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL).putExtra(ERR_STR, "用户取消")
						.putExtra(PREPAY_ID, pay.prepayId).putExtra(EXT_DATA, pay.extData);
				if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() { context.startActivity(intent); }
				});
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(TYPE)) return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				resp.errStr = intent.getStringExtra(ERR_STR);
				resp.prepayId = intent.getStringExtra(PREPAY_ID);
				resp.extData = intent.getStringExtra(EXT_DATA);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
