/*
 * Serializable profile of one account: identity and display fields, activity counts and flags, and
 * a list of ShowNearPersonEntry items. Every scalar is a String passed through unchanged by its
 * getter and setter. The near-person list starts empty and can be grown one item at a time with
 * setNearPerson or replaced with setNearPersons.
 */
package com.talvoria.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowPersonInforEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	private String account;
	private String avatar;
	private String nickname;
	/**
	 * Sex, age, coins and the counts below are Strings, so "0" and null are different states and
	 * any arithmetic needs parsing by the caller.
	 */
	private String sex;
	private String age;
	private String coins;
	private String schools;
	private String releaseNum;// 进行中
	private String joinNum;// 历史参与
	private String inviteNum;// 受邀参与
	private String winNum;// 中奖人数
	private String isLaunching;// 是否发起过活动
	private String postNotifyNum;// 近期参加活动的人
	private String followNum;// 近期关注的人
	private String newTicketNum;
	private String identificationImg;// 身份认证图像
	private String offenSite;
	/**
	 * Held as a String rather than a boolean, so callers must compare text; no values are enforced
	 * here.
	 */
	private String isFollowed;
	private String distance;
	private String onlineTime;
	/**
	 * Stored apart from offenSite; nothing here keeps the two in step.
	 */
	private String offenSiteURL;

	/**
	 * Returns the live list, not a copy, so changes made through it alter this profile.
	 */
	public List<ShowNearPersonEntry> getNearPersons() {
		return nearPersons;
	}

	public void setNearPersons(List<ShowNearPersonEntry> nearPersons) {
		this.nearPersons = nearPersons;
	}

	/**
	 * Despite the set prefix this appends to the current list rather than replacing it; calling it
	 * twice with the same entry adds it twice, and after setNearPersons(null) it throws
	 * NullPointerException.
	 */
	public void setNearPerson(ShowNearPersonEntry nearPerson) {
		this.nearPersons.add(nearPerson);
	}

	/**
	 * Declared after the methods that use it, but the initializer still runs during construction,
	 * so the list exists before any method can be called; serializing the profile writes this list
	 * and its elements too.
	 */
	private List<ShowNearPersonEntry> nearPersons = new ArrayList<ShowNearPersonEntry>();

	public String getOffenSiteURL() {
		return offenSiteURL;
	}

	public void setOffenSiteURL(String offenSiteURL) {
		this.offenSiteURL = offenSiteURL;
	}

	public String getOffenSite() {
		return offenSite;
	}

	public void setOffenSite(String offenSite) {
		this.offenSite = offenSite;
	}

	public String getNewTicketNum() {
		return newTicketNum;
	}

	public void setNewTicketNum(String newTicketNum) {
		this.newTicketNum = newTicketNum;
	}

	public String getFollowNum() {
		return followNum;
	}

	public void setFollowNum(String followNum) {
		this.followNum = followNum;
	}

	public String getPostNotifyNum() {
		return postNotifyNum;
	}

	public void setPostNotifyNum(String postNotifyNum) {
		this.postNotifyNum = postNotifyNum;
	}

	public String getSchools() {
		return schools;
	}

	public void setSchools(String schools) {
		this.schools = schools;
	}

	public String getIdentificationImg() {
		return identificationImg;
	}

	public void setIdentificationImg(String identificationImg) {
		this.identificationImg = identificationImg;
	}

	public String getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(String isFollowed) {
		this.isFollowed = isFollowed;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getWinNum() {
		return winNum;
	}

	public void setWinNum(String winNum) {
		this.winNum = winNum;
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

	public String getCoins() {
		return coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	public String getReleaseNum() {
		return releaseNum;
	}

	public void setReleaseNum(String releaseNum) {
		this.releaseNum = releaseNum;
	}

	public String getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(String joinNum) {
		this.joinNum = joinNum;
	}

	public String getInviteNum() {
		return inviteNum;
	}

	public void setInviteNum(String inviteNum) {
		this.inviteNum = inviteNum;
	}

	public String getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(String onlineTime) {
		this.onlineTime = onlineTime;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getIsLaunching() {
		return isLaunching;
	}

	public void setIsLaunching(String isLaunching) {
		this.isLaunching = isLaunching;
	}

}
