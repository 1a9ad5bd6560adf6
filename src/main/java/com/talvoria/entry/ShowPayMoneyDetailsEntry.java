/*
 * Serializable record of one recharge order: order time, charge method, target and amount, all
 * held as Strings.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowPayMoneyDetailsEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	private String time;// 下单时间
	private String chargeWay;// 充值方式
	private String targetName;// 充值对象
	/**
	 * Kept as text, so an amount like "12.50" comes back exactly as set, with no rounding or
	 * parsing here.
	 */
	private String money;// 充值钱数
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getChargeWay() {
		return chargeWay;
	}
	public void setChargeWay(String chargeWay) {
		this.chargeWay = chargeWay;
	}
	public String getTargetName() {
		return targetName;
	}
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
