/*
 * Shows a paged list of invitation notices for the stored account, with pull-down refresh and
 * pull-up load-more through XRefreshView. Every load runs LoadAsyncTask, which fetches page
 * currentPage of pageSize entries in the background, appends them to the shared list the adapter
 * displays, and then advances currentPage. Tapping a row first submits a read record on a worker
 * thread. The handler's success message then opens the detail screen for that row, and an OK
 * result on return clears the list and reloads from page 0. isreFlush marks a refresh in progress,
 * so onPostExecute knows whether to stop the header or the footer.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.helpor.ShowWdyqtzAdapter;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的邀请通知
 */
public class ShowWdYqtzListActivity extends ShowModelActivity {

	private ListView listView;
	private XRefreshView xRefreshView;
	private View emptyView;
	private ShowWdyqtzAdapter adapter;
	private List<ShowHomeZcEntry> list;

	/**
	 * Set true in onRefresh and reset in onPostExecute; while true, further refresh gestures are
	 * ignored and the finished task stops the header rather than the footer.
	 */
	private boolean isreFlush = false;// 是否刷新
	/**
	 * Zero-based page index sent with each request; advanced after every completed load, so a
	 * refresh fetches page 0 and the next load-more asks for page 1.
	 */
	private int currentPage = 0;// 是指第几页
	private int pageSize = 20;// 是指每页数量

	private String account;
	/**
	 * Row index of the last tap, read by the handler's success branch to get the entry id; -1
	 * until a row is tapped.
	 */
	private int choicePosition = -1;

	/**
	 * Restored into xRefreshView during setup and updated after each refresh so the header can
	 * show when data was last refreshed; -1 before any refresh.
	 */
	public long lastRefreshTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_wd_yqtz_list);
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, "邀请通知", false);
		// Falls back to an empty string when no account is stored; the same value is sent with
		// both the list and read-record requests.
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		listView = (ListView) findViewById(R.id.listView);
		emptyView = findViewById(R.id.emptyView);
	}

	private void addEvent() {
		// The adapter is given this same list instance, so the later clear and addAll calls change
		// what it shows once it is notified.
		list = new ArrayList<ShowHomeZcEntry>();
		adapter = new ShowWdyqtzAdapter(context, list);
		listView.setAdapter(adapter);

		xRefreshView = (XRefreshView) findViewById(R.id.xrefreshView);
		// 设置是否可以上拉加载
		xRefreshView.setPullLoadEnable(true);
		// 设置是否可以下拉刷新
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
		xRefreshView.restoreLastRefreshTime(lastRefreshTime);

		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull during a pending refresh returns here, so only one refresh task runs at a
				// time.
				if (isreFlush) {
					return;
				}
				// When offline the header is stopped at once, so the refresh indicator does not
				// stay open with no task running.
				if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
					ShowFlagHelper.doShortToast(context,
							"您当前的网络暂不可用，请检测网络是否通畅");
					xRefreshView.stopRefresh();
					return;
				}
				// Resetting to page 0 and clearing the rows before fetching makes the refreshed
				// first page replace the old data instead of being appended to it.
				currentPage = 0;
				isreFlush = true;
				// 清空集合数据
				list.clear();
				adapter.notifyDataSetChanged();
				new LoadAsyncTask().execute();
				
				lastRefreshTime = xRefreshView.getLastRefreshTime();
			}

			@Override
			public void onLoadMore(boolean isSlience) {
				if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
					ShowFlagHelper.doShortToast(context,
							"您当前的网络暂不可用，请检测网络是否通畅");
					xRefreshView.stopLoadMore();
					return;
				}
				// Requests whatever page currentPage now holds, which the previous onPostExecute
				// has already advanced.
				new LoadAsyncTask().execute();
			}
		});

		listView.setOnItemClickListener(listener);
		// Starting a refresh on open loads the first page through the same onRefresh path as a
		// manual pull.
		xRefreshView.startRefresh();
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			choicePosition = position;
			// The position indexes the list directly, and the entry's getCanVote() value is passed
			// along as the ID to report.
			doSubmitReadNoticeEvent(list.get(position).getCanVote());
		}
	};

	// 提交阅读记录
	private void doSubmitReadNoticeEvent(final String inviteID) {
		pDialog = ProgressDialog.show(context, "", "数据正在请求中，请等待...");
		new Thread() {
			@Override
			public void run() {
				// The final argument 5 matches the handler's what == 5 branch, which opens the
				// detail screen.
				ShowDataApplyHelpor.getInstalls().dosubmitReadInvite(handler,
						account, inviteID, appVersion, 5);
			}
		}.start();
	}

	private ProgressDialog pDialog = null;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Both the read-record and list calls report here: -1 shows msg.obj as a toast, -5
			// closes the progress dialog and shows msg.obj in a dialog, and 5 opens the detail
			// screen.
			if (msg.what == -1) {
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			} else if (msg.what == -5) {
				pDialog.dismiss();
				doColsedDialog(context, msg.obj.toString(), null);
			} else if (msg.what == 5) {
				pDialog.dismiss();
				Intent intent = new Intent(context,
						ShowBsrHomeZcAllDetailActivity.class);
				// The detail screen receives the id of the entry at choicePosition, and request
				// code 0 brings its result back to onActivityResult.
				intent.putExtra("FLAG_CHOICE_ACTIVITYID",
						list.get(choicePosition).getId());
				startActivityForResult(intent, 0);
			}

		};
	};

	public class LoadAsyncTask extends
			AsyncTask<Void, Void, List<ShowHomeZcEntry>> {
		@Override
		protected List<ShowHomeZcEntry> doInBackground(Void... arg0) {
			List<ShowHomeZcEntry> sublist = ShowDataApplyHelpor.getInstalls().doGetMyInvitedList(
					handler, account, currentPage, pageSize, appVersion, -1);

			return sublist;
		}

		@Override
		protected void onPostExecute(List<ShowHomeZcEntry> result) {
			super.onPostExecute(result);
			// A load-more (not refreshing) stops the footer, a refresh its header.
			if (!isreFlush) {
				xRefreshView.stopLoadMore();
			} else {
				if (isreFlush)
					xRefreshView.stopRefresh();
			}
			// An empty view appears only when the first page is empty; an empty later page leaves
			// the existing rows visible.
			if (result == null || result.size() == 0) {
				if (currentPage == 0)
					emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
				list.addAll(result);
			}
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			isreFlush = false;
			// Runs even when nothing came back, so after an empty page 2 the next load-more asks
			// for page 3.
			currentPage++;
		}
	}

	/*
	 * 当回退时需要执行刷新数据方法，数据是更新状态了
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK from the detail screen triggers a reload from page 0; since isreFlush
		// stays false, the finished task stops the footer.
		if (resultCode == RESULT_OK) {
			list.clear();
			adapter.notifyDataSetChanged();
			currentPage = 0;
			new LoadAsyncTask().execute();
		}

	}

}
