/*
 * Loads paged entries in the background and shows them in a ListView wrapped by an XRefreshView,
 * which handles pull-to-refresh and load-more. Filter values come from shared preferences and are
 * copied into fields by the refresh and search methods; LoadAsyncTask reads them together with
 * currentPage. The flags isreFlush and isSearchTag, plus currentPage, are shared by the listeners,
 * the task and a Handler, and they decide how each result is merged and which indicator is
 * stopped. doReflushOne fetches the last tapped entry again, then updates it in place or drops it.
 */
package com.talvoria.actions.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.pages.ShowBsrHomeZcAllDetailActivity;
import com.talvoria.actions.pages.ShowBsrPersonInforActivity;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.helpor.ShowHomeZcLiveAdapter;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 探险正在直播一栏
 * 
 *
 */
public class ShowBsrHomeZcLiveMainFragment extends ShowHomeSuperFragment {
	private ListView listView;
	private XRefreshView xRefreshView;
	private List<ShowHomeZcEntry> list = null;
	private ShowHomeZcLiveAdapter adapter;
	/**
	 * Saved from the view after each pull-refresh and passed back through restoreLastRefreshTime
	 * when the view is rebuilt, so the value lives on the fragment instance.
	 */
	public long lastRefreshTime = -1;
	/**
	 * True while a reload from page 0 is running. It stops onRefresh from starting a second reload
	 * and tells onPostExecute to stop the header rather than the footer.
	 */
	private boolean isreFlush = false;
	/**
	 * currentPage is the index of the next page to request. A reload sets it to 0, and each
	 * non-null result adds one. Every request asks for pageSize (5) rows.
	 */
	private int currentPage = 0, pageSize = 5;
	/**
	 * Request parameters copied from preferences by doReflushSearchEvent or
	 * doClickSearchReflushData. Load-more reuses them unchanged.
	 */
	private String lat, lng, sex, ticketCount, sortType, versionCode, account, cityID, searchKey;
	private SharedPreferences shared = null;
	/**
	 * doClickReflushData does nothing until onResume, or a background load, sets this.
	 */
	private boolean isStartLoadFlag = false;// 是否可以开始加载标志

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.show_home_main_zc_live_mainfragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.listView);
		xRefreshView = (XRefreshView) view.findViewById(R.id.xrefreshView);
		// Must be set here because doReflushSearchEvent reads shared without a null check.
		shared = ApplicationModel.getInstalls().shared;
		versionCode = ApplicationModel.getInstalls().appVersion;
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		list = new ArrayList<ShowHomeZcEntry>();
		// The adapter shares this same list object and gets the handler, so row views can post
		// messages such as -20.
		adapter = new ShowHomeZcLiveAdapter(getActivity(), list, handler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
		xRefreshView.restoreLastRefreshTime(lastRefreshTime);
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRelease(float direction) {
				super.onRelease(direction);
			}

			/**
			 * 刷新时触发此方法，一般用于下拉刷新
			 */
			@Override
			public void onRefresh() {
				if (!isreFlush) {
					if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
						ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
						xRefreshView.stopRefresh();
					} else {
						currentPage = 0;
						// Set before the load so onPostExecute stops the refresh header.
						// doReflushSearchEvent clears it again if the network check fails.
						isreFlush = true;
						doReflushSearchEvent();
						lastRefreshTime = xRefreshView.getLastRefreshTime();
					}
				}
			}

			/**
			 * 该方法在getChildCount大于或等于getAdapter的getCount的时候触发一般用于加载更多
			 * 
			 * @param isSlience
			 */
			@Override
			public void onLoadMore(boolean isSlience) {
				// Load-more keeps the current filters and currentPage, so after a first page it
				// requests page 1 and appends to the list.
				if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
					ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
					xRefreshView.stopLoadMore();
				} else
					new LoadAsyncTask().execute();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		isStartLoadFlag = true;
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void doClickReflushData() {
		// currentPage is reset inside doReflushSearchEvent, not here.
		if (isStartLoadFlag) {
			isreFlush = true;
			doReflushSearchEvent();
		}
	}

	/**
	 * 查询刷新数据
	 */
	public void doClickSearchReflushData() {
		if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
			ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
		} else {
			// The saved search key is read once and then cleared along with the filters, so a
			// later refresh uses default filters. cityID keeps whatever the last refresh read.
			if (shared == null)
				shared = ApplicationModel.getInstalls().shared;
			lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
			lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
			sex = "";
			ticketCount = "";
			sortType = "0";// 默认排序
			searchKey = shared.getString(ShowFlagHelper.FLAG_CHOICE_SEARCHSTR, "");
			SharedPreferences.Editor editor = shared.edit();
			editor.putString(ShowFlagHelper.FLAG_CHOICE_SEARCHSTR, "");
			editor.putString(ShowFlagHelper.FLAG_CHOICE_SEX, "");
			editor.putString(ShowFlagHelper.FLAG_CHOICE_TICKETCOUNT, "");
			editor.putString(ShowFlagHelper.FLAG_CHOICE_SORTTYPE, "0");
			editor.commit();
			currentPage = 0;
			// isreFlush stays false, so onPostExecute stops the load-more footer. isSearchTag
			// turns an empty first page into message -25 and a successful one into a scroll to the
			// top.
			isSearchTag = true;
			new LoadAsyncTask().execute();
		}
	}

	/**
	 * 刷新数据事件
	 */
	private void doReflushSearchEvent() {
		if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
			isreFlush = false;
			ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
		} else {
			currentPage = 0;
			lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
			lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
			sex = shared.getString(ShowFlagHelper.FLAG_CHOICE_SEX, "");
			ticketCount = shared.getString(ShowFlagHelper.FLAG_CHOICE_TICKETCOUNT, "");
			sortType = shared.getString(ShowFlagHelper.FLAG_CHOICE_SORTTYPE, "0");
			cityID = shared.getString(ShowFlagHelper.FLAG_CHOICE_CITYID, "");
			// A refresh drops any search key, so it returns the unsearched list.
			searchKey = "";
			new LoadAsyncTask().execute();
		}
	}

	/**
	 * Messages arrive from the adapter, from the data helper (which gets this handler) and from
	 * onPostExecute. -1 carries error text in obj, -25 means an empty search result, -20 carries a
	 * row position in arg1, and -44 asks for a scroll to the top.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				isSearchTag = false;
				ShowFlagHelper.doShortToast(getActivity(), msg.obj.toString());
			} else if (msg.what == -25) {
				isSearchTag = false;
				// With no search key the empty result replaces the list. Otherwise the old rows
				// stay and only the key is cleared.
				if (StringUtils.empty(searchKey)) {
					ShowFlagHelper.doShortToast(getActivity(), "当前没有人发起该类众筹");
					list.clear();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} else {
					ShowFlagHelper.doShortToast(getActivity(), "当前没有人发起该类众筹");
					searchKey = "";
				}
			} else if (msg.what == -20) {
				choicePositions = msg.arg1;
				Intent intent = new Intent(getActivity(), ShowBsrPersonInforActivity.class);
				intent.putExtra("FLAG_PERSON_ID", list.get(choicePositions).getAccount());
				startActivity(intent);
			} else if (msg.what == -44) {
				if (list.size() > 0)
					listView.smoothScrollToPosition(0);
			}
		}
	};

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The position is kept so doReflushOne can fetch this entry again later.
			choicePositions = position;
			Intent intent = new Intent(getActivity(), ShowBsrHomeZcAllDetailActivity.class);
			intent.putExtra("FLAG_CHOICE_ACTIVITYID", list.get(position).getId());
			intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
			startActivity(intent);
		}
	};

	public class LoadAsyncTask extends AsyncTask<Void, Void, List<ShowHomeZcEntry>> {
		@Override
		protected List<ShowHomeZcEntry> doInBackground(Void... arg0) {
			isStartLoadFlag = true;
			// A null result leaves currentPage unchanged, so the next load-more asks for the same
			// page again.
			List<ShowHomeZcEntry> sublist = ShowDataApplyHelpor.getInstalls().doGetZcHomeMainList(handler, account, lat, lng, sex,
					ticketCount, sortType, cityID, searchKey, currentPage, pageSize, versionCode, -1);
			return sublist;
		}

		@Override
		protected void onPostExecute(List<ShowHomeZcEntry> result) {
			super.onPostExecute(result);
			// A pull-refresh load ends the refresh header. Any other load ends the load-more
			// footer, whatever page it asked for.
			if (isreFlush)
				xRefreshView.stopRefresh();
			if (!isreFlush)
				xRefreshView.stopLoadMore();
			if (result == null)
				isreFlush = false;
			else {
				// For example, a search whose first page holds 0 rows posts -25 and returns before
				// currentPage++. A plain refresh with 0 rows clears the list and moves currentPage
				// to 1.
				if (result.size() == 0 && currentPage == 0) {
					// 查询无结果时提示
					if (isSearchTag) {
						isreFlush = false;
						handler.sendEmptyMessage(-25);
						return;
					} else
						list.clear();
				} else {
					// For example, after a refresh currentPage is 1. Load-more then fetches page
					// 1, appends up to 5 rows, and currentPage becomes 2.
					if (currentPage == 0) // 首次加载清空list
						list.clear();
					list.addAll(result);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				isreFlush = false;
				currentPage++;
				if (isSearchTag) {
					isSearchTag = false;
					handler.sendEmptyMessage(-44);
				}
			}
		}
	}

	private boolean isSearchTag = false;
	private int choicePositions = -1;

	/**
	 * 刷新单项内容
	 */
	public void doReflushOne() {
		// Runs only after a row was tapped and while the list is non-empty. The position must
		// still be in range because rows may have been removed since.
		if (!(choicePositions == -1 || list == null || list.size() == 0)) {
			if (choicePositions < list.size()) {
				SingleAsyncTask task = new SingleAsyncTask();
				// The entry object is captured now, so the update goes to that object even if the
				// list shifts before the result arrives.
				task.entry = list.get(choicePositions);
				task.execute(choicePositions);
			}
		}
	}

	public class SingleAsyncTask extends AsyncTask<Integer, Void, ShowHomeZcEntry> {
		private int choicePosition = 0;
		private ShowHomeZcEntry entry;

		@Override
		protected ShowHomeZcEntry doInBackground(Integer... arg0) {
			// The position is only stored and is not used afterwards.
			choicePosition = arg0[0];
			return ShowDataApplyHelpor.getInstalls().doGetZcHomeMainDetails(handler, account, lat, lng,
					entry.getId(), versionCode);
		}

		@Override
		protected void onPostExecute(ShowHomeZcEntry result) {
			super.onPostExecute(result);
			if (result != null) {
				// entry is the object held in list, so setting its fields changes the shown row
				// directly.
				entry.setLoadReflush(false);
				entry.setStatus(result.getStatus());
				entry.setVotedNum(result.getVotedNum());
				entry.setLeftNum(result.getLeftNum());
				// Any status other than "0" removes the entry from the list instead of keeping the
				// updated row.
				if (!"0".equals(result.getStatus()))
					list.remove(entry);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
