/*
 * Serializable holder for seven payment strings: a notify URL, an order number, pDesc, pName and
 * three alipay_ values, each with a plain getter and setter and no checks.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowPayZfbInforEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String notifyUrl;
	private String orderNo;
	/**
	 * The accessors keep the field's leading lower-case p, as in getpDesc and setpName.
	 */
	private String pDesc;
	private String pName;
	/**
	 * The alipay_ fields keep their underscores in accessor names, as in getAlipay_key.
	 */
	private String alipay_key;
	private String alipay_partner;
	private String alipay_seller_id;
	public String getNotifyUrl() {
		return notifyUrl;
	}
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getpDesc() {
		return pDesc;
	}
	public void setpDesc(String pDesc) {
		this.pDesc = pDesc;
	}
	public String getpName() {
		return pName;
	}
	public void setpName(String pName) {
		this.pName = pName;
	}
	public String getAlipay_key() {
		return alipay_key;
	}
	public void setAlipay_key(String alipay_key) {
		this.alipay_key = alipay_key;
	}
	public String getAlipay_partner() {
		return alipay_partner;
	}
	public void setAlipay_partner(String alipay_partner) {
		this.alipay_partner = alipay_partner;
	}
	public String getAlipay_seller_id() {
		return alipay_seller_id;
	}
	public void setAlipay_seller_id(String alipay_seller_id) {
		this.alipay_seller_id = alipay_seller_id;
	}
}
