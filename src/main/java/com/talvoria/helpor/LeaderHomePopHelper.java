/*
 * Shows full-screen guide overlays anchored below a given view, and a touch anywhere on the
 * overlay dismisses it. The home variant also posts message -56 to the supplied handler on
 * dismissal, so the caller learns when the guide closes; the details variant notifies no one. Both
 * methods store their window in the same field, and the touch listeners read that field at the
 * moment of the touch.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.talvoria.actions.R;

import java.io.Serializable;

/**
 * 
 * @description 引导页弹窗
 * 
 */
public class LeaderHomePopHelper implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Holds the window created by the most recent call to either method.
     */
    private PopupWindow popupWindow = null;

    public void doShowHomeLeaderPopWindow(Context context, View basicView, final Handler handler) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.leader_home_pop_view, null);
        popupWindow = new PopupWindow(contentView);

        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        // The popup handles no outside touches and takes no focus. With both sizes set to
        // MATCH_PARENT, closing depends on the content view's touch listener below.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);

        // 设置Touch事件监听
        contentView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses on the first touch event of any kind and returns true so the gesture
                // is consumed.
                popupWindow.dismiss();
                return true;
            }
        });

        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, including the touch above. The handler must recognise
                // -56 as its what code.
                handler.sendEmptyMessage(-56);
            }
        });

        // 软键盘弹出时调整布局
        popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 在底部显示
        popupWindow.showAsDropDown(basicView, 0, 0);
    }

    public void doShowDetailsLeaderPopWindow(Context context, View basicView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.leader_d_pop_view, null);
        // Same setup as the home overlay but with its own layout and no dismiss listener, so
        // closing it posts no message.
        popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        // 设置Touch事件监听
        contentView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });

        // 软键盘弹出时调整布局
        popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 在底部显示
        popupWindow.showAsDropDown(basicView, 0, 0);
    }

}
