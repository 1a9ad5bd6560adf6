/*
 * Serializable record that pairs a user's profile fields (avatar, nickname, sex, age, school,
 * distance) with one item's content, type, time and identifiers. All fourteen fields are strings
 * with no validation. school and distance can be set but not read through this class.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowDtAccountEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String avatar;
	private String nickname;
	private String sex;
	/**
	 * Age is kept as text, so any ordering or arithmetic needs parsing by the caller.
	 */
	private String age;
	private String offenSite;
	private String school;
	private String account;
	private String distance;
	private String content;
	/**
	 * type accepts any string; this class defines no set of allowed values.
	 */
	private String type;
	/**
	 * Time is stored in whatever string format it arrives in; nothing here converts or checks it.
	 */
	private String time;
	/**
	 * postID, toUserNickname and notifyID are separate values with no link enforced between them.
	 */
	private String postID;
	private String toUserNickname;
	private String notifyID;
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
	public void setSchool(String school) {
		this.school = school;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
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
	public String getToUserNickname() {
		return toUserNickname;
	}
	public void setToUserNickname(String toUserNickname) {
		this.toUserNickname = toUserNickname;
	}
	public String getNotifyID() {
		return notifyID;
	}
	public void setNotifyID(String notifyID) {
		this.notifyID = notifyID;
	}
}
