/*
 * Shows a full-screen popup below a given view, building it on the first call and reusing it
 * afterwards. A tap that reaches the root view of its layout dismisses it.
 */
package com.talvoria.helpor;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.talvoria.actions.R;

import java.io.Serializable;

/**
 * 显示提取的帮助类
 */
public class ShowMoneyPickUpDialogHelpor implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 显示弹出框
	 */
	private PopupWindow popupWindow = null;
	public void doShowPopWindow(Activity context,View baiscView){
		if(popupWindow == null){
			View contentView = LayoutInflater.from(context).inflate(R.layout.show_money_pick_up_pop, null);
			popupWindow = new PopupWindow(contentView);
			//设置弹框的布局信息
    		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
    		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
    		//设置可触摸
    		popupWindow.setOutsideTouchable(true);
    		//设置可获得焦点
    		popupWindow.setFocusable(true);
			//设置背景
        	popupWindow.setBackgroundDrawable(new BitmapDrawable());
        	//设置输入法不会挡住弹出框
        	popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// Only clicks that reach the root view close the popup; child views that handle their
			// own clicks do not.
			contentView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doClosePopWindow();
				}
			});
		}
		//显示在view下
    	popupWindow.showAsDropDown(baiscView);
	}
	/**
	 * 关闭弹出框
	 */
	private void doClosePopWindow(){
    	// Does nothing if the popup was never built or is already hidden.
    	if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
    }
}
