/*
 * Serializable holder for the text and links of one share. ShowFlagHelper.doShowShareEvent reads
 * its title, content, image URL and share URL. It reuses the title as site and venue name and
 * shareUrl for the title, page and site links; activityid and role are not read there.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowZcShareInforEntry implements Serializable {

	/**
	 * Fixed so serialized copies stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String imageUrl;
	private String activityid;
	private String title;
	private String content;
	private String shareUrl;
	private String role;
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getActivityid() {
		return activityid;
	}
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
}
