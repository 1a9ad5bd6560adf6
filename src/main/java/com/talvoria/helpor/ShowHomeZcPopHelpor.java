/*
 * Shows a full-screen filter popup below a given view with three radio groups (sex, count, sort
 * order) and a city picker, and sends the confirmed choice back to the host Handler. The popup and
 * its views are built on the first show and then reused, and every show reloads the saved choices
 * from SharedPreferences and rechecks the buttons, so changes that were never confirmed are
 * dropped. While the popup is open, changeListener and mHandler keep the current choice in the
 * string fields. The confirm button writes those five fields to the preferences and then sends
 * message -10 to the host handler.
 */
package com.talvoria.helpor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowSpinnerHelpor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首界面的筹款帮筛选弹框
 */
public class ShowHomeZcPopHelpor implements  Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 显示弹出框
	 */
	private PopupWindow popupWindow = null;
	/**
	 * 弹出框布局文件
	 */
	private View contentView;
	/**
	 * 要将结果发回Activity的Handler
	 */
	private Handler handler = null;
	/**
	 * 性别标志
	 */
	private String sexStr;
	/**
	 * 筹款笔数标志
	 */
	private String ticketCount;
	/**
	 * 排序方式标志
	 */
	private String sortType;
	/**
	 * 城市的ID标志 
	 */
	private String cityID;
	/**
	 * 城市的名字
	 */
	private String cityName;
	/**
	 * 城市列表
	 */
	private ArrayList<ShowCityEntry> cityList = null;
	/**
	 * 保存到配置文件中
	 */
	private SharedPreferences shared;
	/**
	 * 界面对象
	 */
	private RadioButton zc_pop_sex_na,zc_pop_sex_nv,zc_pop_sex_un;
	/**
	 * Count buttons, encoded by changeListener as "10", "100", "1000", "10000", "100000", or ""
	 * for the un button.
	 */
	private RadioButton zc_pop_zcps_10,zc_pop_zcps_100,zc_pop_zcps_1000,zc_pop_zcps_10000,zc_pop_zcps_100000,zc_pop_zcps_un;
	/**
	 * Sort buttons, encoded by changeListener as "1", "2", "3", or "0" for the other button.
	 */
	private RadioButton zc_pop_px_atjl,zc_pop_px_atjps,zc_pop_px_afbsj,zc_pop_px_other;
	/**
	 * Shows the chosen city name, and tapping it opens the city picker.
	 */
	private TextView zc_pop_area_city;
	/**
	 * 构造初始化函数
	 * @param handler：要将结果发回Activity的Handler
	 * @param shared：配置
	 * @param cityList：城市列表
	 */
	public ShowHomeZcPopHelpor(Handler handler,SharedPreferences shared,ArrayList<ShowCityEntry> cityList) {
		this.handler = handler;
		this.shared = shared;
		// mHandler looks up the picked city by its index in this list, so the list must keep the
		// same order the picker was shown with.
		this.cityList = cityList;
	}
	/**
	 * 显示筛选框
	 * @param context：activity
	 * @param baiscView：显示基础的view
	 */
	public void doShowPopWindow(final Context context,View baiscView){
		// The views are built only once, so the city click listener keeps the context passed on
		// the first call for as long as this helper lives.
		if(popupWindow == null){
			contentView = LayoutInflater.from(context).inflate(R.layout.show_home_zc_pop, null);
			popupWindow = new PopupWindow(contentView);
			//设置弹框的布局信息
    		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
    		// The popup fills the window, not just the area below baiscView.
    		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
    		//设置可触摸
    		popupWindow.setOutsideTouchable(true);
    		//设置可获得焦点
    		popupWindow.setFocusable(true);
			//设置背景
        	popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.white_bg_drawable));
        	//设置组件
        	RadioGroup sexRadioGroup = (RadioGroup) contentView.findViewById(R.id.zc_pop_sex_radiogroup);
        	RadioGroup zcpsRadioGroup = (RadioGroup) contentView.findViewById(R.id.zc_pop_zcps_radiogroup);
        	RadioGroup pxRadioGroup = (RadioGroup) contentView.findViewById(R.id.zc_pop_px_radiogroup);
        	// All three groups share one listener, which tells them apart by the group id.
        	sexRadioGroup.setOnCheckedChangeListener(changeListener);
        	zcpsRadioGroup.setOnCheckedChangeListener(changeListener);
        	pxRadioGroup.setOnCheckedChangeListener(changeListener);
        	// Reset and confirm share one click listener, which switches on the view id.
        	contentView.findViewById(R.id.zc_pop_resit).setOnClickListener(listener);
        	contentView.findViewById(R.id.zc_pop_sure).setOnClickListener(listener);
        	// The buttons are cached so that the doSetChoice methods can check them on every show
        	// without looking them up again.
        	zc_pop_sex_nv = getRadioButton(contentView, R.id.zc_pop_sex_nv);
        	zc_pop_sex_na = getRadioButton(contentView, R.id.zc_pop_sex_na);
        	zc_pop_sex_un = getRadioButton(contentView, R.id.zc_pop_sex_un);
        	zc_pop_zcps_10 = getRadioButton(contentView, R.id.zc_pop_zcps_10);
        	zc_pop_zcps_100 = getRadioButton(contentView, R.id.zc_pop_zcps_100);
        	zc_pop_zcps_1000 = getRadioButton(contentView, R.id.zc_pop_zcps_1000);
        	zc_pop_zcps_10000 = getRadioButton(contentView, R.id.zc_pop_zcps_10000);
        	zc_pop_zcps_100000 = getRadioButton(contentView, R.id.zc_pop_zcps_100000);
        	zc_pop_zcps_un = getRadioButton(contentView, R.id.zc_pop_zcps_un);
        	zc_pop_px_atjl = getRadioButton(contentView, R.id.zc_pop_px_atjl);
        	zc_pop_px_atjps = getRadioButton(contentView, R.id.zc_pop_px_atjps);
        	zc_pop_px_afbsj = getRadioButton(contentView, R.id.zc_pop_px_afbsj);
        	zc_pop_px_other = getRadioButton(contentView, R.id.zc_pop_px_other);
        	zc_pop_area_city = (TextView) contentView.findViewById(R.id.zc_pop_area_city);
        	zc_pop_area_city.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					view.setEnabled(false);
					ShowSpinnerHelpor showSpinnerHelpor = new ShowSpinnerHelpor();
					// The picker reports back to mHandler, which acts only on messages whose what
					// is -10, reading the city name from obj and the index into cityList from
					// arg1.
					showSpinnerHelpor.doShowAlertDialog(context, "选择城市", cityList, mHandler, -10);
					view.setEnabled(true);
				}
			});
		}
		// Choices are read again on every show, so a reopened popup matches the last confirmed
		// values. With nothing saved, it shows empty for sex, count and city, and "0" for sort,
		// which checks the other sort button.
		sexStr = shared.getString(ShowFlagHelper.FLAG_CHOICE_SEX, "");
		ticketCount = shared.getString(ShowFlagHelper.FLAG_CHOICE_TICKETCOUNT, "");
		sortType = shared.getString(ShowFlagHelper.FLAG_CHOICE_SORTTYPE, "0");
		cityID = shared.getString(ShowFlagHelper.FLAG_CHOICE_CITYID, "");
		cityName = shared.getString(ShowFlagHelper.FLAG_CHOICE_CITYNAME, "");
		zc_pop_area_city.setText(cityName);
		//设置输入法不会挡住弹出框
    	popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    	// Checking a button fires changeListener, which rewrites the matching field from the
    	// checked id. For example, a saved sex of "3" checks the nv button, and the field then
    	// becomes "2".
    	doSetChoiceSex(sexStr);
    	doSetChoiceTicketCount(ticketCount);
    	doSetChoiceSortType(sortType);
    	//显示在view下
    	popupWindow.showAsDropDown(baiscView);
	}
	/**
	 * 获得RadioButton
	 * @param view
	 * @param id
	 * @return
	 */
	private RadioButton getRadioButton(View view,int id){
		return (RadioButton) view.findViewById(id);
	}
	/**
	 * 关闭筛选框
	 */
	private void doClosePopWindow(){
    	// Does nothing if the popup was never built or is already hidden.
    	if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
    }
	/**
	 * 设置默认选中的性别
	 * @param sexStr
	 */
	private void doSetChoiceSex(String sexStr){
		// "" checks un and "1" checks na; any other value checks nv.
		if("".equals(sexStr)){
			zc_pop_sex_nv.setChecked(false);
        	zc_pop_sex_na.setChecked(false);
        	zc_pop_sex_un.setChecked(true);
		}else if("1".equals(sexStr)){
			zc_pop_sex_nv.setChecked(false);
        	zc_pop_sex_na.setChecked(true);
        	zc_pop_sex_un.setChecked(false);
		}else{
			zc_pop_sex_nv.setChecked(true);
        	zc_pop_sex_na.setChecked(false);
        	zc_pop_sex_un.setChecked(false);
		}
	}
	/**
	 * 设置默认选择的筹款笔数
	 * @param ticketCount
	 */
	private void doSetChoiceTicketCount(String ticketCount){
		// Only exact matches select 10 to 10000, and any other non-empty value, including
		// "100000", checks the 100000 button.
		if("".equals(ticketCount)){
    		zc_pop_zcps_10.setChecked(false);
    		zc_pop_zcps_100.setChecked(false);
    		zc_pop_zcps_1000.setChecked(false);
    		zc_pop_zcps_10000.setChecked(false);
    		zc_pop_zcps_100000.setChecked(false);
    		zc_pop_zcps_un.setChecked(true);
    	}else if("10".equals(ticketCount)){
    		zc_pop_zcps_10.setChecked(true);
    		zc_pop_zcps_100.setChecked(false);
    		zc_pop_zcps_1000.setChecked(false);
    		zc_pop_zcps_10000.setChecked(false);
    		zc_pop_zcps_100000.setChecked(false);
    		zc_pop_zcps_un.setChecked(false);
    	}else if("100".equals(ticketCount)){
    		zc_pop_zcps_10.setChecked(false);
    		zc_pop_zcps_100.setChecked(true);
    		zc_pop_zcps_1000.setChecked(false);
    		zc_pop_zcps_10000.setChecked(false);
    		zc_pop_zcps_100000.setChecked(false);
    		zc_pop_zcps_un.setChecked(false);
    	}else if("1000".equals(ticketCount)){
    		zc_pop_zcps_10.setChecked(false);
    		zc_pop_zcps_100.setChecked(false);
    		zc_pop_zcps_1000.setChecked(true);
    		zc_pop_zcps_10000.setChecked(false);
    		zc_pop_zcps_100000.setChecked(false);
    		zc_pop_zcps_un.setChecked(false);
    	}else if("10000".equals(ticketCount)){
    		zc_pop_zcps_10.setChecked(false);
    		zc_pop_zcps_100.setChecked(false);
    		zc_pop_zcps_1000.setChecked(false);
    		zc_pop_zcps_10000.setChecked(true);
    		zc_pop_zcps_100000.setChecked(false);
    		zc_pop_zcps_un.setChecked(false);
    	}else{//其他情况
    		zc_pop_zcps_10.setChecked(false);
    		zc_pop_zcps_100.setChecked(false);
    		zc_pop_zcps_1000.setChecked(false);
    		zc_pop_zcps_10000.setChecked(false);
    		zc_pop_zcps_100000.setChecked(true);
    		zc_pop_zcps_un.setChecked(false);
    	}
	}
	/**
	 * 设置默认选中的排序方式
	 * @param sortType
	 */
	private void doSetChoiceSortType(String sortType){
		// "1", "2" and "0" pick their own buttons, and anything else checks afbsj, which the
		// listener then records as "3".
		if("1".equals(sortType)){
			zc_pop_px_atjl.setChecked(true);
			zc_pop_px_atjps.setChecked(false);
			zc_pop_px_afbsj.setChecked(false);
			zc_pop_px_other.setChecked(false);
		}else if("2".equals(sortType)){
			zc_pop_px_atjl.setChecked(false);
			zc_pop_px_atjps.setChecked(true);
			zc_pop_px_afbsj.setChecked(false);
			zc_pop_px_other.setChecked(false);
		}else if("0".equals(sortType)){
			zc_pop_px_atjl.setChecked(false);
        	zc_pop_px_atjps.setChecked(false);
        	zc_pop_px_afbsj.setChecked(false);
        	zc_pop_px_other.setChecked(true);
		}else{
			zc_pop_px_atjl.setChecked(false);
        	zc_pop_px_atjps.setChecked(false);
        	zc_pop_px_afbsj.setChecked(true);
        	zc_pop_px_other.setChecked(false);
		}
	}
	/**
	 * 单击事件监听器
	 */
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Reset writes nothing; the fields keep their unconfirmed values only until the
				// next show reloads them from the preferences.
				case R.id.zc_pop_resit:
				{
					//设置可获得焦点
					popupWindow.setFocusable(true);
					//关闭Pop窗口
					doClosePopWindow();
					break;
				}
				case R.id.zc_pop_sure:
				{
					//设置可获得焦点
					popupWindow.setFocusable(true);
					//保存到配置文件中
					Editor editor = shared.edit();
					editor.putString(ShowFlagHelper.FLAG_CHOICE_SEX, sexStr);
					editor.putString(ShowFlagHelper.FLAG_CHOICE_TICKETCOUNT, ticketCount);
					editor.putString(ShowFlagHelper.FLAG_CHOICE_SORTTYPE, sortType);
					editor.putString(ShowFlagHelper.FLAG_CHOICE_CITYID, cityID);
					editor.putString(ShowFlagHelper.FLAG_CHOICE_CITYNAME, cityName);
					editor.commit();
					//通知Activity
					handler.sendEmptyMessage(-10);
					//关闭Pop窗口
					doClosePopWindow();
					break;
				}
			}
		}
	};
	/**
	 * 选中RadioButton的事件监听器
	 */
	private OnCheckedChangeListener changeListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A cleared group reports a checkedId of -1, which falls to the last branch and gives
			// "" for sex and count, or "0" for sort.
			if(group.getId() == R.id.zc_pop_sex_radiogroup){
				if(checkedId == R.id.zc_pop_sex_nv)
					sexStr = "2";
				else if(checkedId == R.id.zc_pop_sex_na)
					sexStr = "1";
				else
					sexStr = "";
			}else if(group.getId() == R.id.zc_pop_zcps_radiogroup){
				if(checkedId == R.id.zc_pop_zcps_10)
					ticketCount = "10";
				else if(checkedId == R.id.zc_pop_zcps_100)
					ticketCount = "100";
				else if(checkedId == R.id.zc_pop_zcps_1000)
					ticketCount = "1000";
				else if(checkedId == R.id.zc_pop_zcps_10000)
					ticketCount = "10000";
				else if(checkedId == R.id.zc_pop_zcps_100000)
					ticketCount = "100000";
				else
					ticketCount = "";
			}else if(group.getId() == R.id.zc_pop_px_radiogroup){
				if(checkedId == R.id.zc_pop_px_atjl)
					sortType = "1";
				else if(checkedId == R.id.zc_pop_px_atjps)
					sortType = "2";
				else if(checkedId == R.id.zc_pop_px_afbsj)
					sortType = "3";
				else
					sortType = "0";
			}
		}
	};
	/**
	 * 接收点击城市的事件
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// A city pick changes only the fields and the label, and it is saved only when the
			// user confirms. An arg1 outside cityList throws.
			if(msg.what == -10){
				cityName = msg.obj.toString();
				cityID = cityList.get(msg.arg1).getCityCode();
				zc_pop_area_city.setText(cityName);
			}
		}
	};
}
