/*
 * Shows a paged list of the accounts that liked one post, with pull-to-refresh and automatic
 * load-more. addEvent wires the adapter and the refresh view, then startRefresh triggers the first
 * load. Each load runs LoadAsyncTask, which fetches one page in the background for the stored
 * account and the post ID taken from the intent, then merges it into the shared list on the main
 * thread. The isreFlush and currentPage fields carry state between the refresh listener and the
 * task. Tapping a row, or a -40 message from the adapter, opens that account's profile page.
 */
package com.talvoria.actions.pages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.andview.refreshview.XRefreshView;
import com.andview.swipemenulistview.SwipeMenu;
import com.andview.swipemenulistview.SwipeMenuCreator;
import com.andview.swipemenulistview.SwipeMenuItem;
import com.andview.swipemenulistview.SwipeMenuListView;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.helpor.ShowDtDzListAdapter;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入页面查看所有点赞的人
 * 
 */
public class ShowDtDzListActivity extends ShowModelActivity {
	private SwipeMenuListView swipeMenuListView;
	private List<ShowDtAccountEntry> list;
	private ShowDtDzListAdapter adapter;
	// 下拉刷新控件
	private XRefreshView xRefreshView;
	/**
	 * True from the moment a pull-down refresh starts its task until that task finishes;
	 * onPostExecute uses it to pick which spinner to stop and whether to clear the list.
	 */
	private boolean isreFlush = false;
	/**
	 * Zero-based index of the next page to request; it only advances after a non-empty page is
	 * merged, so an empty or failed load asks for the same page again.
	 */
	private int currentPage = 0;
	private int pageSize = 18; // 每页请求记录的条数
	public long lastRefreshTime = -1;
	private String account, postID;
	private View emptyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_dt_dz_list_view);
		initView();
		addEvent();
	}
	
	private void initView() {
		doSetTitleBar(true, "点赞列表", false);
		swipeMenuListView = (SwipeMenuListView) findViewById(R.id.swipeMenuListView);
		// The account falls back to an empty string when none is stored; postID is null if the
		// launching intent lacks the extra.
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		postID = getIntent().getStringExtra("FLAG_CHOICE_POSTID");
		emptyView = findViewById(R.id.emptyView);
	}
	
	private void addEvent() {
		// The adapter holds this same list instance, so the task can change list in place and then
		// just notify.
		list = new ArrayList<ShowDtAccountEntry>();
		adapter = new ShowDtDzListAdapter(context, list, handler);
		swipeMenuListView.setAdapter(adapter);
		
		xRefreshView = (XRefreshView) findViewById(R.id.xrefreshView);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setAutoLoadMore(true);
		xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
		xRefreshView.setMoveForHorizontal(true);
		xRefreshView.restoreLastRefreshTime(lastRefreshTime);
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRelease(float direction) {
				super.onRelease(direction);
			}
			
			@Override
			public void onRefresh() {
				// A refresh is ignored while one is running, so two tasks never both clear and
				// refill the list.
				if (!isreFlush) {
					if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
						ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
						xRefreshView.stopRefresh();
					} else {
						isreFlush = true;
						// Resetting to page 0 makes the task request the first page and clear the
						// list when it succeeds.
						currentPage = 0;
						new LoadAsyncTask().execute();
						lastRefreshTime = xRefreshView.getLastRefreshTime();
					}
					
				}
			}
			
			@Override
			public void onLoadMore(boolean isSlience) {
				if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
					ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
					xRefreshView.stopLoadMore();
				} else {
					// Load-more requests currentPage as it stands and leaves isreFlush untouched.
					new LoadAsyncTask().execute();
				}
			}
		});
		// The initial load goes through onRefresh, so the first page follows the refresh rules for
		// clearing and for the empty view.
		xRefreshView.startRefresh();
		swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
				intent.putExtra("FLAG_PERSON_ID", list.get(position).getAccount());
				startActivity(intent);
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void doControlEvent() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.x120));
				deleteItem.setTitle("详情");
				deleteItem.setTitleSize(R.dimen.text_content_size);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		swipeMenuListView.setMenuCreator(creator);
		swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				
			}
		});
	}
	
	public class LoadAsyncTask extends AsyncTask<Void, Void, List<ShowDtAccountEntry>> {
		
		@Override
		protected List<ShowDtAccountEntry> doInBackground(Void... params) {
			// Runs off the main thread; the handler is passed along so the helper can post
			// messages back to the UI thread.
			List<ShowDtAccountEntry> sublist = ShowDataDtApplyHelpor.getInstalls().dogetPostLikeList(handler, account, postID, currentPage, pageSize, appVersion, 1);
			return sublist;
		}
		
		@Override
		protected void onPostExecute(List<ShowDtAccountEntry> result) {
			super.onPostExecute(result);
			if (isreFlush) {
				xRefreshView.stopRefresh();
			}
			// On a load-more, the footer is stopped instead.
			if (!isreFlush) {
				xRefreshView.stopLoadMore();
			}
			// On a null or empty page the empty view is shown only for page 0. Example: a refresh
			// returns 18 rows, so the list is cleared and filled and currentPage becomes 1; a
			// later load-more that returns nothing keeps currentPage at 1 and the rows stay on
			// screen.
			if (result == null || result.size() == 0) {
				isreFlush = false;
				if (currentPage == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
				return;
			} else {
				emptyView.setVisibility(View.GONE);
			}
			// Clearing happens only after a non-empty result, so a failed refresh leaves the old
			// rows visible.
			if (isreFlush || currentPage == 0) {
				list.clear();
			}
			list.addAll(result);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			currentPage = currentPage + 1;
			isreFlush = false;
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			} else if (msg.what == -40) {
				// For -40, arg1 is used as the row index into the current list.
				Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
				intent.putExtra("FLAG_PERSON_ID", list.get(msg.arg1).getAccount());
				startActivity(intent);
			}
		};
	};
}
