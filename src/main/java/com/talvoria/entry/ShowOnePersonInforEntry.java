/*
 * Serializable profile for one person. It holds a list of avatar entries plus string fields for
 * identity, location, school, tags, online time, follow state, activity and post count. Every
 * field apart from the list is a String with a plain getter and setter, so nothing is parsed,
 * derived or cross-checked. The avatar list behaves differently, because its setter adds an entry
 * instead of replacing the list.
 */
package com.talvoria.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowOnePersonInforEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Created eagerly and never reassigned, so getAvatars never returns null; serializing this
	 * object also serializes every ShowNearPersonEntry in it.
	 */
	private ArrayList<ShowNearPersonEntry> avatars = new ArrayList<ShowNearPersonEntry>();
	private String nickname;
	private String sex;
	private String age;
	private String offenSite;
	private String identificationImg;
	/**
	 * birthday and age are stored independently; nothing here computes one from the other.
	 */
	private String birthday;
	private String height;
	/**
	 * city and cityCode are separate fields, so setting one leaves the other unchanged and the two
	 * can disagree.
	 */
	private String city;
	private String cityCode;
	/**
	 * school and schoolCode, like area and areaID, follow the same pattern: a name and a code kept
	 * with no consistency check.
	 */
	private String school;
	private String schoolCode;
	/**
	 * Both URL fields are plain strings with no format check.
	 */
	private String offenSiteURL;
	private String howGetURL;
	private String area;
	private String areaID;
	/**
	 * The four tag fields are single strings, not collections.
	 */
	private String tag;
	private String movieTag;
	private String musicTag;
	private String starTag;
	private String onlineTime;
	private String distance;
	/**
	 * isFollowed is text rather than a boolean, so callers decide its truth by comparing strings.
	 */
	private String isFollowed;
	private String star;
	private String activityCinema;
	private String activityID;
	/**
	 * releaseTime and completeTime are unparsed strings; ordering them requires parsing by the
	 * caller.
	 */
	private String releaseTime;
	private String completeTime;
	/**
	 * A count held as text; a caller must parse it before any arithmetic.
	 */
	private String postNum;
	/**
	 * Returns the live list, so additions or removals made through it change this profile.
	 */
	public ArrayList<ShowNearPersonEntry> getAvatars() {
		return avatars;
	}
	/**
	 * Despite its setter name, this appends to avatars rather than replacing the list. Calling it
	 * with entries A and then B leaves the list as [A, B], and a repeated call adds a second copy.
	 */
	public void setAvatar(ShowNearPersonEntry entry) {
		avatars.add(entry);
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
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getSchoolCode() {
		return schoolCode;
	}
	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}
	public String getOffenSiteURL() {
		return offenSiteURL;
	}
	public void setOffenSiteURL(String offenSiteURL) {
		this.offenSiteURL = offenSiteURL;
	}
	public String getHowGetURL() {
		return howGetURL;
	}
	public void setHowGetURL(String howGetURL) {
		this.howGetURL = howGetURL;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAreaID() {
		return areaID;
	}
	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getMovieTag() {
		return movieTag;
	}
	public void setMovieTag(String movieTag) {
		this.movieTag = movieTag;
	}
	public String getMusicTag() {
		return musicTag;
	}
	public void setMusicTag(String musicTag) {
		this.musicTag = musicTag;
	}
	public String getStarTag() {
		return starTag;
	}
	public void setStarTag(String starTag) {
		this.starTag = starTag;
	}
	public String getOnlineTime() {
		return onlineTime;
	}
	public void setOnlineTime(String onlineTime) {
		this.onlineTime = onlineTime;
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
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getActivityCinema() {
		return activityCinema;
	}
	public void setActivityCinema(String activityCinema) {
		this.activityCinema = activityCinema;
	}
	public String getActivityID() {
		return activityID;
	}
	public void setActivityID(String activityID) {
		this.activityID = activityID;
	}
	public String getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
	public String getCompleteTime() {
		return completeTime;
	}
	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}
	public String getPostNum() {
		return postNum;
	}
	public void setPostNum(String postNum) {
		this.postNum = postNum;
	}
}
