/*
 * Shows the signed-in account's records as a paged list, with two top tabs that switch the record
 * kind between type "1" and type "2". The first page of each tab is fetched on a plain thread and
 * posted to the handler as message 0. Pull-to-refresh and load-more pages come through
 * LoadAsyncTask, whose onPostExecute appends them. Both paths request with the current account,
 * type, pageIndex and pageSize, append to the shared list and then increment pageIndex, so a tab
 * switch resets pageIndex and clears the list before fetching.
 */
package com.talvoria.actions.pages;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowPayMoneyDetailsEntry;
import com.talvoria.helpor.ShowWdAcountChargeRecordAdapter;
import com.talvoria.utils.NoDoubleClickListener;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

public class ShowWdAcountDetailsxListActivity extends ShowModelActivity {
	private ViewSwitcher viewSwitcher;
	private ListView listView;
	private XRefreshView xRefreshView;
	private List<ShowPayMoneyDetailsEntry> list;
	private View emptyView;
	private ShowWdAcountChargeRecordAdapter adapter;
	private String account;
	private TextView wd_acount_d_list_type;
	private String type;
	private View wd_acount_d_list_charge;
	private View wd_acount_d_list_use;
	/**
	 * pageIndex is the zero-based page asked for next, and every delivered page increments it by
	 * one; pageSize fixes 15 rows per request.
	 */
	private int pageIndex = 0, pageSize = 15;
	/**
	 * Set while a pull refresh is running so that a second refresh is ignored; onPostExecute
	 * clears it.
	 */
	private boolean isreFlush = false;
	/**
	 * -1 is passed to restoreLastRefreshTime before any refresh has run; it is updated each time a
	 * refresh starts.
	 */
	public long lastRefreshTime = -1;
	/**
	 * Codes: -1 shows a dialog and leaves the loading view, -300 closes the page, -2 shows a
	 * toast, 0 adds the page in obj to the shared list, advances the page and redraws the rows.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == -1) {
				doColsedDialog(context,"" + msg.obj.toString(), handler);
				viewSwitcher.showPrevious();
			} else if (msg.what == -300) {
				finish();
			} else if (msg.what == -2) {
				ShowFlagHelper.doShortToast(context,msg.obj.toString());
			}else if (msg.what == 0) {
				// The payload of message 0 must be a list of entries, because it is cast without a
				// check.
				list.addAll((List<ShowPayMoneyDetailsEntry>) msg.obj);
				pageIndex++;
				// The check runs after appending, so the empty view shows only when the list is
				// still empty once the page has been added.
				if (list.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
				// The adapter receives the current type so that its rows follow the active tab.
				adapter.setIsShowChargeType(type);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// This returns from the loading child that doFristLoadDataEvent showed with
				// showNext.
				viewSwitcher.showPrevious();
				xRefreshView.stopRefresh();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_wd_acount_d_list_view);
		initView();
		addEvent();
	}

	private void initView() {
		this.doSetTitleBar(true, "账户明细", false);
		// Falls back to "" when no account is stored.
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		type = "1";
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		listView = (ListView) findViewById(R.id.listView);
		xRefreshView = (XRefreshView) findViewById(R.id.xrefreshView);
		list = new ArrayList<ShowPayMoneyDetailsEntry>();
		// type is set first, so the adapter starts on tab "1".
		adapter = new ShowWdAcountChargeRecordAdapter(context, list, type);
		xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.restoreLastRefreshTime(lastRefreshTime);
		listView.setAdapter(adapter);
		wd_acount_d_list_type = (TextView) this.findViewById(R.id.wd_acount_d_list_type);
		emptyView = this.findViewById(R.id.emptyView);
		doShowTopLayoutView();
	}

	private void addEvent() {
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh already in flight makes further pull gestures no-ops until
				// onPostExecute clears the flag.
				if (isreFlush) {
					return;
				} else if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
					ShowFlagHelper.doShortToast(context,"您当前的网络暂不可用，请检测网络是否通畅");
					xRefreshView.stopRefresh();
				} else {
					// The flag is set before the task starts, and pageIndex is reset and the list
					// cleared, so the refresh asks for page 0 and replaces the old rows instead of
					// adding to them.
					isreFlush = true;
					pageIndex = 0;
					list.clear();
					adapter.notifyDataSetChanged();
					new LoadAsyncTask().execute();
					lastRefreshTime = xRefreshView.getLastRefreshTime();
				}
			}

			@Override
			public void onLoadMore(boolean isSlience) {
				if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
					ShowFlagHelper.doShortToast(context,"您当前的网络暂不可用，请检测网络是否通畅");
					xRefreshView.stopLoadMore();
				} else {
					// Asks for pageIndex, which the previous delivery has already advanced past
					// the last page shown.
					new LoadAsyncTask().execute();
				}
			}
		});
		doFristLoadDataEvent();
	}

	private void doFristLoadDataEvent() {
		// Switches the ViewSwitcher to its loading child; message 0 or -1 switches it back.
		viewSwitcher.showNext();
		list.clear();
		new Thread() {
			public void run() {
				ShowDataApplyHelpor requestHelp = ShowDataApplyHelpor.getInstalls();
				// Asks for the current page; message 0 adds it and advances the page on the UI thread.
				List<ShowPayMoneyDetailsEntry> listss = requestHelp.doGetMyChargeAndConsumeList(handler, account, type, pageIndex, pageSize, appVersion);
				// Only a non-null result is posted as message 0.
				if (listss != null) {
					handler.obtainMessage(0, listss).sendToTarget();
				}
			};
		}.start();
	}

	private void doShowTopLayoutView() {
		wd_acount_d_list_charge = this.findViewById(R.id.wd_acount_d_list_charge);
		wd_acount_d_list_use = this.findViewById(R.id.wd_acount_d_list_use);

		wd_acount_d_list_charge.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				doChoiceChange(true);
			}
		});
		wd_acount_d_list_use.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				doChoiceChange(false);
			}
		});
		// Marks tab "1" without loading anything, because addEvent calls doFristLoadDataEvent
		// after initView has finished.
		this.doShowChoiceChange(true);
	}

	private void doChoiceChange(boolean isShowNow) {
		// Tapping the tab that is already active does nothing; for example, with type "1" a tap on
		// the charge tab triggers no reload.
		if ((isShowNow && "1".equals(type)) || (!isShowNow && "2".equals(type))) {

		} else {
			// pageIndex and type are updated and the list is cleared before the load starts, so
			// the request asks for page 0 of the newly chosen type.
			pageIndex = 0;
			this.doShowChoiceChange(isShowNow);
			this.doFristLoadDataEvent();
		}
	}

	private void doShowChoiceChange(boolean isShowNow) {
		// true selects the charge tab with type "1" and false selects the use tab with type "2";
		// both branches relabel the column header and empty the list.
		if (isShowNow) {
			wd_acount_d_list_type.setText("渠道");
			wd_acount_d_list_charge.setSelected(true);
			wd_acount_d_list_use.setSelected(false);
			type = "1";
			list.clear();
		} else {
			wd_acount_d_list_type.setText("接受者");
			wd_acount_d_list_charge.setSelected(false);
			wd_acount_d_list_use.setSelected(true);
			type = "2";
			list.clear();
		}
	}

	public class LoadAsyncTask extends AsyncTask<Void, Void, List<ShowPayMoneyDetailsEntry>> {
		@Override
		protected List<ShowPayMoneyDetailsEntry> doInBackground(Void... arg0) {
			ShowDataApplyHelpor requestHelp = ShowDataApplyHelpor.getInstalls();
			List<ShowPayMoneyDetailsEntry> listss = requestHelp.doGetMyChargeAndConsumeList(handler, account, type, pageIndex, pageSize, appVersion);
			return listss;
		}

		@Override
		protected void onPostExecute(List<ShowPayMoneyDetailsEntry> result) {
			super.onPostExecute(result);
			// A refresh stops the refresh header, and a load of a later page stops the load-more
			// footer; a page-0 load that is not a refresh stops neither.
			if (isreFlush || pageIndex == 0) {
				if (isreFlush) {
					xRefreshView.stopRefresh();
				}
			} else {
				xRefreshView.stopLoadMore();
			}
			if (result == null || result.size() == 0) {
				// An empty result shows the empty view only for page 0; an empty later page leaves
				// the existing rows visible.
				if (pageIndex == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				emptyView.setVisibility(View.GONE);
				list.addAll(result);
			}
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			isreFlush = false;
			// The page advances even when the result is empty. For example, a refresh asks for
			// page 0 and then sets pageIndex to 1, so the next load-more asks for page 1.
			pageIndex++;
		}
	}
}
