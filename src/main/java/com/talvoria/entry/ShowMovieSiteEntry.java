/*
 * Serializable seat map for one section. It holds column and row counts, the section's identity
 * and price, and the seats as a list of rows, each row a list of ShowMoviceSeatsEntry.
 */
package com.talvoria.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowMovieSiteEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private int columns;
	private int rows;
	private String sectionId;
	private String sectionName;
	private String price;
	/**
	 * Created eagerly so it is never null; columns and rows are set separately and never checked
	 * against its actual size.
	 */
	private ArrayList<ArrayList<ShowMoviceSeatsEntry>> seatRows = new ArrayList<ArrayList<ShowMoviceSeatsEntry>>();
	public int getColumns() {
		return columns;
	}
	public void setColumns(int columns) {
		this.columns = columns;
	}
	public int getRows() {
		return rows;
	}
	public void setRows(int rows) {
		this.rows = rows;
	}
	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public ArrayList<ArrayList<ShowMoviceSeatsEntry>> getSeatRows() {
		return seatRows;
	}
	/**
	 * Appends a whole row at the end, so row order follows the order of calls.
	 */
	public void addSeatRows(ArrayList<ShowMoviceSeatsEntry> entry) {
		seatRows.add(entry);
	}
}
