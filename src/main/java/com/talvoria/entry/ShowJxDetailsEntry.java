/*
 * Serializable record of an account with its lucky number, serial number, success and open times,
 * nickname, avatar and vote total, each set and read through a plain getter and setter.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowJxDetailsEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every field, numbers and times included, is kept as a String exactly as set; nothing here
	 * parses, checks or formats it, and each stays null until its setter runs.
	 */
	private String account;
	private String luckyNum;
	private String successTime;
	private String serialNum ;
	private String openTime;
	private String nickname;
	private String avatar;
	private String totalVote;// 总投票数
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getLuckyNum() {
		return luckyNum;
	}
	public void setLuckyNum(String luckyNum) {
		this.luckyNum = luckyNum;
	}
	public String getSuccessTime() {
		return successTime;
	}
	public void setSuccessTime(String successTime) {
		this.successTime = successTime;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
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
	/**
	 * Returns the text as stored, so a caller needing a count must parse it.
	 */
	public String getTotalVote() {
		return totalVote;
	}
	public void setTotalVote(String totalVote) {
		this.totalVote = totalVote;
	}
}
