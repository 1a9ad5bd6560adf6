/*
 * Shows a paged list of waiting-ticket entries for the account saved in shared preferences, with
 * pull-to-refresh and automatic load-more. Each resume starts a refresh unless one is running; a
 * refresh resets pageIndex to 0 and runs LoadAsyncTask, which fetches one page in the background,
 * then replaces or appends list contents and advances pageIndex. The isreFlush flag is shared by
 * the refresh callback, the touch listener, onResume, the handler and the task, so a second
 * refresh cannot start and list touches are consumed while one runs. The adapter and the click
 * listener read the same list instance.
 */
package com.talvoria.actions.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewSwitcher;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.helpor.ShowHomeZcFqAdapter;
import com.talvoria.helpor.WrapContentLinearLayoutManager;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 待取票列表
 */
public class ShowOtherCinemaListActivity extends ShowModelActivity {
	/**
	 * Read once in initView with an empty default and sent with every page request.
	 */
	private String account;
	private ViewSwitcher viewSwitcher;
	private RecyclerView recyclerView;
	private XRefreshView xRefreshView;
	private ShowHomeZcFqAdapter adapter;
	private WrapContentLinearLayoutManager manager;
	private View emptyView;
	private List<ShowHomeZcEntry> list;
	/**
	 * Zero-based page to request next; only a non-empty page moves it forward.
	 */
	private int pageIndex = 0;
	/**
	 * A result of exactly this many entries is taken to mean more pages may follow.
	 */
	private int pageSize = 10;
	/**
	 * True from the start of a refresh until its result is handled; also tells onPostExecute to
	 * replace rather than append.
	 */
	private boolean isreFlush = false;
	public long lastRefreshTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_other_zc_list_view);
		initView();
		addEvent();
	}

	private void initView() {
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		doSetTitleBar(true, "待取票", false);
		findViewById(R.id.other_zc_list_top_layout).setVisibility(View.GONE);
		findViewById(R.id.other_zc_list_spit).setVisibility(View.GONE);
		emptyView = findViewById(R.id.emptyView);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		xRefreshView = (XRefreshView) findViewById(R.id.xrefreshView);
		manager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		xRefreshView.setAutoLoadMore(true);
		xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
		xRefreshView.setPinnedContent(true);
		list = new ArrayList<>();
		// The adapter is given this same list object, so every change to list below is followed by
		// a notify call.
		adapter = new ShowHomeZcFqAdapter(list);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(listener);
	}

	private void addEvent() {
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRelease(float direction) {
				super.onRelease(direction);
			}

			@Override
			public void onRefresh() {
				if (!isreFlush) {
					if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
						ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
						// Without network the header is closed at once, so it does not stay in the
						// refreshing state.
						xRefreshView.stopRefresh();
					} else {
						isreFlush = true;
						// Resetting before the task starts makes it request the first page.
						pageIndex = 0;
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
					// Load-more leaves pageIndex as is; it already points past the last page that
					// was appended.
					new LoadAsyncTask().execute();
				}
			}
		});

		recyclerView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the list cannot be scrolled or tapped
				// during a refresh.
				return isreFlush;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped while a refresh is in progress, so returning to this screen mid-load does not
		// start a second one.
		if (!isreFlush) {
			if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
				ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
			} else {
				xRefreshView.startRefresh();
			}
		}
	}

	private void doFristLoadDataEvent() {
		isreFlush = true; // 正在刷新数据，不再重复刷新
		viewSwitcher.showNext(); // 转圈条显示
		new Thread() {
			@Override
			public void run() {
				ShowDataApplyHelpor applyHelpor = ShowDataApplyHelpor.getInstalls();
				// pageIndex++ sends the current page and advances afterwards: page 0 is requested
				// and pageIndex becomes 1.
				List<ShowHomeZcEntry> mlist = applyHelpor.doGetMyWaitingTicketList(handler, account, pageIndex++, pageSize, appVersion, -1);
				if (mlist != null) {
					list.addAll(mlist);
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Codes: -1 shows a dialog with the message text, switches back from the spinner and clears
	 * the flag; -300 closes the screen; -2 shows a toast; 0 redraws the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				doColsedDialog(context, "" + msg.obj.toString(), handler);
				viewSwitcher.showPrevious();
				isreFlush = false;
			} else if (msg.what == -300) {
				finish();
			} else if (msg.what == -2) {
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			} else if (msg.what == 0) {
				// 显示已有数据
				if (list == null || list.size() == 0) {
					emptyView.setVisibility(View.VISIBLE); // 空布局的显示
				} else {
					emptyView.setVisibility(View.GONE); // 空布局的关闭
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				viewSwitcher.showPrevious();
				isreFlush = false; // 刷新结束
			}
		}
	};

	public class LoadAsyncTask extends AsyncTask<Void, Void, List<ShowHomeZcEntry>> {
		@Override
		protected List<ShowHomeZcEntry> doInBackground(Void... arg0) {
			ShowDataApplyHelpor dataHelpor = ShowDataApplyHelpor.getInstalls();
			// pageIndex is read when the background work runs, not when the task is created.
			List<ShowHomeZcEntry> mlist = dataHelpor.doGetMyWaitingTicketList(handler, account, pageIndex, pageSize, appVersion, -2);
			return mlist;
		}

		@Override
		protected void onPostExecute(List<ShowHomeZcEntry> result) {
			super.onPostExecute(result);
			// Example: 10 entries with pageSize 10 installs the load-more footer; 7 entries does
			// not.
			if (result != null && result.size() == pageSize) {
				adapter.setCustomLoadMoreView(new XRefreshViewFooter(context)); // 加载更多View
			}
			if (isreFlush) {
				xRefreshView.stopRefresh();
			}
			// pageIndex above 0 means this result answers a load-more, whose footer must be
			// closed.
			if (pageIndex != 0) {
				xRefreshView.stopLoadMore();
			}
			if (result != null && result.size() != 0) {
				emptyView.setVisibility(View.GONE);
				if (isreFlush) {
					adapter.clear(list);
					list.clear();
					list.addAll(result);
					adapter.notifyItemRangeInserted(0, list.size());
					adapter.notifyDataSetChanged();
				} else {
					list.addAll(result);
					// Example: with pageIndex 2 and pageSize 10, the new rows are announced from
					// position 20, which matches the list end only when every earlier page was
					// full.
					adapter.notifyItemRangeInserted(pageIndex * pageSize, result.size());
				}
				isreFlush = false;
				// Moves on only after data arrived, so an empty page is requested again on the
				// next load-more.
				pageIndex++;
			} else { // 没有更多了，或是没有数据了
				isreFlush = false;
				// An empty first page clears the list and shows the empty view; an empty later
				// page just means the end, and the loaded rows stay.
				if (pageIndex == 0) {
					adapter.clear(list);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private OnRecyclerviewItemClickListener listener = new OnRecyclerviewItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			// The position from the adapter indexes list directly, so both must hold the same
			// entries.
			ShowHomeZcEntry objects = list.get(position);
			Intent intent = new Intent(context, ShowBsrHomeZcAllDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清空Act上栈的所有其他Activity
			intent.putExtra("FLAG_CHOICE_ACTIVITYID", objects.getId());
			intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", 0);
			startActivity(intent);
		}

		@Override
		public void onItemLongClick(View view, int position) {
			Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
			intent.putExtra("FLAG_PERSON_ID", list.get(position).getAccount());
			startActivity(intent);
		}

		@Override
		public void onItemSubClick(int position, int TageFlag) {
			Intent intent = new Intent(context, ShowCinemaChoiceActivity.class);
			intent.putExtra("FLAG_CHOICE_ACTIVITYID", list.get(position).getId());
			startActivity(intent);
		}
	};
}
