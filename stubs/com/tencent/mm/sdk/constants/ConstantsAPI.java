// Stand-in for the WeChat SDK command types (not served by any registry).
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_PAY_BY_WX = 5;
}
