/*
 * Serializable record of one seat. It holds string identifiers for row, column and seat, integer
 * row and column positions, a type string and an integer show flag.
 */
package com.talvoria.entry;

import java.io.Serializable;

public class ShowMoviceSeatsEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String columnId;
	/**
	 * Integer positions default to 0 until set, so an unset seat reports row 0 and column 0.
	 */
	private int columnNum;
	private String rowId;
	private int rowNum;
	private String seatNo;
	private String type;
	/**
	 * An int rather than a boolean, so callers compare it against specific numbers.
	 */
	private int isShowFlag;
	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	public int getColumnNum() {
		return columnNum;
	}
	public void setColumnNum(int columnNum) {
		this.columnNum = columnNum;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	public int getRowNum() {
		return rowNum;
	}
	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}
	public String getSeatNo() {
		return seatNo;
	}
	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getIsShowFlag() {
		return isShowFlag;
	}
	public void setIsShowFlag(int isShowFlag) {
		this.isShowFlag = isShowFlag;
	}
}
