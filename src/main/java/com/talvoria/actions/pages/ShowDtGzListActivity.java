/*
 * Shows a paged list of followed accounts, either for the signed-in user or for an account passed
 * in the intent, with pull-to-refresh, automatic load-more and a swipe action to unfollow.
 * initView picks the account and title from the FLAG_IS_FROM_OTHER extra, sets up the swipe menu
 * and reads stored coordinates. addEvent wires the adapter and the refresh view and starts the
 * first load. LoadAsyncTask fetches one page using account, lat, lng and currentPage, then merges
 * it on the main thread. An unfollow saves the row position, shows a progress dialog and calls the
 * helper on a new thread; the handler later dismisses the dialog and, on success, removes that
 * row.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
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
import com.talvoria.helpor.ShowDtGzListAdapter;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowGetLocalPointHelpor;

import java.util.ArrayList;
import java.util.List;

public class ShowDtGzListActivity extends ShowModelActivity {
	private SwipeMenuListView swipeMenuListView;
	private List<ShowDtAccountEntry> list;
	private ShowDtGzListAdapter adapter;
	// 下拉刷新控件
	private XRefreshView xRefreshView;
	/**
	 * True while a pull-down refresh task is pending; it decides which spinner stops and whether
	 * the list is cleared.
	 */
	private boolean isreFlush = false;
	/**
	 * Next page to request, starting at 0; it only advances after a non-empty page is merged.
	 */
	private int currentPage = 0;
	private int pageSize = 16; // 每页请求记录的条数
	public long lastRefreshTime = -1;
	private String account, lat, lng;
	private View emptyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_gz_list_view);
		initView();
		addEvent();
	}
	
	private void initView() {
		// doControlEvent reads the same extra, so a list opened for another account gets no
		// unfollow button.
		boolean isFromOther = getIntent().getBooleanExtra("FLAG_IS_FROM_OTHER", false);
		if (isFromOther) {
			doSetTitleBar(true, "关注Ta的列表", false);
			// For another account the ID is read from the intent under the preference key name,
			// and is null if absent.
			account = getIntent().getStringExtra(ShowFlagHelper.FLAG_USER_ACCOUNT);
		} else {
			doSetTitleBar(true, "我关注的", false);
			account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		}
		swipeMenuListView = (SwipeMenuListView) findViewById(R.id.swipeMenuListView);
		doControlEvent();
		// The coordinates are read once here as strings, defaulting to "1", and these fields are
		// not read again before later pages.
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
		new ShowGetLocalPointHelpor(context).doLocalPointStart(); // 开启定位辅助类
		emptyView = findViewById(R.id.emptyView);
	}
	
	private void addEvent() {
		list = new ArrayList<ShowDtAccountEntry>();
		adapter = new ShowDtGzListAdapter(context, list, handler);
		swipeMenuListView.setAdapter(adapter);
		
		xRefreshView = (XRefreshView) findViewById(R.id.xrefreshView);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setPinnedContent(true);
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
						// Page 0 makes the task fetch the first page and replace the list on
						// success.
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
					// Clearing the flag makes onPostExecute stop the footer and append the page
					// rather than clear the list.
					isreFlush = false;
					new LoadAsyncTask().execute();
				}
			}
		});
		xRefreshView.startRefresh();
	}
	
	private void doControlEvent() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(ShowFlagHelper.dp2px(context, 100));
				deleteItem.setTitle("取消关注");
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				// The item is built every time but only added for the user's own list; with no
				// item, rows have no swipe action.
				if (!getIntent().getBooleanExtra("FLAG_IS_FROM_OTHER", false)) {
					menu.addMenuItem(deleteItem);
				}
			}
		};
		// set creator
		swipeMenuListView.setMenuCreator(creator);
		
		swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position is saved before the request because the success branch of the
				// handler removes list entry choicePosition once the background call reports back.
				choicePosition = position;
				doDeleteDialogShow(list.get(position).getAccount());
			}
		});
		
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
	
	public class LoadAsyncTask extends AsyncTask<Void, Void, List<ShowDtAccountEntry>> {
		
		@Override
		protected List<ShowDtAccountEntry> doInBackground(Void... params) {
			// Runs off the main thread; the handler goes to the helper so it can post messages to
			// the UI thread.
			List<ShowDtAccountEntry> sublist = ShowDataDtApplyHelpor.getInstalls().dogetMyFollowUserList(handler, account, lat, lng, currentPage, pageSize, appVersion);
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
			// On a null or empty page the empty view is shown only when nothing has loaded yet
			// (page 0); later empty pages keep the current rows.
			if (result == null || result.size() == 0) {
				isreFlush = false;
				if (currentPage == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
				return;
			} else {
				emptyView.setVisibility(View.GONE);
			}
			// Clearing waits for a non-empty result, so a failed refresh keeps the old rows.
			if (isreFlush || currentPage == 0) {
				list.clear();
			}
			list.addAll(result);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			// Example: with 16 rows per page, two successful loads leave currentPage at 2, so the
			// next load-more asks for the third page.
			currentPage = currentPage + 1;
			isreFlush = false;
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			} else if (msg.what == -40) {
				Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
				intent.putExtra("FLAG_PERSON_ID", list.get(msg.arg1).getAccount());
				startActivity(intent);
			} else if (msg.what == -41) {
				// arg1 is the row whose swipe menu is toggled.
				swipeMenuListView.smoothOpenCloseMenu(msg.arg1);
			} else if (msg.what == -5) {
				// Both -5 and 5 dismiss the dialog that doDeleteDialogShow opened; -5 then shows
				// the message text.
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			} else if (msg.what == 5) {
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "已经成功取消了关注");
				// Removes the row by the position saved at swipe time; currentPage is left as it
				// is.
				list.remove(choicePosition);
				adapter.notifyDataSetChanged();
			}
		};
	};
	
	/**
	 * Stays -1 until the first unfollow swipe.
	 */
	private int choicePosition = -1;
	private ProgressDialog pDialog = null;
	/**
	 * Shows a progress dialog, then makes the unfollow call on a new thread so the helper runs off
	 * the main thread; only the handler dismisses the dialog.
	 */
	private void doDeleteDialogShow(final String otherAccount) {
		pDialog = ProgressDialog.show(context, "", "正在提交数据中...");
		new Thread() {
			@Override
			public void run() {
				ShowDataDtApplyHelpor.getInstalls().docancelFollowUser(handler, account, otherAccount, appVersion, 5);
			}
		}.start();
	}
}
