/*
 * Serializable record of one vote entry: the voter's profile fields, the vote count and time, and
 * the last-online, distance and last-vote values. Every value, numbers and times included, is kept
 * as a String. Callers must therefore parse a value before comparing it or doing arithmetic with
 * it.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowZcVoteRecordEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String avatar;
	private String nickname;
	private String sex;
	private String age;
	private String height;
	private String account;
	private String voteNum;
	private String voteTime;
	private String lastOnline;
	private String dist;
	private String lastVoteTime;
	/**
	 * Leaves every field null until the setters fill it.
	 */
	public ShowZcVoteRecordEntry() {
	}
	/**
	 * Sets only the count and time; the profile, distance and online fields stay null.
	 */
	public ShowZcVoteRecordEntry(String voteNum, String voteTime) {
		this.voteNum = voteNum;
		this.voteTime = voteTime;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getVoteNum() {
		return voteNum;
	}
	public void setVoteNum(String voteNum) {
		this.voteNum = voteNum;
	}
	public String getVoteTime() {
		return voteTime;
	}
	public void setVoteTime(String voteTime) {
		this.voteTime = voteTime;
	}
	public String getLastOnline() {
		return lastOnline;
	}
	public void setLastOnline(String lastOnline) {
		this.lastOnline = lastOnline;
	}
	public String getDist() {
		return dist;
	}
	public void setDist(String dist) {
		this.dist = dist;
	}
	public String getLastVoteTime() {
		return lastVoteTime;
	}
	public void setLastVoteTime(String lastVoteTime) {
		this.lastVoteTime = lastVoteTime;
	}
}
