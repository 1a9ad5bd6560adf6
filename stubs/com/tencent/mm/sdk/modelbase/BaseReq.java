// Stand-in for the WeChat SDK request base (not served by any registry).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
