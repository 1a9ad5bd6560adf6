/*
 * Serializable record of one posted item: the author's profile fields, the post's content, type,
 * time and counters, an optional activity link, and a list of image addresses added one by one.
 * Every scalar field is a String, so callers must parse counters and compare flags as text. school
 * is the one field with a setter but no getter.
 */
package com.talvoria.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowDtEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String avatar;
	private String nickname;
	private String sex;
	private String age;
	private String offenSite;
	private String identificationImg;
	private String school;
	private String account;
	private String distance;
	private String content;
	private String type;
	/**
	 * activityID, imgActivity and activityDes are independent strings; nothing here checks that
	 * they are set together.
	 */
	private String activityID;
	/**
	 * Counts are stored as text, so a value such as "12" must be parsed before incrementing, and
	 * non-numeric text would make that parse throw.
	 */
	private String likeNum;
	private String time;
	private String postID;
	/**
	 * own and haveLike are strings rather than booleans, so callers decide their truth by
	 * comparing text.
	 */
	private String own;
	private String haveLike;
	private String commitNum;
	private String imgActivity;
	private String activityDes;
	/**
	 * Created eagerly and never reassigned, so the image list is never null and starts empty.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getActivityID() {
		return activityID;
	}
	public void setActivityID(String activityID) {
		this.activityID = activityID;
	}
	public String getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPostID() {
		return postID;
	}
	public void setPostID(String postID) {
		this.postID = postID;
	}
	public String getOwn() {
		return own;
	}
	public void setOwn(String own) {
		this.own = own;
	}
	public String getHaveLike() {
		return haveLike;
	}
	public void setHaveLike(String haveLike) {
		this.haveLike = haveLike;
	}
	public String getCommitNum() {
		return commitNum;
	}
	public void setCommitNum(String commitNum) {
		this.commitNum = commitNum;
	}
	public String getImgActivity() {
		return imgActivity;
	}
	public void setImgActivity(String imgActivity) {
		this.imgActivity = imgActivity;
	}
	public String getActivityDes() {
		return activityDes;
	}
	public void setActivityDes(String activityDes) {
		this.activityDes = activityDes;
	}
	/**
	 * Returns the live list; edits made through it change this entry directly.
	 */
	public ArrayList<String> getImgs() {
		return imgs;
	}
	/**
	 * Appends one image address, keeping order and duplicates.
	 */
	public void addImages(String entry) {
		imgs.add(entry);
	}
}
