/*
 * Shows nearby people in a two-column RecyclerView grid inside an XRefreshView, loading them from
 * the server in pages of pageSize through LoadAsyncTask. A pull-to-refresh sets isreFlush and
 * resets currentPage to 0, while a load-more asks for the page currentPage points at.
 * onPostExecute closes the matching header or footer, merges the page into the shared list and
 * advances currentPage. Tapping a person opens their detail page. The follow and invite buttons
 * run network calls on plain threads, and handler receives their results as message codes. Each
 * page request sends the account, location and sex filter held in fields.
 */
package com.talvoria.actions.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshView.SimpleXRefreshListener;
import com.andview.refreshview.XRefreshViewFooter;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.pages.ShowBsrPersonInforActivity;
import com.talvoria.entry.ShowPersonInforEntry;
import com.talvoria.helpor.ShowNearPersonAdapter;
import com.talvoria.helpor.WrapContentGridLayoutManager;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowGetLocalPointHelpor;

import java.util.ArrayList;
import java.util.List;

/**
 *	同城
 */
public class ShowNearPersonFragment extends ShowHomeSuperFragment{

	private Context context;
	private SharedPreferences shared;
	/**
	 * account, lat and lng are read once in onViewCreated from the shared preferences, defaulting
	 * to an empty string, and every page request sends them unchanged.
	 */
	private String appVersion,account,lat,lng;
	private RecyclerView recyclerView;
	private XRefreshView xRefreshView;

