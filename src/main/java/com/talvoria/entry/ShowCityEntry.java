/*
 * Pairs a city code with a city name, set either through the two-argument constructor or later
 * through setters.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowCityEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cityCode;
	private String cityName;
	/**
	 * The no-argument form leaves both fields null until setters run.
	 */
	public ShowCityEntry() {
	}
	public ShowCityEntry(String cityCode, String cityName) {
		this.cityCode = cityCode;
		this.cityName = cityName;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
