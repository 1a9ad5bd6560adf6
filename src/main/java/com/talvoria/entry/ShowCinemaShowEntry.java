/*
 * Serializable holder for one show date, a selected flag and a list of ShowCinemaPlistEntry items,
 * filled one at a time or replaced whole.
 */
package com.talvoria.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowCinemaShowEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	private String showDate;
	private boolean isChoice=false;
	/**
	 * Starts empty so addPlistArrayList works without the setter; the getter returns this same
	 * list, not a copy.
	 */
	private ArrayList<ShowCinemaPlistEntry> plistArrayList=new ArrayList<>();
	public boolean isChoice() {
		return isChoice;
	}
	public void setChoice(boolean isChoice) {
		this.isChoice = isChoice;
	}
	public String getShowDate() {
		return showDate;
	}
	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}
	public ArrayList<ShowCinemaPlistEntry> getPlistArrayList() {
		return plistArrayList;
	}
	public void setPlistArrayList(ArrayList<ShowCinemaPlistEntry> plistArrayList) {
		this.plistArrayList = plistArrayList;
	}
	public void addPlistArrayList(ShowCinemaPlistEntry entry) {
		plistArrayList.add(entry);
	}
}
