/*
 * Callbacks through which the seat map reports seat changes and a full selection.
 */
package com.talvoria.seatview;

import com.talvoria.entry.ShowMoviceSeatsEntry;

/**
 * 选座回调
 */
public interface OnMySeatClickListener {

	// 已选满，不能再选
	void aBigChoice();

	boolean onClickView(ShowMoviceSeatsEntry entry, boolean isChoice);
}
