/*
 * Shows a full-screen drop-down menu under an anchor view and reports the tapped entry to the
 * caller's Handler as an empty message, then closes the menu. Each of the three show methods
 * builds the PopupWindow only when none exists yet. Whichever of them runs first therefore fixes
 * which entries are visible and what they say, and later calls of any of them just show that same
 * window again. All entries share one click listener that maps the entry id to a message code.
 * doClosePopWindow does nothing when no window is showing.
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

public class ShowHomeWdEditDelPopHelper implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Receives the codes posted by listener; each message is handled on the thread of the
	 * Handler's own looper.
	 */
	private Handler handler;
	private Context context;
	/**
	 * Created lazily by the first show call and kept for the life of this helper, so its content
	 * is never rebuilt.
	 */
	private PopupWindow popupWindow = null;
	
	public ShowHomeWdEditDelPopHelper(Context context,Handler handler){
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
			contentView.findViewById(R.id.wd_edit_del_pop_delete).setOnClickListener(listener);
			contentView.findViewById(R.id.wd_edit_del_pop_setphoto).setOnClickListener(listener);
			contentView.findViewById(R.id.wd_edit_del_pop_scan).setOnClickListener(listener);
			contentView.findViewById(R.id.wd_edit_del_pop_resit).setOnClickListener(listener);
		}
		// Places the window's top-left at the anchor's bottom-left with no offset, and
		// MATCH_PARENT then covers the screen below the anchor.
		popupWindow.showAsDropDown(basicView, 0, 0);
	}
	
	public void doShowPopWindowNoSetHeader(View basicView){
		if(popupWindow == null){
			View contentView = LayoutInflater.from(context).inflate(R.layout.show_home_wd_edit_del_pop, null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			contentView.findViewById(R.id.wd_edit_del_pop_delete).setOnClickListener(listener);
			// The set-photo entry is hidden, so the menu offers only delete, scan and the
			// close-only entry.
			contentView.findViewById(R.id.wd_edit_del_pop_setphoto).setVisibility(View.GONE);
			contentView.findViewById(R.id.wd_edit_del_pop_scan).setOnClickListener(listener);
			contentView.findViewById(R.id.wd_edit_del_pop_resit).setOnClickListener(listener);
		}
		popupWindow.showAsDropDown(basicView, 0, 0);
	}
	
	/**
	 * ifOwn picks the delete entry (true) or the relabelled report entry (false), and the scan
	 * entry is hidden either way. Both entries get the listener even when hidden, and they still
	 * post different codes, so the caller can tell which one was tapped.
	 */
	public void doShowPopWindowDtOpter(View basicView,boolean ifOwn){
		if(popupWindow == null){
			View contentView = LayoutInflater.from(context).inflate(R.layout.show_home_wd_edit_del_pop, null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			contentView.findViewById(R.id.wd_edit_del_pop_scan).setVisibility(View.GONE);
			// the "set photo" entry is reused as the report entry
			TextView trueView = (TextView) contentView.findViewById(R.id.wd_edit_del_pop_setphoto);
			trueView.setText("举报");
			View falseView = contentView.findViewById(R.id.wd_edit_del_pop_delete);
			if(ifOwn){
				falseView.setVisibility(View.VISIBLE);
				trueView.setVisibility(View.GONE);
			}else{
				falseView.setVisibility(View.GONE);
				trueView.setVisibility(View.VISIBLE);
			}
			trueView.setOnClickListener(listener);
			falseView.setOnClickListener(listener);
			contentView.findViewById(R.id.wd_edit_del_pop_resit).setOnClickListener(listener);
		}
		popupWindow.showAsDropDown(basicView, 0, 0);
	}
	
	public void doClosePopWindow(){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	/**
	 * The delete, set-photo and scan entries each post their own empty message before closing, and
	 * the resit entry only closes. Any other id does nothing.
	 */
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			    case R.id.wd_edit_del_pop_delete:
			    	handler.sendEmptyMessage(-20);
			    	doClosePopWindow();
			    	break;
			    case R.id.wd_edit_del_pop_setphoto:
			    	handler.sendEmptyMessage(-21);
			    	doClosePopWindow();
			    	break;
			    case R.id.wd_edit_del_pop_scan:
			    	handler.sendEmptyMessage(-22);
			    	doClosePopWindow();
			    	break;
			    case R.id.wd_edit_del_pop_resit:
			    	doClosePopWindow();
			    	break;
			}
		}
	};
	
}
