/*
 * Holds the latest version details read from a server as four plain strings, with a getter and
 * setter for each and no parsing, defaults or validation.
 */
package com.talvoria.actions.update;

/***
 * 功能说明：服务器上的最新版本信息
 ***/
public class Version {

	/**
	 * isNeedForce is text, not a boolean, so callers must compare its string value.
	 */
	private String versionCode, isNeedForce, versonDetails, url;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getIsNeedForce() {
		return isNeedForce;
	}

	public void setIsNeedForce(String isNeedForce) {
		this.isNeedForce = isNeedForce;
	}

	public String getVersonDetails() {
		return versonDetails;
	}

	public void setVersonDetails(String versonDetails) {
		this.versonDetails = versonDetails;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
