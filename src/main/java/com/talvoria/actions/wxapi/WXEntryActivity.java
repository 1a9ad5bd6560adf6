/*
 * Receives a WeChat callback intent, hands it to the WeChat API with itself as the event handler,
 * then closes at once without showing anything.
 */
package com.talvoria.actions.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/***
 * 功能说明：微信登录、分享的回调，交给分享SDK处理后关闭
 ***/
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this);
		finish();
	}

	/**
	 * Both handler callbacks are empty, so requests and responses delivered here cause no action.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}
}
