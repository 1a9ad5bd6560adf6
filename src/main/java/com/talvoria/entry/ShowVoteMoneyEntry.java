/*
 * Serializable record holding avatar, nickname, cinema, end time and three money amounts, each
 * stored and returned as a String.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowVoteMoneyEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String avatar;
	private String nickname;
	private String cinema;
	/**
	 * End time is kept as text in whatever format the setter received.
	 */
	private String endTime;
	private String walletMoney;// 钱包总余额
	/**
	 * Nothing here derives one of walletMoney, totalMoney or chargeMoney from another or keeps
	 * them consistent; each holds exactly what its own setter was given.
	 */
	private String totalMoney;// 已充值总额
	private String chargeMoney;// 已充值金额
	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getWalletMoney() {
		return walletMoney;
	}

	public void setWalletMoney(String walletMoney) {
		this.walletMoney = walletMoney;
	}

	public String getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(String chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCinema() {
		return cinema;
	}

	public void setCinema(String cinema) {
		this.cinema = cinema;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
