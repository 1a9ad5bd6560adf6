/*
 * Serializable record of one movie at a cinema, kept as string fields plus a list of show entries
 * and a selection flag; ShowCinemaEntry collects these in its movie list.
 */
package com.talvoria.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowCinemaMovieEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String cat;
	private String dir;
	private String dur;
	private String img;
	private String nm;
	private String rt;
	private String sc;
	private String scm;
	private String src;
	private String star;
	/**
	 * Created eagerly and never replaced, so getShowEntries never returns null; serializing this
	 * object also serializes every entry in the list.
	 */
	private ArrayList<ShowCinemaShowEntry> showEntries = new ArrayList<ShowCinemaShowEntry>();
	/**
	 * Defaults to false; it can be set, but this class has no getter for it.
	 */
	private boolean select;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setCat(String cat) {
		this.cat = cat;
	}
	public void setDir(String dir) {
		this.dir = dir;
	}
	public String getDur() {
		return dur;
	}
	public void setDur(String dur) {
		this.dur = dur;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getNm() {
		return nm;
	}
	public void setNm(String nm) {
		this.nm = nm;
	}
	public void setRt(String rt) {
		this.rt = rt;
	}
	public String getSc() {
		return sc;
	}
	public void setSc(String sc) {
		this.sc = sc;
	}
	public void setScm(String scm) {
		this.scm = scm;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public ArrayList<ShowCinemaShowEntry> getShowEntries() {
		return showEntries;
	}
	/**
	 * Appends to the live list, keeping insertion order and any duplicates.
	 */
	public void addShowEntries(ShowCinemaShowEntry entry) {
		showEntries.add(entry);
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
