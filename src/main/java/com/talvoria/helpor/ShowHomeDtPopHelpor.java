/*
 * Shows a full-screen drop-down filter panel where the user picks a sex filter and a sort option
 * or types a school name, then saves the outcome to SharedPreferences and signals the caller's
 * Handler. doShowPopWindow builds the popup once, then on every call reloads the three saved
 * values into sexStr, filtrate and filtrateSchool and mirrors them onto the controls. While the
 * panel is open, changeListener keeps sexStr and filtrate in step with the radio groups, and the
 * click listener decides what to persist and which message to send. hideSoftInputView needs the
 * Activity stored by doShowPopWindow, so that method must run first.
 */
package com.talvoria.helpor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvoria.actions.R;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;

import java.io.Serializable;

public class ShowHomeDtPopHelpor implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily on the first doShowPopWindow call and reused afterwards, so views and
	 * listeners are wired only once.
	 */
	private PopupWindow popupWindow = null;
	private EditText dt_search_edittext; // 学校查询
	private RadioButton dt_pop_sex_nv, dt_pop_sex_na, dt_pop_sex_un; // 性别
	private RadioButton dt_pop_ajl_tx, dt_pop_ajl_tc, dt_pop_ajl_bx; // 排序
	private Handler handler = null; 
	/**
	 * Sex code kept between showing and confirming: "" for no filter, "1" for dt_pop_sex_na, "2"
	 * for dt_pop_sex_nv.
	 */
	private String sexStr; // 性别查询
	/**
	 * Sort code: "1" for dt_pop_ajl_tx, "2" for dt_pop_ajl_tc, "" for dt_pop_ajl_bx.
	 */
	private String filtrate; // 排序
	private String filtrateSchool; // 学校查询
	private SharedPreferences shared; // 缓存
	private Activity mActivity;
	private View contentView;

	public ShowHomeDtPopHelpor(Handler handler, SharedPreferences shared) {
		this.handler = handler;
		this.shared = shared;
	}

	/**
	 * Each call stores the Activity for the toast and keyboard helpers, then re-reads the saved
	 * choices, so edits that were never confirmed are gone the next time the panel opens.
	 */
	public void doShowPopWindow(Activity context, View baiscView) {
		this.mActivity = context;
		if (popupWindow == null) {
			contentView = LayoutInflater
					.from(context)
					.inflate(
							com.talvoria.actions.R.layout.show_home_dt_pop,
							null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			popupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// The non-null background is what lets the popup close on an outside touch or the back
			// key.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// These changes apply to the hosting Activity's window, not to the popup, and run only
			// on the first show; nothing in this class clears FLAG_DIM_BEHIND again.
			WindowManager.LayoutParams lp = context.getWindow().getAttributes();
			lp.alpha = 1f;
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			context.getWindow().setAttributes(lp);
			// Lets the popup resize when the soft keyboard opens for the school text box.
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			RadioGroup sexRadioGroup = (RadioGroup) contentView.findViewById(R.id.dt_pop_sex_radiogroup);
			RadioGroup pxRadioGroup = (RadioGroup) contentView.findViewById(R.id.dt_pop_px_radiogroup);
			sexRadioGroup.setOnCheckedChangeListener(changeListener);
			pxRadioGroup.setOnCheckedChangeListener(changeListener);
			contentView.findViewById(R.id.dt_pop_resit).setOnClickListener(listener);
			contentView.findViewById(R.id.dt_pop_sure).setOnClickListener(listener);
			dt_search_edittext = (EditText) contentView.findViewById(R.id.dt_search_edittext);
			contentView.findViewById(R.id.dt_search_btn).setOnClickListener(listener);
			dt_pop_sex_nv = getRadioButton(contentView, R.id.dt_pop_sex_nv);
			dt_pop_sex_na = getRadioButton(contentView, R.id.dt_pop_sex_na);
			dt_pop_sex_un = getRadioButton(contentView, R.id.dt_pop_sex_un);
			dt_pop_ajl_tx = getRadioButton(contentView, R.id.dt_pop_ajl_tx);
			dt_pop_ajl_tc = getRadioButton(contentView, R.id.dt_pop_ajl_tc);
			dt_pop_ajl_bx = getRadioButton(contentView, R.id.dt_pop_ajl_bx);
		}
		// Missing keys default to "", which checks the no-filter sex button and dt_pop_ajl_bx
		// below.
		sexStr = shared.getString(ShowFlagHelper.FLAG_DT_CHOICE_SEX, "");
		filtrate = shared.getString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATE, "");
		filtrateSchool = shared.getString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATESCHOOL, "");
		dt_search_edittext.setText(filtrateSchool);
		doSetChoiceSex(sexStr);
		doSetChoicefiltrate(filtrate);
		popupWindow.showAsDropDown(baiscView);
	}

	private RadioButton getRadioButton(View view, int id) {
		return (RadioButton) view.findViewById(id);
	}
	
	/**
	 *  关闭pop
	 */
	private void doClosePopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 *  默认性别radio
	 *  @param sexStr
	 */
	private void doSetChoiceSex(String sexStr) {
		// Turns a saved code into exactly one checked button; any value other than "" or "1",
		// including "2", checks dt_pop_sex_nv.
		if ("".equals(sexStr)) {
			this.dt_pop_sex_nv.setChecked(false);
			this.dt_pop_sex_na.setChecked(false);
			this.dt_pop_sex_un.setChecked(true);
		} else if ("1".equals(sexStr)) {
			this.dt_pop_sex_nv.setChecked(false);
			this.dt_pop_sex_na.setChecked(true);
			this.dt_pop_sex_un.setChecked(false);
		} else {
			this.dt_pop_sex_nv.setChecked(true);
			this.dt_pop_sex_na.setChecked(false);
			this.dt_pop_sex_un.setChecked(false);
		}
	}
	
	/**
	 *  默认排序radio
	 *  @param filtrate
	 */
	private void doSetChoicefiltrate(String filtrate) {
		// Any value other than "1" or "2", including the "" default, checks dt_pop_ajl_bx.
		if ("1".equals(filtrate)) {
			this.dt_pop_ajl_tx.setChecked(true);
			this.dt_pop_ajl_tc.setChecked(false);
			this.dt_pop_ajl_bx.setChecked(false);
		} else if ("2".equals(filtrate)) {
			this.dt_pop_ajl_tx.setChecked(false);
			this.dt_pop_ajl_tc.setChecked(true);
			this.dt_pop_ajl_bx.setChecked(false);
		} else {
			this.dt_pop_ajl_tx.setChecked(false);
			this.dt_pop_ajl_tc.setChecked(false);
			this.dt_pop_ajl_bx.setChecked(true);
		}
	}

	/**
	 * Inverse of the two setters: checking dt_pop_sex_nv stores "2", which doSetChoiceSex maps
	 * back to the same button on the next show. Values stay in memory until the confirm button
	 * writes them.
	 */
	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checked) {
			if (group.getId() == R.id.dt_pop_sex_radiogroup) { // 性别
				if (checked == R.id.dt_pop_sex_nv) {
					sexStr = "2";
				} else if (checked == R.id.dt_pop_sex_na) {
					sexStr = "1";
				} else {
					sexStr = "";
				}
			} else if (group.getId() == R.id.dt_pop_px_radiogroup) { // 排序
				if (checked == R.id.dt_pop_ajl_tx) {
					filtrate = "1";
				} else if (checked == R.id.dt_pop_ajl_tc) {
					filtrate = "2";
				} else {
					filtrate = "";
				}
			}
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Closes without writing preferences, so radio changes made since opening are
			// discarded and the next show reloads the saved values.
			case R.id.dt_pop_resit: //重置搜索条件
				hideSoftInputView();
				popupWindow.setFocusable(true);
				doClosePopWindow();
			break;
			case R.id.dt_pop_sure: // 确定搜索条件
				hideSoftInputView();
				popupWindow.setFocusable(true);
				// Only ASCII spaces are removed, so " No 1 " becomes "No1"; tabs and full-width
				// spaces remain.
				filtrateSchool = dt_search_edittext.getText().toString().replace(" ", "");
				// A non-empty school takes precedence: only the school key is written, the radio
				// choices are not saved, and the handler gets -20.
				if (StringUtils.notEmpty(filtrateSchool)) {
					ShowFlagHelper.doShortToast(mActivity, "当学校条件搜索有值时，仅仅查询学校");
					shared.edit().putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATESCHOOL, filtrateSchool).commit();
					handler.sendEmptyMessage(-20); // 搜索列表
				} else {
					// With no school, sex and sort are saved together and the school key is
					// cleared, so the next show starts with an empty text box.
					SharedPreferences.Editor editor = shared.edit();
					editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_SEX, sexStr); // 性别
					editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATE, filtrate); // 排序
					editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATESCHOOL, ""); // 学校
					editor.commit();
					handler.sendEmptyMessage(-10); // 按照条件搜索
				}
				doClosePopWindow();
			break;
			case R.id.dt_search_btn: // 输入号的搜索
				hideSoftInputView();
				doClosePopWindow();
                // The text box outlives the dismissed popup, so reading it after closing still
                // works; unlike the confirm button, an empty value is saved and -20 is sent
                // anyway.
                filtrateSchool = dt_search_edittext.getText().toString().replace(" ", "");
                shared.edit().putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATESCHOOL, filtrateSchool).commit();
                handler.sendEmptyMessage(-20); // 搜索列表
        	break;
			}
		}
	};
	/**
	 *  隐藏软键盘
	 */
	public void hideSoftInputView() {  
		// Before doShowPopWindow has run, mActivity is null and the resulting exception is
		// swallowed, so the call does nothing.
		try {
		        InputMethodManager manager = ((InputMethodManager) mActivity.getSystemService(  
		        				Activity.INPUT_METHOD_SERVICE)); 
		        if (mActivity.getWindow().getAttributes().softInputMode !=  
		                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
		            // Without a focused view there is no window token to pass; HIDE_NOT_ALWAYS
		            // leaves a keyboard that was shown with SHOW_FORCED open.
		            if (mActivity.getCurrentFocus() != null)  
		                manager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),  
		                				InputMethodManager.HIDE_NOT_ALWAYS);  
		        }  
		}catch (Exception e) { }
	}
}
