/*
 * Handles WeChat payment results. onCreate passes the launching intent to the WeChat API with this
 * activity as handler. onResp combines the result code with a stored flag to show a toast or a
 * success screen, then finishes.
 */
package com.talvoria.actions.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.pay.ShowPayOKActivity;
import com.talvoria.utils.ShowFlagHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/***
 * 功能说明：微信支付结果回调
 ***/
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// FLAG_PAY_WX_CHARGE_TAG：true为充值，false为投票支付
		boolean isCharge = ApplicationModel.getInstalls().shared.getBoolean("FLAG_PAY_WX_CHARGE_TAG", false);
		// The shared-preferences flag defaults to false when absent, so a success with no stored
		// flag opens ShowPayOKActivity instead of showing the recharge toast.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			if (isCharge) {
				ShowFlagHelper.doShortToast(this, "充值成功!");
			} else {
				startActivity(new Intent(this, ShowPayOKActivity.class));
			}
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			ShowFlagHelper.doShortToast(this, "您已取消支付");
		} else {
			ShowFlagHelper.doShortToast(this, "支付失败!");
		}
		// finish runs after every branch, including the one that starts ShowPayOKActivity, so only
		// the started screen remains.
		finish();
	}
}
