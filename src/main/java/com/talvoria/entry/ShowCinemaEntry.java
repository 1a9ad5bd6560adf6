/*
 * Serializable record of one cinema: four string fields plus a list of its movies, filled one
 * entry at a time through addMoviesArrayList.
 */
package com.talvoria.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowCinemaEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cinemaName;
	private String cinemaID;
	private String cinemaAddress;
	private String cinemaImage;
	/**
	 * Created eagerly and never reassigned, so the list is never null and starts empty.
	 */
	private ArrayList<ShowCinemaMovieEntry> moviesArrayList = new ArrayList<ShowCinemaMovieEntry>();
	public String getCinemaName() {
		return cinemaName;
	}
	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}
	public String getCinemaID() {
		return cinemaID;
	}
	public void setCinemaID(String cinemaID) {
		this.cinemaID = cinemaID;
	}
	public String getCinemaAddress() {
		return cinemaAddress;
	}
	public void setCinemaAddress(String cinemaAddress) {
		this.cinemaAddress = cinemaAddress;
	}
	public String getCinemaImage() {
		return cinemaImage;
	}
	public void setCinemaImage(String cinemaImage) {
		this.cinemaImage = cinemaImage;
	}
	/**
	 * Returns the live list, so changes made by the caller show up in this entry.
	 */
	public ArrayList<ShowCinemaMovieEntry> getMoviesArrayList() {
		return moviesArrayList;
	}
	/**
	 * Appends without checking for duplicates; the same movie added twice appears twice.
	 */
	public void addMoviesArrayList(ShowCinemaMovieEntry entry) {
		moviesArrayList.add(entry);
	}
}
