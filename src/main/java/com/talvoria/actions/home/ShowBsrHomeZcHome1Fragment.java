/*
 * Shows a paged list of entries with pull-to-refresh and load-more, plus a two-column grid of
 * "over" entries whose countdowns tick on a background thread. A pull refresh reads the filters
 * from SharedPreferences and fetches page 0 with ReflushLoadLiveAsyncTask, which then chains
 * ReflushLoadOverAsyncTask. That task fills the grid, stores the first grid entry's ID and posts
 * -31 to the handler, which starts the countdown thread. The tasks, the handler and the runnable
 * share currentPage, isreFlush, isLoadOver, isStartThread and thread. onResume starts a 15-second
 * poll through AdjustAsyncTask, which forces a full refresh when the server reports a change;
 * leaving for another screen or onStop ends the countdown thread through doClosedThread.
 */
package com.talvoria.actions.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.brirador.swvl.widget.MyScrollListView;
import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.pages.ShowBsrHomeZcAllDetailActivity;
import com.talvoria.actions.pages.ShowBsrHomeZcOverReflushActivity;
import com.talvoria.actions.pages.ShowBsrPersonInforActivity;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.helpor.ShowHomeZcLiveAdapter;
import com.talvoria.helpor.ShowHomeZcOver1Adapter;
import com.talvoria.helpor.WrapContentGridLayoutManager;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowBsrHomeZcHome1Fragment extends ShowHomeSuperFragment {
	
	
	private MyScrollListView listView;
	/**
	 * Backing list for the main adapter; a full refresh replaces the reference with the server
	 * result, load-more appends to it, and the click listener and the -20 handler branch index
	 * into it by position.
	 */
	private List<ShowHomeZcEntry> list = null;
	private ShowHomeZcLiveAdapter adapter;
	
	/**
	 * Query snapshot used by every fetch; doReflushLoadDataEvent or doClickSearchReflushData fills
	 * it, and load-more reuses whatever was last stored.
	 */
	private String lat, lng;
	private String sex, ticketCount, sortType, cityID, searchKey;
	private String versionCode;
	private String account;
	
	private XRefreshView xRefreshView;
	/**
	 * Passed to restoreLastRefreshTime and updated each time a pull refresh actually starts a
	 * fetch.
	 */
	public long lastRefreshTime = -1;
	/**
	 * True while a pull-refresh chain runs: onRefresh ignores further pulls, load-more results
	 * stop the header instead of the footer, and the countdown runnable ends its loop.
	 */
	private boolean isreFlush = false;
	/**
	 * Next page to request, in pages of pageSize entries; e.g. after a refresh shows page 0 it
	 * becomes 1, so the next load-more asks for entries 5 to 9 and then moves it to 2.
	 */
	private int currentPage = 0;
	private int pageSize = 5;
	private SharedPreferences shared = null;
	/**
	 * Set by every fetch task and by onResume; doClickReflushData only starts a refresh once it is
	 * true.
	 */
	private boolean isStartLoadFlag = false;
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.show_home_main_zc_home1, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView	= (MyScrollListView) view.findViewById(R.id.listView);
		shared		= ApplicationModel.getInstalls().shared;
		versionCode	= ApplicationModel.getInstalls().appVersion;
		account		= shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		list		= new ArrayList<ShowHomeZcEntry>();
		// The handler is shared with the adapter; its -20 branch reads msg.arg1 as a position in
		// list.
		adapter     = new ShowHomeZcLiveAdapter(getActivity(), list, handler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);
		
		/*即将开奖内容*/
		recyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
		overlist	= new ArrayList<ShowHomeZcEntry>();
		// Two columns, vertical scrolling; the countdown runnable asks this manager for the
		// visible range.
		manager 	= new WrapContentGridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);
		overAdapter	=  new ShowHomeZcOver1Adapter(overlist);
		recyclerView.setAdapter(overAdapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		overAdapter.setOnItemClickListener(overListener);
		
		xRefreshView = (XRefreshView) view.findViewById(R.id.custom_view);
		
		view.findViewById(R.id.home_zxjx_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent	= new Intent(getActivity(), ShowBsrHomeZcOverReflushActivity.class);
				startActivity(intent);
				
				// The countdown is stopped before leaving; onResume restarts it when ID is known.
				if(isStartThread){
					isStartThread	= false;
					thread			= null;
				}
				
				doClosedThread();
			}
		});
		addEvent();
	}
	
	private void addEvent() {
		// Configures the refresh view; the listener is registered before startRefresh at the end
		// so the first refresh reaches onRefresh.
		xRefreshView.setAutoRefresh(false);
		xRefreshView.setPullRefreshEnable(true);
	    xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPinnedTime(100);
		xRefreshView.restoreLastRefreshTime(lastRefreshTime);

		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull is dropped while a refresh chain or any fetch is still running, so two
				// requests never write list and currentPage at the same time.
				if(isreFlush || !isLoadOver){
					xRefreshView.stopRefresh();
				}else{
					if(ApplicationModel.getInstalls().isNetworkAvailable()){
						isreFlush = true;
						doReflushLoadDataEvent();
						lastRefreshTime = xRefreshView.getLastRefreshTime();
					}else{
						ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
						xRefreshView.stopRefresh();
					}
				}
			}
			@Override
			public void onLoadMore(boolean isSlience)  {
				if(ApplicationModel.getInstalls().isNetworkAvailable()){
					// Requests currentPage with the last stored filters; the page counter only
					// advances in onPostExecute.
					new LoadMoreAsyncTask().execute();
				}else{
					ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
					xRefreshView.stopLoadMore();
				}
			}
		});
		xRefreshView.startRefresh();
	}
	
	/**
	 * 上拉加载更多数据
	 */
	public class LoadMoreAsyncTask extends AsyncTask<Void, Void, List<ShowHomeZcEntry>>{
		@Override
		protected List<ShowHomeZcEntry> doInBackground(Void... arg0) {
			// Marks a fetch in progress, which blocks pull refreshes and the polling check until
			// isLoadOver is set again.
			isLoadOver		= false;
			isStartLoadFlag = true;
			List<ShowHomeZcEntry> sublist	= ShowDataApplyHelpor.getInstalls().doGetZcHomeMainList(handler, account, lat, lng, sex, ticketCount, sortType, cityID, searchKey, currentPage, pageSize, versionCode, -1);
			return sublist;
		}

		@Override
		protected void onPostExecute(List<ShowHomeZcEntry> result) {
			super.onPostExecute(result);
			if(isreFlush){
				xRefreshView.stopRefresh();
			}
			// A refresh stops the refresh header instead; any other load ends the load-more footer.
			if(!isreFlush){
				xRefreshView.stopLoadMore();
			}
			
			// A null result leaves currentPage unchanged, so the next load-more retries the same
			// page.
			if(result == null){
				isreFlush = false;
			}else{
				// An empty first page from a search returns early through -25, skipping the
				// adapter update and page increment; outside a search it just empties the list.
				if(result.size() == 0 && currentPage == 0){
					if(isSearchTag){
						isreFlush = false;
						handler.sendEmptyMessage(-25);
						return;
					}else{
						list.clear();
					}
				}else{
					// Page 0 replaces the list, later pages append; e.g. at page 2 with five
					// results the list grows by five and currentPage becomes 3.
					if(currentPage == 0)
						list.clear();
					list.addAll(result);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// XOR of a value with itself always gives false, so this clears the refresh flag.
				isreFlush ^= isreFlush;
				currentPage ++;
				
				// A finished search clears its flag and posts -44, which scrolls back to the top.
				if(isSearchTag){
					isSearchTag ^= isSearchTag;
					handler.sendEmptyMessage(-44);
				}
				isLoadOver	= true;
			}
		}
	}
	
	/**
	 * 下拉加载彻底刷新数据
	 */
	private void doReflushLoadDataEvent() {
		// Restarts paging from page 0 before the filters are reread.
		isLoadOver	= false;
		currentPage	= 0;
		if(!ApplicationModel.getInstalls().isNetworkAvailable())
			ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
		else{
			// Location defaults to "1" and sort type to "0" when nothing is stored; the search key
			// is cleared so a pull refresh does not repeat an earlier search.
			lat			= shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
			lng			= shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
			sex			= shared.getString(ShowFlagHelper.FLAG_CHOICE_SEX, "");
			ticketCount	= shared.getString(ShowFlagHelper.FLAG_CHOICE_TICKETCOUNT, "");
			sortType	= shared.getString(ShowFlagHelper.FLAG_CHOICE_SORTTYPE, "0");
			searchKey	= "";
			cityID		= shared.getString(ShowFlagHelper.FLAG_CHOICE_CITYID, "");
			new ReflushLoadLiveAsyncTask().execute();
		}
	}
	public class ReflushLoadLiveAsyncTask extends AsyncTask<Void, Void, List<ShowHomeZcEntry>>{
		@Override
		protected List<ShowHomeZcEntry> doInBackground(Void... arg0) {
			// Page 0 is set again on the background thread so this fetch always asks for the first
			// page.
			currentPage		= 0;
			isLoadOver		= false;
			isStartLoadFlag = true;	
			List<ShowHomeZcEntry> sublist	= ShowDataApplyHelpor.getInstalls().doGetZcHomeMainList(handler, account, lat, lng, sex, ticketCount, sortType, cityID, searchKey, currentPage, pageSize, versionCode, -1);
			return sublist;
		}
		
		@Override
		protected void onPostExecute(List<ShowHomeZcEntry> result) {
			super.onPostExecute(result);
			if(result == null)
				isreFlush = false;
			else{
				// The list reference is replaced by the result, and later load-more calls append
				// to this new list; isreFlush stays true so the chained task stops the header and
				// advances the page.
				list = result;
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				new ReflushLoadOverAsyncTask().execute();
			}
		}
	}
	
	/**
	 * 刷新即将开奖列表，并重新开启倒计时线程
	 */
	public class ReflushLoadOverAsyncTask extends AsyncTask<Void, Void, List<ShowHomeZcEntry>>{
		@Override
		protected List<ShowHomeZcEntry> doInBackground(Void... arg0) {
			isLoadOver		= false;
			isStartLoadFlag = true;
			List<ShowHomeZcEntry> overReflushList	= ShowDataApplyHelpor.getInstalls().doGetCompleteActivityList(handler, account, lat, lng, 0, 2, versionCode);
			return overReflushList;
		}
		
		@Override
		protected void onPostExecute(List<ShowHomeZcEntry> result) {
			super.onPostExecute(result);
			// With no grid result the refresh still ends normally and the page still advances past
			// page 0.
			if(result == null){ //没有即将开奖的众筹
				if(isreFlush)
					currentPage ++;
				isreFlush = false;
				xRefreshView.stopRefresh();
				isLoadOver	= true;
			}else{
				overlist = result;
				xRefreshView.stopRefresh();
				// The first grid entry's ID is what AdjustAsyncTask sends when it checks for newer
				// data.
				ID = overlist.get(0).getId();
				// Any running countdown thread is stopped before the grid data changes, and -31
				// then starts a fresh one over the new list.
				doClosedThread();
				overAdapter.setList(overlist);
				overAdapter.notifyDataSetChanged();
				isStartThread	= true;
				handler.sendEmptyMessage(-31);
				// Page 0 has now been shown by a full refresh, so the next load-more asks for page 1.
				if(isreFlush)
					currentPage ++;
				isreFlush = false;
				isLoadOver	= true;
			}
		}
	}
	
	
	@Override
	public void doClickReflushData() {
		// Stops the countdown and goes through startRefresh, so the onRefresh guards still apply.
		if(!ApplicationModel.getInstalls().isNetworkAvailable())
			ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
		else{
			if(shared == null)
				shared = ApplicationModel.getInstalls().shared;
			
			doClosedThread();
			
			if(isStartLoadFlag)
				xRefreshView.startRefresh();
		}
	}
	
	/**
	 * Runs a search: it reads the stored search string, resets the filters to their defaults both
	 * in fields and in preferences, so a later pull refresh uses the defaults, then loads page 0
	 * through LoadMoreAsyncTask with isSearchTag set.
	 */
	public void doClickSearchReflushData() {
		if(!ApplicationModel.getInstalls().isNetworkAvailable())
			ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
		else{
			if(shared == null)
				shared = ApplicationModel.getInstalls().shared;
			lat			= shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
			lng			= shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
			sex			= "";
			ticketCount	= "";
			sortType	= "0";
			searchKey	= shared.getString(ShowFlagHelper.FLAG_CHOICE_SEARCHSTR, "");
			
			SharedPreferences.Editor editor	= shared.edit();
			editor.putString(ShowFlagHelper.FLAG_CHOICE_SEARCHSTR, "");
			editor.putString(ShowFlagHelper.FLAG_CHOICE_SEX, "");
			editor.putString(ShowFlagHelper.FLAG_CHOICE_TICKETCOUNT, "");
			editor.putString(ShowFlagHelper.FLAG_CHOICE_SORTTYPE, "0");
			// commit writes synchronously, so the cleared values are stored before the fetch
			// starts.
			editor.commit();
			
			currentPage	= 0;
			isSearchTag = true;
			new LoadMoreAsyncTask().execute();
		}
	}
	
	/**
	 * Main-thread dispatcher: -1 shows msg.obj as a toast and ends loading, -25 handles an empty
	 * search, -20 opens a person page, -44 scrolls to the top, -31 starts the countdown thread, 2
	 * forces a refresh and -222 runs one polling step.
	 */
	private Handler handler	= new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == -1){
				xRefreshView.stopRefresh();
				isSearchTag = false;
				ShowFlagHelper.doShortToast(getActivity(), msg.obj.toString());
				isLoadOver	= true;
			}else if(msg.what == -25){
				isSearchTag = false;
				// Without a search key the list is emptied; with one the list is kept and only the
				// key is cleared.
				if(StringUtils.empty(searchKey)){
					ShowFlagHelper.doShortToast(getActivity(), "当前没有人发起该类众筹");
					list.clear();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}else{
					ShowFlagHelper.doShortToast(getActivity(), "当前没有人发起该类众筹");
					searchKey = "";
				}
			}else if(msg.what == -20){
				choicePositions		= msg.arg1;
				Intent intent		= new Intent(getActivity(), ShowBsrPersonInforActivity.class);
				intent.putExtra("FLAG_PERSON_ID", list.get(choicePositions).getAccount());
				startActivity(intent);
				
				if(isStartThread){
					isStartThread	= false;
					thread			= null;
				}
				
				doClosedThread();
			}else if(msg.what == -44){
				if(list.size() > 0)
					listView.smoothScrollToPosition(0);
			}else if(msg.what == -31){
				// The new thread is stored in the field before it starts, so its loop check thread
				// == currentThread passes, while any older runnable leaves its loop at the next
				// check because the field no longer points to it.
				try {
					isStartThread	= false;
					thread			= null;					
					isStartThread	= true;
					thread			= new Thread(runnable);
					thread.start();
				} catch (Exception e) {
				}
			}else if(msg.what == 2){
				xRefreshView.startRefresh();
			}else if(msg.what == -222){
				doCrycleAdjustReflush();
			}
		};
	};
	
	private AdapterView.OnItemClickListener clickListener	= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Remembers the row so doReflushOne can refresh just that entry on return.
			choicePositions		= position;
			Intent intent		= new Intent(getActivity(), ShowBsrHomeZcAllDetailActivity.class);
			intent.putExtra("FLAG_CHOICE_ACTIVITYID", list.get(position).getId());
			intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
			startActivity(intent);
			
			if(isStartThread){
				isStartThread	= false;
				thread			= null;
			}
			
			doClosedThread();
		}
	};
	
	private boolean isSearchTag	= false;
	private int choicePositions	= -1;
	
	@Override
	public void onResume() {
		super.onResume();
		isStartLoadFlag	= true;
		// The countdown is restarted only if it is stopped and a grid ID exists; the first poll
		// runs five seconds later.
		if(!isStartThread && StringUtils.notEmpty(ID)){
			isStartThread	= true;
			handler.sendEmptyMessage(-31);
			handler.sendEmptyMessageDelayed(-222, 5000);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		if(isStartThread){
			isStartThread	= false;
			thread		= null;
		}
		doClosedThread();
	}
	
	/**
	 * 关闭线程
	 */
	public void doClosedThread(){
		// Clearing the flag first ends the runnable's loop even if halting the thread throws; the
		// reference is nulled whenever no exception occurs, and exceptions are ignored.
		isStartThread	= false;
		try {
			if(thread != null && (thread.isAlive() || !thread.isInterrupted())){
				isStartThread	= false;
				thread.suspend();
				thread.stop();
			}
			thread	= null;
		} catch (Exception e) {
		}
	}
	
	/**
	 * 循环全局调整刷新数据页面-每隔15秒
	 */
	@SuppressWarnings("deprecation")
	private void doCrycleAdjustReflush(){
		// The poll keeps rescheduling itself every 15 seconds only while the countdown runs, and
		// checks the server only when an ID exists and no fetch is in progress; once the thread is
		// stopped the loop ends until onResume posts -222 again.
		if(isStartThread){
			if(!StringUtils.empty(ID) && isLoadOver){
				new AdjustAsyncTask().execute();
				handler.sendEmptyMessageDelayed(-222, 15000);
			}else{
				handler.sendEmptyMessageDelayed(-222, 15000);
			}
		}
	}
	
	public class AdjustAsyncTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result	= ShowDataDtApplyHelpor.getInstalls().docheckNewCompleteActivity(account, ID, versionCode);
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A true result posts message 2, which starts a full pull refresh.
			if(result){
				handler.sendEmptyMessage(2);
			}
		}
	}
	
	/** Thread operation **/
	private volatile Thread thread	= null;
	/* 每10毫秒将进行中条目的倒计时减10，到期后重新获取详情，并刷新可见条目的倒计时显示 */
	private Runnable runnable	= new Runnable() {
		@Override
		public void run() {
			// Each tick lowers the countdown of every status "1" grid entry by 10, with a 10 ms
			// sleep; e.g. "25" becomes "15", then "5", then "default", which starts a detail
			// fetch.
			while(isStartThread && thread == Thread.currentThread()){
				try {
					Thread.sleep(10);
					// A running refresh ends the loop; the refresh chain's -31 starts a new thread
					// afterwards.
					if(!isreFlush){
						int one	= manager.findFirstVisibleItemPosition();
						int two	= manager.findLastVisibleItemPosition();
						
						if(overlist != null && overlist.size() != 0){
							for(int i = 0; i < overlist.size(); i++){
								if(overlist.get(i) != null && "1".equals(overlist.get(i).getStatus())){
									try {
										if("default".equals(overlist.get(i).getCountDown())){
											// isLoadReflush keeps later ticks from starting
											// another detail fetch for the same entry until
											// OverSingleAsyncTask clears it.
											if(!overlist.get(i).isLoadReflush()){
												overlist.get(i).setLoadReflush(true);
												new OverSingleAsyncTask().execute(i);
											}
										}else{
											int times	= Integer.parseInt(overlist.get(i).getCountDown());
											if(times >= 10){
												times	-= 10; 
												overlist.get(i).setCountDown(times + "");
											}else{
												overlist.get(i).setCountDown("default");
												if(!overlist.get(i).isLoadReflush()){
													overlist.get(i).setLoadReflush(true);
													new OverSingleAsyncTask().execute(i);
												}
											}
										}
									} catch (Exception e) {
									}
									
									// Only rows in the visible range are redrawn, on the UI
									// thread, using the position and countdown captured for this
									// tick.
									if(i >= one && i <= two){
										final int position	= i;
										final String dates	= overlist.get(i).getCountDown();
										getActivity().runOnUiThread(new Runnable() {
											public void run() {
												try {
													ShowHomeZcOver1Adapter.HoldView holdView	= (ShowHomeZcOver1Adapter.HoldView) recyclerView.findViewHolderForPosition(position);
													if(holdView != null){
														// "default" shows the ended view; otherwise the
														// value is split by getSecond2DateArray into three
														// display fields.
														if("default".equals(dates)){
															holdView.nowLayout.setVisibility(View.GONE);
															holdView.xyhmLayout.setVisibility(View.GONE);
															holdView.zc_item_error_over.setVisibility(View.VISIBLE);
														}else{
															long seconds	= Long.parseLong(dates);
															String[] arrays	= ShowFlagHelper.getSecond2DateArray(seconds);
															if(arrays != null && arrays.length == 3){
																holdView.nowLayout.setVisibility(View.VISIBLE);
																holdView.xyhmLayout.setVisibility(View.GONE);
																holdView.zc_item_error_over.setVisibility(View.GONE);
																holdView.default_zc_d_date1.setText(arrays[0]);
																holdView.default_zc_d_date2.setText(arrays[1]);
																holdView.default_zc_d_date3.setText(arrays[2]);
															}
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
									}
								}
							}
						}else
							isStartThread	= false;
					}else
						isStartThread	= false;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Refreshes one main-list row by position; any status other than "0" forces a full refresh,
	 * otherwise the row's counts are updated and the list redrawn.
	 */
	public class SingleAsyncTask extends AsyncTask<Integer, Void, ShowHomeZcEntry>{
		private int choicePosition	= 0;
		
		@Override
		protected ShowHomeZcEntry doInBackground(Integer... arg0) {
			choicePosition	= arg0[0];
			ShowHomeZcEntry result	= ShowDataApplyHelpor.getInstalls().doGetZcHomeMainDetails(handler, account, lat, lng, list.get(choicePosition).getId(), versionCode);
			return result;
		}
		
		@Override
		protected void onPostExecute(ShowHomeZcEntry result) {
			super.onPostExecute(result);
			if(result != null){
				list.get(choicePosition).setLoadReflush(false);
				list.get(choicePosition).setStatus(result.getStatus());
				list.get(choicePosition).setVotedNum(result.getVotedNum());
				list.get(choicePosition).setLeftNum(result.getLeftNum());
				if(!"0".equals(result.getStatus())){
					handler.sendEmptyMessage(2);
				}else
					adapter.notifyDataSetChanged();
			}
				
		}
	}
	
	/**
	 * When a saved row index is valid, it refreshes the grid and that row; otherwise, including
	 * after grid clicks reset the index to -1, it does a full refresh.
	 */
	public void doReflushOne(){
		if(choicePositions != -1 && list != null && list.size() != 0 && choicePositions < list.size()){
			new ReflushLoadOverAsyncTask().execute();
			new SingleAsyncTask().execute(choicePositions);
		}else
			xRefreshView.startRefresh();
	}
	
	/**
	 * Refreshes one grid entry after its countdown ends; the item is redrawn only when the new
	 * status is "2".
	 */
	public class OverSingleAsyncTask extends AsyncTask<Integer, Void, ShowHomeZcEntry>{
		private int choicePosition	= 0;
		
		@Override
		protected ShowHomeZcEntry doInBackground(Integer... arg0) {
			choicePosition	= arg0[0];
			ShowHomeZcEntry result	= ShowDataApplyHelpor.getInstalls().doGetZcHomeMainDetails(handler, account, lat, lng, overlist.get(choicePosition).getId(), versionCode);
			return result;
		}
		
		@Override
		protected void onPostExecute(ShowHomeZcEntry result) {
			super.onPostExecute(result);
			if(result != null){
				overlist.get(choicePosition).setLoadReflush(false);
				overlist.get(choicePosition).setStatus(result.getStatus());
				overlist.get(choicePosition).setLuckyNum(result.getLuckyNum());
				if("2".equals(result.getStatus())){
					overAdapter.notifyItemChanged(choicePosition);
				}
			}
				
		}
	}
	
	
	/*即将开奖内容*/
	private List<ShowHomeZcEntry> overlist;
	private RecyclerView recyclerView;
	private ShowHomeZcOver1Adapter overAdapter;
	private WrapContentGridLayoutManager manager;
	private volatile boolean isStartThread	= false;//倒计时线程是否运行
	private String ID				= "";//即将开奖活动ID
	private boolean isLoadOver	= true;//是否加载完成
	/**
	 * Grid clicks reset choicePositions so a later doReflushOne falls back to a full refresh.
	 */
	private OnRecyclerviewItemClickListener overListener	= new OnRecyclerviewItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			choicePositions	= -1;
			// Only positions 0 to 2 open the detail page; CLEAR_TOP makes Android reuse an
			// existing detail activity if one is already in the task.
			if(position <= 2){
				Intent intent		= new Intent();
				intent.setClass(getActivity(), ShowBsrHomeZcAllDetailActivity.class);
				intent.putExtra("FLAG_CHOICE_ACTIVITYID", overlist.get(position).getId());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
				startActivity(intent);
				
				if(isStartThread){
					isStartThread	= false;
					thread			= null;
				}
				doClosedThread();
			}
		}
		@Override
		public void onItemLongClick(View view, int position) {
			choicePositions	= -1;
			Intent intent		= new Intent(getActivity(), ShowBsrPersonInforActivity.class);
			intent.putExtra("FLAG_PERSON_ID", overlist.get(position).getAccount());
			startActivity(intent);
		}
		@Override
		public void onItemSubClick(int position, int TageFlag) {
			
		}
	};
}
