/*
 * Gathers seven string details of a cinema order, such as movie name, room and seat, through
 * setters; the class itself offers no getters for them.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowCinemaOrderEntry implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String cinemaName;
	private String lang;
	private String tp;
	private String time;
	private String movieName;
	private String room;
	private String seat;
	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public void setTp(String tp) {
		this.tp = tp;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}
	public void setRoom(String room) {
		this.room = room;
	}
	public void setSeat(String seat) {
		this.seat = seat;
	}
}
