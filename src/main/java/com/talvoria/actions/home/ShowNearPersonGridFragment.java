/*
 * Shows nearby people in a GridView inside an XRefreshView, loading them in pages of pageSize
 * through LoadAsyncTask. A pull-to-refresh sets isreFlush and resets currentPage to 0, while a
 * load-more asks for the current page. onPostExecute closes the matching header or footer, merges
 * the page into list and advances currentPage. Item taps open a person's detail page, and the
 * follow and invite requests run on plain threads and report back to handler through message
 * codes. Each data change redraws the whole grid.
 */
package com.talvoria.actions.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshView.SimpleXRefreshListener;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.pages.ShowBsrPersonInforActivity;
import com.talvoria.entry.ShowPersonInforEntry;
import com.talvoria.helpor.ShowNearPersonGridAdapter;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowGetLocalPointHelpor;

import java.util.ArrayList;
import java.util.List;

public class ShowNearPersonGridFragment extends ShowHomeSuperFragment{

	private Context context;
	private SharedPreferences shared;
	/**
	 * Read once in onViewCreated from the shared preferences, defaulting to an empty string, and
	 * every page request sends them unchanged.
	 */
	private String appVersion,account,lat,lng;
	private XRefreshView xRefreshView;
	private GridView gridView;
	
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
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.show_near_person_grid_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		shared=ApplicationModel.getInstalls().shared;
		appVersion= ApplicationModel.getInstalls().appVersion;
		gridView=(GridView)view.findViewById(R.id.gridView);
		new ShowGetLocalPointHelpor(context).doLocalPointStart();
		account=shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		lat=shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "");
		lng=shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "");
		xRefreshView=(XRefreshView)view.findViewById(R.id.xrefreshView);
		addEvent();
	}
	
	private List<ShowPersonInforEntry> list;
	private ShowNearPersonGridAdapter adapter;

	/**
	 * 添加事件
	 */
	private void addEvent(){
		list=new ArrayList<ShowPersonInforEntry>();
		adapter=new ShowNearPersonGridAdapter(context, list);
		xRefreshView.setPinnedContent(true);
		xRefreshView.setAutoLoadMore(true);
		// The pinned duration comes from ShowFlagHelper.lastTime rather than a fixed value.
		xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
		xRefreshView.setMoveForHorizontal(true);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPullRefreshEnable(true);
		gridView.setAdapter(adapter);
		adapter.setOnItemClickListener(listener);
		xRefreshView.setXRefreshViewListener(new SimpleXRefreshListener() {
			@Override
			public void onRelease(float direction) {
				super.onRelease(direction);
			}

			@Override
			public void onRefresh() {
				// While isreFlush is set, a second pull is ignored and no extra refresh task
				// starts.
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
				// Load-more leaves isreFlush and currentPage unchanged and requests the page
				// reached after the last non-empty result.
				if(!ApplicationModel.getInstalls().isNetworkAvailable()){
					ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
					xRefreshView.stopLoadMore();
				}else{
					new LoadAsyncTask().execute();
				}
			}
		});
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
			// No doAdjustCanOperator check happens here, so a tap opens the profile whenever the
			// position is in list.
			Intent intent1=new Intent(context,ShowBsrPersonInforActivity.class);
			intent1.putExtra("FLAG_PERSON_ID", list.get(position).getAccount());
			startActivity(intent1);
		}
		
		@Override
		public void onItemSubClick(int position, int TageFlag) {
			if(TageFlag==1){
				// A person already marked "1" only gets a toast. Otherwise the row index is stored
				// in choicePosition so the follow result can update it.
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
	};
	
	/**
	 * 按性别刷新数据
	 * @param sexStr
	 */
	private String sexStr="";
	/**
	 * Every later LoadAsyncTask sends this filter, because doInBackground reads sexStr on each
	 * request.
	 */
	public void doClickSearchReflushData(String sexStr){
		this.sexStr=sexStr;
		xRefreshView.startRefresh();
	}
	
	/**
	 * Loads one page on a background thread and merges it into list on the UI thread.
	 */
	public class LoadAsyncTask extends AsyncTask<Void, Void, List<ShowPersonInforEntry>>{

		/** Whether this task was started while a refresh was pending. */
		private final boolean forRefresh=isreFlush;

		@Override
		protected List<ShowPersonInforEntry> doInBackground(Void... arg0) {
			// currentPage is read here but advanced only in onPostExecute, so a page is retried
			// until it returns items.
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
			// A null or empty page only clears isreFlush and leaves list and currentPage as they
			// were.
			if(result!=null && result.size()!=0){
				if(isreFlush ||(currentPage==0)){
					// Resetting choicePosition stops a late follow result from marking a row of
					// the refreshed list.
					list.clear();
					choicePosition=-1;
				}
				list.addAll(result);
	            // The same list object is handed back to the adapter and the whole grid is redrawn
	            // after every page.
	            adapter.setList(list);
	            adapter.notifyDataSetChanged();
				// The page advances only after a non-empty result.
				currentPage++;
				isreFlush=false;
			}else{
				isreFlush=false;
			}
		}
	}
	
	/**
	 * 执行关注事件
	 */
	private int choicePosition=-1;
	private void doGzEvent(final String otherAccount){
		// pDialog is kept for handleMessage to dismiss; 10 and -10 are the codes it branches on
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
				// choicePosition is -1 after a refresh clears the list, so a late follow result
				// then changes no row.
				if(choicePosition!=-1){
					list.get(choicePosition).setIsFollowed("1");
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
}
