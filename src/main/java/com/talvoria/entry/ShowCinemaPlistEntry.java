/*
 * Serializable record of one listed showing with thirteen string fields, each set by a setter and
 * some also readable by getters. No value is parsed, so numeric-looking fields such as reservedMin
 * and seqNo stay text.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowCinemaPlistEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String dt;
	private String embed;
	private String lang;
	private String pr;
	/**
	 * Stored exactly as received; a caller needing a number must parse it and handle non-numeric
	 * text itself.
	 */
	private String reservedMin;
	/**
	 * getSeatUrl returns this string unchanged; no URL checks happen here.
	 */
	private String seatUrl;
	private String sell;
	private String sellPr;
	private String seqNo;
	/**
	 * showId has both a getter and a setter, unlike seqNo and sell, which can only be set here.
	 */
	private String showId;
	private String th;
	private String tm;
	private String tp;
	public String getDt() {
		return dt;
	}
	public void setDt(String dt) {
		this.dt = dt;
	}
	public void setEmbed(String embed) {
		this.embed = embed;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public void setPr(String pr) {
		this.pr = pr;
	}
	public void setReservedMin(String reservedMin) {
		this.reservedMin = reservedMin;
	}
	public String getSeatUrl() {
		return seatUrl;
	}
	public void setSeatUrl(String seatUrl) {
		this.seatUrl = seatUrl;
	}
	public void setSell(String sell) {
		this.sell = sell;
	}
	public String getSellPr() {
		return sellPr;
	}
	public void setSellPr(String sellPr) {
		this.sellPr = sellPr;
	}
	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}
	public String getShowId() {
		return showId;
	}
	public void setShowId(String showId) {
		this.showId = showId;
	}
	public String getTh() {
		return th;
	}
	public void setTh(String th) {
		this.th = th;
	}
	public String getTm() {
		return tm;
	}
	public void setTm(String tm) {
		this.tm = tm;
	}
	public String getTp() {
		return tp;
	}
	public void setTp(String tp) {
		this.tp = tp;
	}
}