	/**
	 * 是否正在刷新
	 */
	private boolean isreFlush=false;
	/**
	 * 当前页面
	 */
	private int currentPage=0;
	/**
	 * 页面大小
	 */
	private int pageSize=16;
	/**
	 * 上次刷新的时间
	 */
	public long lastRefreshTime=-1;
	/**
	 * Sex filter sent with each page request; it stays empty until doClickSearchReflushData sets
	 * it.
	 */
	private String sexStr="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.show_near_person_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		shared=ApplicationModel.getInstalls().shared;
		appVersion= ApplicationModel.getInstalls().appVersion;
		recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
		// The location helper is started first, but lat and lng below take whatever the
		// preferences hold right now.
		new ShowGetLocalPointHelpor(context).doLocalPointStart();
		account=shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		lat=shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "");
		lng=shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "");
		xRefreshView=(XRefreshView)view.findViewById(R.id.xrefreshView);
		addEvent();
	}
	
	/**
	 * 添加事件
	 */
	private void addEvent(){
		list=new ArrayList<ShowPersonInforEntry>();
		adapter=new ShowNearPersonAdapter(context, list);
		// Two vertical columns, so a full page of 16 people fills eight rows.
		recyclerView.setLayoutManager(new WrapContentGridLayoutManager(context,2,OrientationHelper.VERTICAL,false));
		xRefreshView.setAutoLoadMore(true);
		xRefreshView.setPinnedTime(1200);
		xRefreshView.setMoveForHorizontal(true);

		adapter.setCustomLoadMoreView(new XRefreshViewFooter(context));
		recyclerView.setAdapter(adapter);

		recyclerView.setHasFixedSize(true);

		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter.setOnItemClickListener(listener);

		xRefreshView.setXRefreshViewListener(new SimpleXRefreshListener() {
			@Override
			public void onRelease(float direction) {
				super.onRelease(direction);
			}
			
			@Override
			public void onRefresh() {
				// While isreFlush is set, another pull is ignored, so a second refresh task is not
				// started on top of the first.
				if(!isreFlush){
					if(!ApplicationModel.getInstalls().isNetworkAvailable()){
						ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
						xRefreshView.stopRefresh();
					}else{
						isreFlush=true;
						// Page 0 is requested, and onPostExecute clears the list before adding it.
						currentPage=0;
						new LoadAsyncTask().execute();
						lastRefreshTime=xRefreshView.getLastRefreshTime();
					}
				}
			}

			@Override
			public void onLoadMore(boolean isSlience) {
				if(!ApplicationModel.getInstalls().isNetworkAvailable()){
					ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
					xRefreshView.stopLoadMore();
				}else{
					new LoadAsyncTask().execute();
				}
			}
		});
		recyclerView.setOnTouchListener(new OnTouchListener() { 
            @Override 
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) { 
               // Returning true consumes touches while a refresh is pending, which blocks
               // scrolling until onPostExecute clears isreFlush.
               return isreFlush;     //禁止recyclerView滑动
            } 
        });
		xRefreshView.startRefresh();
	}
	
	/**
	 * 列表点击事件
	 */
	private OnRecyclerviewItemClickListener listener=new OnRecyclerviewItemClickListener() {
		
		@Override
		public void onItemLongClick(View view, int position) {
			
		}
		
		@Override
		public void onItemClick(View view, int position) {
			// Opening a profile and both sub-buttons are allowed only when doAdjustCanOperator
			// returns true for the stored preferences.
			if(ShowFlagHelper.doAdjustCanOperator(context, shared)){
				Intent intent1=new Intent(context,ShowBsrPersonInforActivity.class);
				intent1.putExtra("FLAG_PERSON_ID", list.get(position).getAccount());
				startActivity(intent1);
			}
		}
		
		@Override
		public void onItemSubClick(int position, int TageFlag) {
			if(ShowFlagHelper.doAdjustCanOperator(context, shared)){
				if(TageFlag==1){
					// A person already marked "1" only gets a toast. Otherwise the row index is
					// kept in choicePosition so the follow result can update that row.
					if(list.get(position).getIsFollowed().equals("1")){
						ShowFlagHelper.doShortToast(context, "您已经关注过Ta了");
					}else{
						choicePosition=position;
						doGzEvent(list.get(position).getAccount());
					}
				}else if(TageFlag==2){
					doSendYqEvent(list.get(position).getAccount());
				}
			}
		}
	};
	
	/**
	 * 按性别刷新数据
	 * @param sexStr
	 */
	public void doClickSearchReflushData(String sexStr){
		// The new filter applies to this refresh and every later page, because each LoadAsyncTask
		// reads sexStr when it runs.
		this.sexStr=sexStr;
		xRefreshView.startRefresh();
	}
	
	/**
	 * 执行关注事件
	 */
	private int choicePosition=-1;
	private void doGzEvent(final String otherAccount){
		// pDialog is kept so handleMessage can dismiss it; 10 and -10 are the codes it branches on
		// for the follow outcome.
		pDialog =ProgressDialog.show(getActivity(),"","数据正在提交中...");
			new Thread(){
				@Override
				public void run() {
					ShowDataDtApplyHelpor.getInstalls().dofollowUser(handler,account,otherAccount,appVersion,10);	
				}
			}.start();
	}
	
	/**
	 * 执行邀请事件
	 * @param otherAccount
	 */
	private void doSendYqEvent(final String otherAccount){
		// 11 and -11 are the codes handleMessage branches on for the invite outcome.
		pDialog =ProgressDialog.show(context, "","正在发送邀请中，请等待...");
		new Thread(){
			@Override
			public void run() {
				ShowDataApplyHelpor.getInstalls().doinviteOtherVote(handler, account, otherAccount, appVersion,11);
			}
		}.start();
	}
	
	/**
	 * 进度等待框
	 */
	private ProgressDialog pDialog =null;
	
	/**
	 * 结果处理事件
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Code -1 only shows the text and leaves any dialog open, while the other branches
			// dismiss pDialog first.
			if(msg.what==-1){
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			}else if(msg.what==-11){
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			}else if(msg.what==11){
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "邀请成功！");
			}else if(msg.what==-10){
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), null);
			}else if(msg.what==10){
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "关注成功");
				// A refresh resets choicePosition to -1 when it clears the list, so a late follow
				// result does not mark a row of the new list.
				if(choicePosition!=-1){
					list.get(choicePosition).setIsFollowed("1");
					adapter.notifyItemChanged(choicePosition);
				}
			}
		}
	};
	
	private List<ShowPersonInforEntry> list;
	private ShowNearPersonAdapter adapter;
	/**
	 * Loads one page on a background thread and merges it into list on the UI thread.
	 */
	public class LoadAsyncTask extends AsyncTask<Void, Void, List<ShowPersonInforEntry>>{

		/** Whether this task was started while a refresh was pending. */
		private final boolean forRefresh=isreFlush;

		@Override
		protected List<ShowPersonInforEntry> doInBackground(Void... arg0) {
			// currentPage is read here but advanced only in onPostExecute, so the same page is
			// requested again until it returns items.
			List<ShowPersonInforEntry> sublist=ShowDataApplyHelpor.getInstalls().doGetNearBysPerson(handler, account, lat, lng, currentPage, pageSize, sexStr,appVersion);
			return sublist;
		}

		@Override
		protected void onPostExecute(List<ShowPersonInforEntry> result) {
			super.onPostExecute(result);
			// A load-more that ends while a refresh is pending only closes the footer.
			if(!forRefresh && isreFlush){
				xRefreshView.stopLoadMore();
				return;
			}
			// A refresh closes the header; a load-more closes the footer.
			if(isreFlush){
				xRefreshView.stopRefresh();
			}
			if(!isreFlush){
				xRefreshView.stopLoadMore();
			}
			// A null or empty page leaves list and currentPage unchanged and only clears
			// isreFlush, so the next load-more asks for the same page.
			if(result!=null && result.size()!=0){
				if(isreFlush ||(currentPage==0)){
	 				list.clear();
					choicePosition=-1;
				}
				list.addAll(result);
				// New rows start at currentPage*pageSize. With currentPage 2 and a 16-item page
				// that is positions 32 to 47, which equals the old list size when every earlier
				// page was full.
				if(!isreFlush && (currentPage != 0)){
					adapter.notifyItemRangeInserted(currentPage*pageSize, result.size());
				}else{
		             adapter.setList(list);
		             adapter.notifyDataSetChanged();
				}
				// The page advances only after a non-empty result, and clearing isreFlush lets
				// touches and pull gestures through again.
				currentPage++;
				isreFlush=false;
			}else{
				isreFlush=false;
			}
		}
	}
}
