/*
 * Shows comment records about another account in a list that supports pull-to-refresh and
 * load-more through XRefreshView. Each page comes from LoadAsyncTask, which calls
 * dogetActivityComments with the current pageIndex and pageSize of 10. The same call also reports
 * through the handler a star value for the rating bar and a count shown as "次爽约". The fields
 * isreFlush, pageIndex and list are shared between the refresh listener and the task, and
 * startRefresh in addEvent triggers the first load.
 */
package com.talvoria.actions.pages;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.helpor.ShowZcDetailsLyListAdapter;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价记录
 */
public class ShowPjRecordPageActivity extends ShowModelActivity{
	private String account;
	private String otherAccount;
	private TextView pjRecordTextView;
	private RatingBar ratingBar;
	private XRefreshView xRefreshView;
	private ShowZcDetailsLyListAdapter adapter;
	private List<ShowDtAccountEntry> list;
	private ListView listView;
	private View emptyView;
	/**
	 * Set while a refresh is running; it stops overlapping refreshes and tells onPostExecute
	 * whether to replace or append and which indicator to stop.
	 */
	private boolean isreFlush=false;
	public long lastRefreshTime = -1;
	/**
	 * Index of the next page to request; it resets to 0 on refresh and advances only when a
	 * non-empty page arrives, so after two pages of 10 the next request asks for page 2.
	 */
	private int pageIndex=0;
	private int pageSize=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_pj_record_page_view);
		iniView();
		addEvent();
	}
	
	private void iniView(){
		this.doSetTitleBar(true, "评价记录", false);		
		otherAccount=this.getIntent().getStringExtra("FLAG_OTHER_ACCOUNT");
		account=shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT,"");
		pjRecordTextView=(TextView)this.findViewById(R.id.pjRecordTextView);
		ratingBar = (RatingBar) this.findViewById(R.id.ratingBar);
		
		listView = (ListView)this.findViewById(R.id.listView);
		xRefreshView = (XRefreshView)this.findViewById(R.id.xrefreshView);
		 xRefreshView.setPullLoadEnable(true);
	     xRefreshView.setPullRefreshEnable(true);
	     xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
		 xRefreshView.restoreLastRefreshTime(lastRefreshTime);
		 emptyView = this.findViewById(R.id.emptyView);
		 adapter=new ShowZcDetailsLyListAdapter(context,handler,true);
		 listView.setAdapter(adapter);
		 // The adapter receives this list only through setList in onPostExecute.
		 list=new ArrayList<ShowDtAccountEntry>();
	}

	private void addEvent(){
		  xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
			   @Override
			   public void onRelease(float direction) {
			    super.onRelease(direction);
			   }
			   @Override
			   public void onRefresh() {
				   if (!isreFlush) {
					   if(!ApplicationModel.getInstalls().isNetworkAvailable()){
							ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
							xRefreshView.stopRefresh();
						}else{
			            isreFlush = true;			
					    pageIndex=0;
			            new LoadAsyncTask().execute();
			            lastRefreshTime = xRefreshView.getLastRefreshTime();
						}
		           }
			   }         
			   
			   @Override
			   public void onLoadMore(boolean isSlience) {
					   if(!ApplicationModel.getInstalls().isNetworkAvailable()){
							ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
							 xRefreshView.stopLoadMore();
						}else{
			              // Load-more does not check isreFlush and requests the current pageIndex.
			              new LoadAsyncTask().execute();
			          }
			   }
		  });
		  xRefreshView.startRefresh();
	}
	
	public class LoadAsyncTask extends AsyncTask<Void, Void, List<ShowDtAccountEntry>> {

		@Override
		protected List<ShowDtAccountEntry> doInBackground(Void... arg0) {
			// Runs off the main thread and reads pageIndex when it executes, not when the task was
			// created.
			List<ShowDtAccountEntry> sublist =ShowDataApplyHelpor.getInstalls().dogetActivityComments(handler, account, otherAccount, pageIndex, pageSize, appVersion, 1);
			return sublist;
		}
		@Override
		protected void onPostExecute(List<ShowDtAccountEntry> result) {
			super.onPostExecute(result);
			if(isreFlush){
				xRefreshView.stopRefresh();
			}else{
				xRefreshView.stopLoadMore();
			}
			if(result!=null&&result.size()!=0){
				emptyView.setVisibility(View.GONE);
				if(isreFlush){
					// On a refresh the old rows are cleared first, so the fresh first page
					// replaces them instead of being appended.
					list.clear();
				}
				list.addAll(result);
	            adapter.setList(list);
	            adapter.notifyDataSetChanged();
	            isreFlush=false;
	            pageIndex++;
			}else{
				// A null or empty page leaves pageIndex unchanged; the empty view appears only if
				// no page has been loaded yet.
				isreFlush=false;
				if(pageIndex == 0){
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}	
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==-1){
				ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), "知道了", handler);
			}else if(msg.what==-400){
				finish();
			}else if(msg.what==1){
				// The star value arrives as text; "0" or text that fails to parse gives 0 stars,
				// while "4.5" shows 4.5.
				String star=msg.obj.toString();
				if("0".equals(star)){
					ratingBar.setRating(0);
				}else{
					try {
						ratingBar.setRating(Float.parseFloat(star));
					} catch (Exception e) {
						ratingBar.setRating(0);
					}
				}
				// arg1 holds the count, so 0 hides the label and 2 shows "2 次爽约".
				if(msg.arg1==0){
					pjRecordTextView.setVisibility(View.GONE);
				}else{
					pjRecordTextView.setText(msg.arg1+" 次爽约");
					pjRecordTextView.setVisibility(View.VISIBLE);
				}
			}
		};
	};
	
}
