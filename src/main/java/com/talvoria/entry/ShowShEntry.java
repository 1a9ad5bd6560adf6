/*
 * Serializable record combining a user's profile fields with one item's image, description,
 * cinema, end time, vote counts, review image and like counts. All fields are strings.
 * identificationImg, school, area, imageUrl, cinemaName, endTime, votedNum, totalNum, leftNum,
 * likeNum and unlikeNum have setters but no getters here.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowShEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String avatar;
	private String nickname;
	private String sex;
	private String age;
	private String offenSite;
	private String identificationImg;
	private String school;
	private String area;
	/**
	 * onlineTime is unparsed text; any comparison of times is left to callers.
	 */
	private String onlineTime;
	private String account;
	private String distance;
	/**
	 * isFollowed is a string, not a boolean, so callers test it by comparing text.
	 */
	private String isFollowed;
	private String imageUrl;
	private String description;
	private String cinemaName;
	private String endTime;
	/**
	 * The three counts are independent strings; nothing derives one from the others.
	 */
	private String votedNum;
	private String totalNum;
	private String leftNum;
	/**
	 * reviewImageUrl can be read back, while imageUrl can only be set.
	 */
	private String reviewImageUrl;
	private String likeNum;
	private String unlikeNum;
	private String id;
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
	public String getOffenSite() {
		return offenSite;
	}
	public void setOffenSite(String offenSite) {
		this.offenSite = offenSite;
	}
	public void setIdentificationImg(String identificationImg) {
		this.identificationImg = identificationImg;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public void setArea(String area) {
		this.area = area;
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
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getIsFollowed() {
		return isFollowed;
	}
	public void setIsFollowed(String isFollowed) {
		this.isFollowed = isFollowed;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setVotedNum(String votedNum) {
		this.votedNum = votedNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public void setLeftNum(String leftNum) {
		this.leftNum = leftNum;
	}
	public String getReviewImageUrl() {
		return reviewImageUrl;
	}
	public void setReviewImageUrl(String reviewImageUrl) {
		this.reviewImageUrl = reviewImageUrl;
	}
	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}
	public void setUnlikeNum(String unlikeNum) {
		this.unlikeNum = unlikeNum;
	}
	/**
	 * Uses an upper-case ID in getID and setID, unlike getId in ShowHomeZcEntry, so bean
	 * introspection sees a property named ID rather than id.
	 */
	public String getID() {
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}
}
