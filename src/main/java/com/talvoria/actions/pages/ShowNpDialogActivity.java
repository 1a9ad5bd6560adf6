/*
 * Date and time picker shown as a dialog. It offers 15 dates starting today, hours 0 to 23 and two
 * minute slots (0 or 30). The date picker starts two days ahead, and the hour and minute pickers
 * start at the current hour and half-hour. Confirming builds a "yyyy-MM-dd H:mm" string and
 * accepts it only if it lies more than a second in the future. An accepted string goes back to the
 * caller as the FLAG_CHOICE_DATE extra with RESULT_OK; cancelling just closes.
 */
package com.talvoria.actions.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvoria.actions.R;
import com.talvoria.utils.ShowFlagHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 日期时间选择 Activity
 */
public class ShowNpDialogActivity extends Activity {

	private NumberPicker minuteNp, hourNp, dateNp;
	private String[] hourseArray, minuteArray, dateArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_dialogs_np_light);
		initView();
		doEvent();
	}

	private void initView() {
		hourseArray = getResources().getStringArray(R.array.hour_arrays);
		minuteArray = getResources().getStringArray(R.array.minute_arrays);
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		dateArray = new String[15];

		// Starts one day early because the loop increments before use, so index 0 is today.
		int day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		// Length of the current month only; 15 days can cross at most one month end, because every
		// month has at least 28 days.
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < 15; i++) {
			day++;
			// Rollover example: on the 30th of a 31-day month the days run 30, 31, then 32 becomes
			// day 1 of the next month.
			if (day > maxDay) {
				month++;
				day = day - maxDay;
				// getMaximum(MONTH) is the zero-based last month, so this is month 13, which wraps
				// to January of the next year.
				if (month > calendar.getMaximum(Calendar.MONTH) + 1) {
					year++;
					month = 1;
				}
			}
			// Pads month and day to two digits, so month 3 day 7 gives "-03-07", matching the MM
			// and dd in doAdjustTimes.
			if (month <= 9) {
				if (day <= 9) {
					dateArray[i] = year + "-0" + month + "-0" + day;
				} else {
					dateArray[i] = year + "-0" + month + "-" + day;
				}
			} else {
				if (day <= 9) {
					dateArray[i] = year + "-" + month + "-0" + day;
				} else {
					dateArray[i] = year + "-" + month + "-" + day;
				}
			}
		}

		dateNp = (NumberPicker) findViewById(R.id.datePicker);
		dateNp.setDisplayedValues(dateArray);
		dateNp.setMinValue(0);
		dateNp.setMaxValue(14);
		dateNp.setValue(2);
		dateNp.setFocusable(true);
		dateNp.setFocusableInTouchMode(true);

		hourNp = (NumberPicker) findViewById(R.id.hourPicker);
		hourNp.setDisplayedValues(hourseArray);
		hourNp.setMinValue(0);
		hourNp.setMaxValue(23);
		hourNp.setValue(hour);
		hourNp.setFocusable(true);
		hourNp.setFocusableInTouchMode(true);

		minuteNp = (NumberPicker) findViewById(R.id.minusePicker);
		minuteNp.setDisplayedValues(minuteArray);
		minuteNp.setMinValue(0);
		minuteNp.setMaxValue(1);
		// Minutes 0 to 29 select slot 0 and minutes 30 to 59 select slot 1.
		minuteNp.setValue(minute / 30);
		minuteNp.setFocusable(true);
		minuteNp.setFocusableInTouchMode(true);
	}

	private void doEvent() {
		findViewById(R.id.sureView).setOnClickListener(listener);
		findViewById(R.id.cancleView).setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sureView:
				// The slot index times 30 gives 0 or 30, and 0 is written as ":00".
				int minute = minuteNp.getValue() * 30;
				String choiceDates;
				if (minute <= 9) {
					// The hour is not padded, for example "9:30"; SimpleDateFormat still parses a
					// one-digit value against HH.
					choiceDates = dateArray[dateNp.getValue()] + " " + hourNp.getValue() + ":0" + minute;
				} else {
					choiceDates = dateArray[dateNp.getValue()] + " " + hourNp.getValue() + ":" + minute;
				}
				boolean adjust = doAdjustTimes(choiceDates);
				if (adjust) {
					// Reuses the launching intent to carry the chosen string back.
					Intent intent = getIntent();
					intent.putExtra("FLAG_CHOICE_DATE", choiceDates);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					ShowFlagHelper.doShortToast(ShowNpDialogActivity.this, "时间选择不合理，您选择的时间不能小于当前时间");
				}
				break;
			case R.id.cancleView:
				finish();
				break;
			}
		}
	};

	private boolean doAdjustTimes(String dates) {
		Calendar calendar = Calendar.getInstance();
		long startTime = calendar.getTimeInMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date;
		try {
			date = sdf.parse(dates);
			calendar.setTime(date);
			long endTime = calendar.getTimeInMillis();
			// Requires the choice to be more than 1000 ms after the moment of the check.
			if (endTime - startTime > 1000L) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A string that fails to parse counts as rejected.
		return false;
	}
}
