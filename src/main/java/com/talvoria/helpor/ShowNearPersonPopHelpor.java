/*
 * Shows a drop-down popup that fills its parent, for choosing a sex code, and reports the choice
 * to a Handler. doShowPopWindow builds the window and wires its radio group and both buttons only
 * on the first call. On every call it preselects the radio button for the given code and shows the
 * popup under the anchor view. Checking a radio button updates sexStr; zc_pop_sure sends that
 * value in a Message with what -20, while zc_pop_resit only closes the popup.
 */
package com.talvoria.helpor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvoria.actions.R;

import java.io.Serializable;

public class ShowNearPersonPopHelpor implements Serializable{

	private static final long serialVersionUID = 1L;
	private PopupWindow popupWindow = null;
	private Handler handler = null;
	/**
	 * Current code: "2", "1" or empty from the radio listener, or whatever string doSetChoiceSex
	 * was given; it is sent when zc_pop_sure is pressed.
	 */
	private String sexStr = "";
	private RadioButton  zc_pop_sex_nv,zc_pop_sex_na,zc_pop_sex_un;
	private View contentView;
	
	
	public ShowNearPersonPopHelpor(Handler handler){
		this.handler = handler;
	}
	
	@SuppressLint("InflateParams")
	public void doShowPopWindow(Context context,View baiscView,String sex){
		// The popup and its views are created once and reused, so the listeners and button fields
		// are wired only on the first call.
		if(popupWindow==null){
			contentView = LayoutInflater.from(context).inflate(
					R.layout.show_near_person_pop, null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// With a background set and outside touch enabled, a tap outside the popup dismisses
			// it.
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.white_bg_drawable));
			
			RadioGroup sexRadioGroup = (RadioGroup)contentView.findViewById(R.id.zc_pop_sex_radiogroup);
			sexRadioGroup.setOnCheckedChangeListener(changeListener);
			contentView.findViewById(R.id.zc_pop_resit).setOnClickListener(listener);
			contentView.findViewById(R.id.zc_pop_sure).setOnClickListener(listener);
			
			zc_pop_sex_nv = getRadioButton(contentView,R.id.zc_pop_sex_nv);
			zc_pop_sex_na = getRadioButton(contentView,R.id.zc_pop_sex_na);
			zc_pop_sex_un = getRadioButton(contentView,R.id.zc_pop_sex_un);
		}
		// Runs on every show, so any radio change the user dismissed without confirming is reset
		// to the caller's code.
		doSetChoiceSex(sex);
		popupWindow.showAsDropDown(baiscView);
	}
	
	private RadioButton  getRadioButton(View view,int id){
		return (RadioButton)view.findViewById(id);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zc_pop_resit:
				popupWindow.setFocusable(true);
				doClosePopWindow();
				break;
			case R.id.zc_pop_sure:
				popupWindow.setFocusable(true);
				Message message = new Message();
				// The receiving Handler tells this result apart by what -20, and obj carries
				// sexStr.
				message.what = -20;
				message.obj = sexStr;
				handler.sendMessage(message);
				doClosePopWindow();
				
			}
		}
	};
	
	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked button to a code: zc_pop_sex_nv gives "2", zc_pop_sex_na gives "1",
			// and any other id gives empty.
			if(checkedId == R.id.zc_pop_sex_nv){
				sexStr = "2";
			}else if(checkedId == R.id.zc_pop_sex_na){
				sexStr = "1";
			}else{
				sexStr = "";
			}
		}
	};
	
	private void doClosePopWindow(){
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	private void doSetChoiceSex(String sex){
		sexStr = sex;
		// Checking a button here fires changeListener when the check state changes. It then
		// overwrites sexStr, so a code such as "3" falls into the last branch and ends as "2".
		if("".equals(sex)){
			zc_pop_sex_nv.setChecked(false);
			zc_pop_sex_na.setChecked(false);
			zc_pop_sex_un.setChecked(true);
		}else if("1".equals(sex)){
			zc_pop_sex_nv.setChecked(false);
			zc_pop_sex_na.setChecked(true);
			zc_pop_sex_un.setChecked(false);
		}else{
			zc_pop_sex_nv.setChecked(true);
			zc_pop_sex_na.setChecked(false);
			zc_pop_sex_un.setChecked(false);
		}
	}
}
