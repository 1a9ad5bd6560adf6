/*
 * Reuses the edit/delete popup layout as a two-action menu anchored below a view. The delete and
 * set-photo entries get new labels and the scan entry is hidden. A tap on either relabelled entry
 * posts its own empty message to the caller's Handler and closes the window, while the resit entry
 * only closes it. The window is built once, on the first doShowPopWindow call, and later calls
 * show it again.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvoria.actions.R;

import java.io.Serializable;

public class ShowHomeZcDetailsMeetPopHelpor implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Handler handler;
	private Context context;
	private PopupWindow popupWindow = null;
	
	public ShowHomeZcDetailsMeetPopHelpor(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	public void doShowPopWindow(View basicView){
		if(popupWindow == null){
			View contentView = LayoutInflater.from(context).inflate(R.layout.show_home_wd_edit_del_pop, null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// A non-null background lets outside touches and the Back key dismiss the window on
			// older platform versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			((TextView)contentView.findViewById(R.id.wd_edit_del_pop_delete)).setText("爽约举报");
			((TextView)contentView.findViewById(R.id.wd_edit_del_pop_setphoto)).setText("确认已见面");
			contentView.findViewById(R.id.wd_edit_del_pop_delete).setOnClickListener(listener);
			contentView.findViewById(R.id.wd_edit_del_pop_setphoto).setOnClickListener(listener);
			contentView.findViewById(R.id.wd_edit_del_pop_resit).setOnClickListener(listener);
			contentView.findViewById(R.id.wd_edit_del_pop_scan).setVisibility(View.GONE);
		}
		// The anchor-only overload places the window directly below basicView with zero offsets.
		popupWindow.showAsDropDown(basicView);
	}
	
	public void doClosePopWindow(){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			    case R.id.wd_edit_del_pop_delete:
			    	handler.sendEmptyMessage(-106);
			    	doClosePopWindow();
			    	break;
			    case R.id.wd_edit_del_pop_setphoto:
			    	handler.sendEmptyMessage(-107);
			    	doClosePopWindow();
			    	break;
			    case R.id.wd_edit_del_pop_resit:
			    	doClosePopWindow();
			    	break;
			}
		}
	};
	
}
