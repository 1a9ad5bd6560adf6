/*
 * Reads only the resultStatus field from the semicolon-separated result string; null input or a
 * missing field leaves it "".
 */
package com.talvoria.actions.pay.zfb;

/***
 * 功能说明：解析支付宝返回的结果，格式 resultStatus={..};memo={..};result={..}
 ***/
public class PayResult {

	private String resultStatus = "";

	public PayResult(String rawResult) {
		if (rawResult == null) return;
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus={")) {
				// Strips the prefix and everything from the last "}": "resultStatus={abc}" yields
				// "abc".
				resultStatus = item.substring("resultStatus={".length(), item.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
