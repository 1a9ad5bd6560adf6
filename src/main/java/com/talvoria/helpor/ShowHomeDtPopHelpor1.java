/*
 * Binds a sex filter, a sort option and a school text box to a view that the caller supplies and
 * owns, so this class never shows or dismisses anything itself. doShowPopWindow finds the
 * controls, attaches the listeners and reloads sexStr, filtrate and filtrateSchool from
 * SharedPreferences onto them. The click listener persists the chosen filters and asks the
 * caller's Handler to close the panel with message -201. doShowPopWindow must run before any click
 * or hideSoftInputView, since it sets mActivity and every view field.
 */
package com.talvoria.helpor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvoria.actions.R;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;

import java.io.Serializable;

public class ShowHomeDtPopHelpor1 implements Serializable {

	private static final long serialVersionUID = 1L;
	private EditText dt_search_edittext; // 学校查询
	private RadioButton dt_pop_sex_nv, dt_pop_sex_na, dt_pop_sex_un; // 性别
	private RadioButton dt_pop_ajl_tx, dt_pop_ajl_tc, dt_pop_ajl_bx; // 排序
	private Handler handler = null; 
	/**
	 * Sex code kept between binding and confirming: "" for no filter, "1" for dt_pop_sex_na, "2"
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

	public ShowHomeDtPopHelpor1(Handler handler, SharedPreferences shared) {
		this.handler = handler;
		this.shared = shared;
	}

	/**
	 * Each call looks the views up again and re-attaches the listeners, then overwrites any
	 * unconfirmed choices with the saved preferences.
	 */
	public void doShowPopWindow(Activity context, View contentView) {
		this.mActivity = context;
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
		// Missing keys default to "", which checks the no-filter sex button and dt_pop_ajl_bx.
		sexStr = shared.getString(ShowFlagHelper.FLAG_DT_CHOICE_SEX, "");
		filtrate = shared.getString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATE, "");
		filtrateSchool = shared.getString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATESCHOOL, "");
		dt_search_edittext.setText(filtrateSchool);
		doSetChoiceSex(sexStr);
		doSetChoicefiltrate(filtrate);
	}

	private RadioButton getRadioButton(View view, int id) {
		return (RadioButton) view.findViewById(id);
	}
	
	/**
	 *  默认性别radio
	 *  @param sexStr
	 */
	private void doSetChoiceSex(String sexStr) {
		// Any value other than "" or "1", including "2", checks dt_pop_sex_nv.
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
	 * Inverse of the two setters: checking dt_pop_ajl_tc stores "2", which doSetChoicefiltrate
	 * maps back to the same button on the next bind.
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
			// Asks only for closing; no preference is written, so radio changes since binding are
			// lost.
			case R.id.dt_pop_resit: //重置搜索条件
				hideSoftInputView();
				handler.sendEmptyMessage(-201); // PopWindow 关闭
			break;
			case R.id.dt_pop_sure: // 确定搜索条件
				hideSoftInputView();
				// Only ASCII spaces are removed, so " No 1 " becomes "No1".
				filtrateSchool = dt_search_edittext.getText().toString().replace(" ", "");
				// A non-empty school takes precedence: only the school key is saved and the radio
				// choices are ignored.
				if (StringUtils.notEmpty(filtrateSchool)) {
					ShowFlagHelper.doShortToast(mActivity, "当学校条件搜索有值时，仅仅查询学校");
					shared.edit().putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATESCHOOL, filtrateSchool).commit();
					handler.sendEmptyMessage(-20); // 搜索列表
				} else {
					// With no school, sex and sort are saved together and the school key is
					// cleared.
					SharedPreferences.Editor editor = shared.edit();
					editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_SEX, sexStr); // 性别
					editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATE, filtrate); // 排序
					editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATESCHOOL, ""); // 学校
					editor.commit();
					handler.sendEmptyMessage(-10); // 按照条件搜索
				}
				// Sent after -20 or -10 on the same Handler, so the search message is handled
				// before the close request.
				handler.sendEmptyMessage(-201); // PopWindow 关闭
			break;
			case R.id.dt_search_btn: // 输入号的搜索
				hideSoftInputView();
				// The close request is only queued, so the text box can still be read on the next
				// line; an empty school is saved and -20 is sent without a check.
				handler.sendEmptyMessage(-201); // PopWindow 关闭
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
		// Before doShowPopWindow has run, mActivity is null and the exception is swallowed, so the
		// call does nothing.
		try {
		        InputMethodManager manager = ((InputMethodManager) mActivity.getSystemService(  
		        				Activity.INPUT_METHOD_SERVICE)); 
		        if (mActivity.getWindow().getAttributes().softInputMode !=  
		                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
		            if (mActivity.getCurrentFocus() != null)  
		                manager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),  
		                				InputMethodManager.HIDE_NOT_ALWAYS);  
		        }  
		}catch (Exception e) { }
	}
}
