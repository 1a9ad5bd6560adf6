/*
 * Shows a search box popup below a given view and refills it from the saved search text on each
 * show. The popup is built on the first call and then reused. Pressing the search button hides the
 * keyboard, closes the popup, removes spaces from the text, commits it to the preferences and
 * sends message -20 to the host handler.
 */
package com.talvoria.helpor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talvoria.actions.R;
import com.talvoria.utils.ShowFlagHelper;

import java.io.Serializable;

/**
 * 首界面的筹款帮搜索弹框
 */
public class ShowHomeZcSearchPopHelpor implements  Serializable{
	private static final long serialVersionUID = 1L;
	private PopupWindow popupWindow = null;
	/**
	 * 要将结果发回Activity的Handler
	 */
	private Handler handler = null;
	/**
	 * Holds the text loaded on the last show, or the text saved on the last search.
	 */
	private String searchStr;
	/**
	 * This is replaced on every show and is used only to hide the keyboard.
	 */
	private Activity mActivity;
	private SharedPreferences shared;
	private EditText zc_search_edittext;
	public ShowHomeZcSearchPopHelpor(Handler handler,SharedPreferences shared) {
		this.handler = handler;
		this.shared = shared;
	}
	public void doShowPopWindow(Activity mActivity,View baiscView){
		this.mActivity = mActivity;
		if(popupWindow == null){
			View contentView = LayoutInflater.from(mActivity).inflate(R.layout.show_home_zc_search_pop, null);
			popupWindow = new PopupWindow(contentView);
			//设置弹框的布局信息
    		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
    		// Unlike the filter popup, this one is only as tall as its content.
    		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
    		//设置可触摸
    		popupWindow.setOutsideTouchable(true);
    		//设置可获得焦点
    		popupWindow.setFocusable(true);
    		//设置背景
        	popupWindow.setBackgroundDrawable(new BitmapDrawable());
        	//设置组件
        	zc_search_edittext = (EditText) contentView.findViewById(R.id.zc_search_edittext);
        	contentView.findViewById(R.id.zc_search_btn).setOnClickListener(listener);
		}
		// Unsaved edits from an earlier showing are overwritten by the saved text each time.
		searchStr = shared.getString(ShowFlagHelper.FLAG_CHOICE_SEARCHSTR, "");
		zc_search_edittext.setText(searchStr);
		//显示在view下
    	popupWindow.showAsDropDown(baiscView);
	}
	
	/**
	 * 点击事件监听器
	 */
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.zc_search_btn:{
					//隐藏输入法
					hideSoftInputView();
					//关闭弹框
					doClosePopWindow();
					// Every space character is removed, not just leading and trailing ones, so " a
					// b " becomes "ab".
					searchStr = zc_search_edittext.getText().toString().replace(" ", "");
					//保存到配置文件中
					Editor editor = shared.edit();
					editor.putString(ShowFlagHelper.FLAG_CHOICE_SEARCHSTR, searchStr);
					// The value is committed before the message is sent, so the handler for -20
					// can read the new text.
					editor.commit();
					//通知Activity
					handler.sendEmptyMessage(-20);
					break;
				}
			}
		}
	};
	
	/**
	 * 关闭弹框
	 */
	private void doClosePopWindow(){
    	if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
    }
	
	/**
	 * 隐藏输入法窗口
	 */
	public void hideSoftInputView()
    {
        // Any exception is swallowed, including the one thrown when this is called before the
        // first show, when mActivity is still null.
        try
        {
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the window is not already set to keep it hidden and
            // some view has focus to supply a window token.
            if (mActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                if(mActivity.getCurrentFocus() != null){
                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        catch (Exception e)
        {
        }
    }
}
