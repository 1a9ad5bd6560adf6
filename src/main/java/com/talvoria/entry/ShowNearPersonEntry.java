/*
 * Serializable record with avatar, nickname, account and avatarID, filled by one of three
 * constructors or by setters; ShowOnePersonInforEntry keeps a list of these.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowNearPersonEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String avatar;
	private String nickname;
	private String account;
	private String avatarID;
	public ShowNearPersonEntry() {
	}
	/**
	 * Sets only avatar and avatarID; nickname and account stay null.
	 */
	public ShowNearPersonEntry(String avatar, String avatarID) {
		this.avatar = avatar;
		this.avatarID = avatarID;
	}
	/**
	 * Takes nickname first and avatar second, unlike the two-argument form where avatar comes
	 * first; avatarID stays null.
	 */
	public ShowNearPersonEntry(String nickname, String avatar, String account) {
		this.nickname = nickname;
		this.avatar = avatar;
		this.account = account;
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
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getAvatarID() {
		return avatarID;
	}
	public void setAvatarID(String avatarID) {
		this.avatarID = avatarID;
	}
}
