/*
 * Serializable record combining a user's profile fields with one item's details. These cover its
 * image, description, cinema, timing, vote counts, status and award outcome, a second user's
 * identity under the luckyDog fields, and review and like data. Every field except loadReflush is
 * a string, so no number, time or flag here is parsed or checked. school, area, leftTime and
 * unlikeNum can be set but not read through this class.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowHomeZcEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * avatar through distance describe the user attached to this item and use the same profile
	 * field names as ShowDtEntry and ShowShEntry.
	 */
	private String avatar;
	private String nickname;
	private String sex;
	private String age;
	private String offenSite;
	private String identificationImg;
	private String school;
	private String area;
	private String account;
	private String distance;
	/**
	 * The item's own identifier, held separately from the account field above.
	 */
	private String id;
	private String imageUrl;
	private String description;
	private String cinemaName;
	private String endTime;
	/**
	 * votedNum, totalNum and leftNum are three independent strings; nothing here derives any one
	 * of them from the other two.
	 */
	private String votedNum;
	private String totalNum;
	private String leftNum;
	/**
	 * useTime, leftTime, endTime and countDown are all kept as text; any time arithmetic has to
	 * parse them first.
	 */
	private String useTime;
	private String leftTime;
	private String address;
	private String owner;
	/**
	 * status is free text; this class defines no allowed values.
	 */
	private String status;
	private String countDown;
	private String luckyNum;
	/**
	 * haveGetAward, canVote and confirmMeet are strings, not booleans, so callers test them by
	 * comparing text.
	 */
	private String haveGetAward;
	private String canVote;
	private String voteNum;
	private String confirmMeet;
	/**
	 * The three luckyDog fields hold a second account, avatar and nickname, independent of the
	 * account, avatar and nickname above.
	 */
	private String luckyDogAccount;
	private String luckyDogAvatar;
	private String luckyDogNickname;
	private String reviewImageUrl;
	/**
	 * likeNum and unlikeNum are stored as text; only likeNum has a getter.
	 */
	private String likeNum;
	private String unlikeNum;
	/**
	 * The only non-String field; as a primitive it defaults to false and, not being transient, is
	 * serialized with the rest.
	 */
	private boolean loadReflush;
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
	public String getIdentificationImg() {
		return identificationImg;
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImageUrl() {
		return imageUrl;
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
	public String getCinemaName() {
		return cinemaName;
	}
	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getVotedNum() {
		return votedNum;
	}
	public void setVotedNum(String votedNum) {
		this.votedNum = votedNum;
	}
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public String getLeftNum() {
		return leftNum;
	}
	public void setLeftNum(String leftNum) {
		this.leftNum = leftNum;
	}
	public String getUseTime() {
		return useTime;
	}
	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}
	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCountDown() {
		return countDown;
	}
	public void setCountDown(String countDown) {
		this.countDown = countDown;
	}
	public String getLuckyNum() {
		return luckyNum;
	}
	public void setLuckyNum(String luckyNum) {
		this.luckyNum = luckyNum;
	}
	public String getHaveGetAward() {
		return haveGetAward;
	}
	public void setHaveGetAward(String haveGetAward) {
		this.haveGetAward = haveGetAward;
	}
	public String getCanVote() {
		return canVote;
	}
	public void setCanVote(String canVote) {
		this.canVote = canVote;
	}
	public String getVoteNum() {
		return voteNum;
	}
	public void setVoteNum(String voteNum) {
		this.voteNum = voteNum;
	}
	public String getConfirmMeet() {
		return confirmMeet;
	}
	public void setConfirmMeet(String confirmMeet) {
		this.confirmMeet = confirmMeet;
	}
	public String getLuckyDogAccount() {
		return luckyDogAccount;
	}
	public void setLuckyDogAccount(String luckyDogAccount) {
		this.luckyDogAccount = luckyDogAccount;
	}
	public String getLuckyDogAvatar() {
		return luckyDogAvatar;
	}
	public void setLuckyDogAvatar(String luckyDogAvatar) {
		this.luckyDogAvatar = luckyDogAvatar;
	}
	public String getLuckyDogNickname() {
		return luckyDogNickname;
	}
	public void setLuckyDogNickname(String luckyDogNickname) {
		this.luckyDogNickname = luckyDogNickname;
	}
	public String getReviewImageUrl() {
		return reviewImageUrl;
	}
	public void setReviewImageUrl(String reviewImageUrl) {
		this.reviewImageUrl = reviewImageUrl;
	}
	public String getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}
	public void setUnlikeNum(String unlikeNum) {
		this.unlikeNum = unlikeNum;
	}
	/**
	 * Named with the is prefix that bean conventions use for boolean getters.
	 */
	public boolean isLoadReflush() {
		return loadReflush;
	}
	public void setLoadReflush(boolean loadReflush) {
		this.loadReflush = loadReflush;
	}
}
