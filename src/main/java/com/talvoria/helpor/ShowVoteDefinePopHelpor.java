/*
 * Builds and shows a popup for choosing how many coins (金币) to spend on a vote, then sends the
 * amount back through a Handler. doShowPopWindow inflates the views once and reuses them, clearing
 * the checked presets and resetting the count to 0 on every show. Preset radio buttons, spread
 * over three RadioGroups, set the count through changeListener, and choicePosition keeps only one
 * of them checked across all groups. The minus and plus buttons change the count by one, staying
 * between 0 and lastCount with a 5000 cap. The confirm button sends a message with what -10 and
 * arg1 set to the count, then closes the popup.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.utils.ShowFlagHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票选择弹窗
 */
public class ShowVoteDefinePopHelpor implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A RadioGroup only unchecks its own buttons, so buttons in different groups are kept
	 * exclusive by hand through list.
	 */
	private RadioGroup radioGroup, radioGroup1, radioGroup2;
	private RadioButton vote_choice_1, vote_choice_5, vote_choice_10,
			vote_choice_38, vote_choice_69, vote_choice_520, vote_choice_1314,
			vote_choice_last;
	private TextView vote_choice_now;
	/**
	 * The amount shown and sent on confirm; it is kept between 0 and lastCount.
	 */
	private int currentCount;
	/**
	 * Upper bound set at construction and never changed afterwards.
	 */
	private int lastCount;
	/**
	 * Button order here matches the indices 0 to 7 that changeListener passes to choicePosition.
	 */
	private List<RadioButton> list;
	private View contentView;
	private Context context;
	private PopupWindow popupWindow = null;
	private Handler handler = null;

	public ShowVoteDefinePopHelpor(Handler handler, int lastCount) {
		super();
		this.handler = handler;
		this.lastCount = lastCount;
	}

	public void doShowPopWindow(Context context, View baiscView) {
		this.context = context;
		// Views and listeners are created only on the first call; later calls reuse them.
		if (popupWindow == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.show_vote_main_view_pop, null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// Together with setOutsideTouchable, the non-null background lets touches outside the
			// content dismiss the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			radioGroup = (RadioGroup) contentView
					.findViewById(R.id.vote_choice_radiogroup);
			radioGroup.setOnCheckedChangeListener(changeListener);
			radioGroup1 = (RadioGroup) contentView
					.findViewById(R.id.vote_choice_radiogroup1);
			radioGroup1.setOnCheckedChangeListener(changeListener);
			radioGroup2 = (RadioGroup) contentView
					.findViewById(R.id.vote_choice_radiogroup2);
			radioGroup2.setOnCheckedChangeListener(changeListener);

			vote_choice_1 = (RadioButton) contentView
					.findViewById(R.id.vote_choice_1);
			vote_choice_5 = (RadioButton) contentView
					.findViewById(R.id.vote_choice_5);
			vote_choice_10 = (RadioButton) contentView
					.findViewById(R.id.vote_choice_10);
			vote_choice_38 = (RadioButton) contentView
					.findViewById(R.id.vote_choice_38);
			vote_choice_69 = (RadioButton) contentView
					.findViewById(R.id.vote_choice_69);
			vote_choice_520 = (RadioButton) contentView
					.findViewById(R.id.vote_choice_520);
			vote_choice_1314 = (RadioButton) contentView
					.findViewById(R.id.vote_choice_1314);
			vote_choice_last = (RadioButton) contentView
					.findViewById(R.id.vote_choice_last);
			list = new ArrayList<RadioButton>();
			list.add(vote_choice_1);
			list.add(vote_choice_5);
			list.add(vote_choice_10);
			list.add(vote_choice_38);
			list.add(vote_choice_69);
			list.add(vote_choice_520);
			list.add(vote_choice_1314);
			list.add(vote_choice_last);

			contentView.findViewById(R.id.vote_choice_pluse).setOnClickListener(
					popListner);
			contentView.findViewById(R.id.vote_choice_add).setOnClickListener(
					popListner);
			contentView.findViewById(R.id.vote_choice_sure).setOnClickListener(
					popListner);
			vote_choice_now = (TextView) contentView
					.findViewById(R.id.vote_choice_now);
			// Tapping the top area closes the popup without sending any amount.
			contentView.findViewById(R.id.showTopview).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							doClosePopWindow();
						}
					});
		}
		// Clearing fires changeListener with -1, which matches no branch, so the count is
		// untouched. Resetting oldPosition makes the next preset tap take effect even if it
		// repeats the last choice.
		radioGroup.clearCheck();
		radioGroup1.clearCheck();
		radioGroup2.clearCheck();
		oldPosition = -1;
		popupWindow.showAsDropDown(baiscView, 0, 0);
		currentCount = 0;
		vote_choice_now.setText("0 金币");
	}

	private OnClickListener popListner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Minus: lowers the count by one and never below 0.
			case R.id.vote_choice_pluse:
				popupWindow.setFocusable(true);
				if (currentCount > 0) {
					--currentCount;
					vote_choice_now.setText(currentCount + " 金币");
				} else {
					currentCount = 0;
					vote_choice_now.setText("0 金币");
				}
				break;
			// Plus: at 5000 or above a dialog appears instead. Otherwise the count rises only
			// while it is below lastCount; with lastCount 3 it stops at 3 and shows a toast.
			case R.id.vote_choice_add:
				popupWindow.setFocusable(true);
				if (currentCount >= 5000) {
					ShowFlagHelper.doColsedDialog(context, "提示",
							"根据最新政策，单次最多可支持5000金币！", null);
				} else {
					if (currentCount < lastCount) {
						++currentCount;
						vote_choice_now.setText(currentCount + " 金币");
					} else {
						ShowFlagHelper.doShortToast(context,
								"已经是包含所有剩下的了！");
					}
				}
				break;
			// Confirm sends the amount even when it is 0, then closes the popup.
			case R.id.vote_choice_sure:
				popupWindow.setFocusable(true);
				Message message = new Message();
				message.what = -10;
				message.arg1 = currentCount;
				handler.sendMessage(message);
				doClosePopWindow();
				break;
			}
		}
	};

	private void doClosePopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Returns true only when the popup was showing and got dismissed, so callers can tell whether
	 * the call did anything.
	 */
	public boolean isClosePopWindow() {
		boolean isClose = false;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			isClose = true;
		}
		return isClose;
	}

	private OnCheckedChangeListener changeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each preset passes its index in list and its amount, and doShowChoiceSure clamps the
			// amount to lastCount. The "last" preset uses lastCount capped at 5000: 7200 gives
			// 5000, and 300 gives 300.
			if (checkedId == R.id.vote_choice_1) {
				choicePosition(0);
				doShowChoiceSure(1);
			} else if (checkedId == R.id.vote_choice_5) {
				choicePosition(1);
				doShowChoiceSure(5);
			} else if (checkedId == R.id.vote_choice_10) {
				choicePosition(2);
				doShowChoiceSure(10);
			} else if (checkedId == R.id.vote_choice_38) {
				choicePosition(3);
				doShowChoiceSure(38);
			} else if (checkedId == R.id.vote_choice_69) {
				choicePosition(4);
				doShowChoiceSure(69);
			} else if (checkedId == R.id.vote_choice_520) {
				choicePosition(5);
				doShowChoiceSure(520);
			} else if (checkedId == R.id.vote_choice_1314) {
				choicePosition(6);
				doShowChoiceSure(1314);
			} else if (checkedId == R.id.vote_choice_last) {
				choicePosition(7);
				if (lastCount > 5000) {
					doShowChoiceSure(5000);
				} else {
					doShowChoiceSure(lastCount);
				}
			}
		}
	};

	/**
	 * Index of the preset last handled by choicePosition, or -1 after each show.
	 */
	private int oldPosition = -1;

	/***
	 * 单选
	 * 
	 * @param choicePosition
	 */
	private void choicePosition(int choicePosition) {
		// Checks only the chosen button and unchecks the other seven, including those in the other
		// two groups.
		if (choicePosition != oldPosition) {
			for (int i = 0; i < list.size(); i++) {
				if (choicePosition == i) {
					list.get(i).setChecked(true);
				} else {
					list.get(i).setChecked(false);
				}
			}
			// The cap dialog appears only when moving onto the "last" preset from another choice
			// while lastCount exceeds 5000.
			if (oldPosition != 7 && choicePosition == 7 && lastCount > 5000) {
				ShowFlagHelper.doColsedDialog(context, "提示",
						"根据最新政策，单次最多可支持5000金币！", null);
			}
			oldPosition = choicePosition;
		}
	}

	/***
	 * 显示用户选择情况
	 * 
	 * @param choiceCount
	 */
	private void doShowChoiceSure(int choiceCount) {
		// Example: choosing 520 with lastCount 100 shows 100 金币.
		if (choiceCount > lastCount) {
			currentCount = lastCount;
		} else {
			currentCount = choiceCount;
		}
		vote_choice_now.setText(currentCount + " 金币");
	}
}
