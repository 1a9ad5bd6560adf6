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
import com.talvoria.helpor.ShowDtNotifyListAdapter;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 班树人--动态--评论/赞通知列表
 * 
 * 包含的下拉刷新
 */
public class ShowDtNotifyListActivity extends ShowModelActivity {

	/**
	 * True while a pull-to-refresh load is running. onRefresh ignores further pulls until
	 * onPostExecute clears it, and onPostExecute uses it to decide between stopRefresh and
	 * stopLoadMore.
	 */
	private boolean isreFlush = false;// 是否刷新
	/**
	 * Zero-based page index sent with each request. A refresh resets it to 0, and it moves forward
	 * only after a non-empty page arrives, so an empty page is asked for again on the next load
	 * more.
	 */
	private int currentPage = 0;
	private int pageSize = 18;
	public long lastRefreshTime = -1;

	private int choicePositon = -1;// 用户选择的是第几个

	/**
	 * Message codes: -1 shows msg.obj, 5/-5 is the delete result, 6/-6 is the clear-unread result,
	 * and -40 opens the profile for row msg.arg1.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			} else if (msg.what == -5) {// 删除评论失败
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "删除失败！" + msg.obj.toString());
			} else if (msg.what == 5) {// 删除评论成功
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "删除成功");
				// choicePosition was set by the swipe menu before the request, so the row removed
				// is the swiped one. The list is not reloaded.
				list.remove(choicePosition);
				adapter.notifyDataSetChanged();
			} else if (msg.what == -6) {// 清空未读数失败
				pDialog.dismiss();
			} else if (msg.what == 6) {// 清空未读数成功
				pDialog.dismiss();
			} else if (msg.what == -100) {
				doClearEvent();
			} else if (msg.what == -40) {// 链接跳转
				// 跳转通知我的人的信息界面
				Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
				// msg.arg1 is used directly as an index into list, so it must be a current row
				// position.
				intent.putExtra("FLAG_PERSON_ID", list.get(msg.arg1).getAccount());
				startActivity(intent);
			}
		}
	};

	private String account;// 用户账号
	private SwipeMenuListView swipeMenuListView;
	private XRefreshView xRefreshView;
	private List<ShowDtAccountEntry> list;
	private ShowDtNotifyListAdapter adapter;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_dt_dz_list_view);
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, "动态通知", false);
		doSetTitleBarSettingImage(-1, "清零");

		swipeMenuListView = (SwipeMenuListView) findViewById(R.id.swipeMenuListView);

		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		emptyView = findViewById(R.id.emptyView);

		doControlEvent();
	}

	private void addEvent() {
		list = new ArrayList<ShowDtAccountEntry>();
		// The adapter shares this list instance and posts row events such as -40 through the same
		// handler.
		adapter = new ShowDtNotifyListAdapter(context, list, handler);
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
				if (!isreFlush) {
					if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
						ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
						xRefreshView.stopRefresh();
					} else {
						isreFlush = true;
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
					// Load more keeps currentPage and leaves isreFlush false, so onPostExecute
					// appends the result instead of replacing the list.
					new LoadAsyncTask().execute();
				}
			}
		});

		// The unread count is cleared as soon as the page opens. The progress dialog is dismissed
		// by handler code 6 or -6.
		doClearEvent();
		xRefreshView.startRefresh();
	}

	private boolean isNeedReLoad = false;
	private int choicePosition = -1;// 用户滑动删除的是第几个

	@Override
	protected void onResume() {
		super.onResume();
		// Set by an item click, so returning from the details screen reloads everything from page
		// 0 through onRefresh.
		if (isNeedReLoad) {
			isNeedReLoad = false;
			xRefreshView.startRefresh();
		}
	}

	/**
	 * 控件点击事件触发的方法
	 */
	private void doControlEvent() {

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(ShowFlagHelper.dp2px(context, 90));
				// set item title
				deleteItem.setTitleSize(15);
				deleteItem.setTitle("删除");
				// set item title color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		swipeMenuListView.setMenuCreator(creator);
		// listener menu item click event
		swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Remember the swiped row so that handler code 5 can remove it once the server
				// confirms.
				choicePosition = position;
				doDeleteDialogShow(list.get(position).getNotifyID());
			}
		});

		swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choicePositon = position;
				isNeedReLoad = true;

				Intent dtdetailsIntent = new Intent(context, ShowDtDetailsActivity.class);
				dtdetailsIntent.putExtra("FLAG_CHOICE_POSTID", list.get(choicePositon).getPostID());
				dtdetailsIntent.putExtra("FLAG_CHOICE_POST_USERACCOUNT", list.get(choicePositon).getAccount());
				startActivity(dtdetailsIntent);
			}

		});

	}

	private ProgressDialog pDialog = null;

	/**
	 * 删除对话框显示
	 * 
	 * @param notifyID
	 */
	private void doDeleteDialogShow(final String notifyID) {
		pDialog = ProgressDialog.show(context, "", "数据正在删除中...");
		new Thread() {
			public void run() {
				// 5 matches the delete-success branch in handler.
				ShowDataDtApplyHelpor.getInstalls().doclearMyPostCommentNotify(handler, account, notifyID, appVersion, 5);
			}
		}.start();
	}

	/**
	 * 执行清零动态未读通知数
	 */
	private void doClearEvent() {
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {
			public void run() {
				ShowDataDtApplyHelpor.getInstalls().dozeroMyPostNotifyNum(handler, account, appVersion, 6);
			}
		}.start();
	}

	@Override
	public void goSetting(View view) {
		ShowFlagHelper.doSureDialog(context, "提示", "清零我的未读动态消息数？", handler);
	}

	/**
	 * 异步调用并封装表单信息
	 */
	public class LoadAsyncTask extends AsyncTask<Void, Void, List<ShowDtAccountEntry>> {

		@Override
		protected List<ShowDtAccountEntry> doInBackground(Void... params) {
			List<ShowDtAccountEntry> sublist = ShowDataDtApplyHelpor.getInstalls().dogetMyCommentNotifyList(handler, account,
					currentPage, pageSize, appVersion);
			return sublist;
		}

		@Override
		protected void onPostExecute(List<ShowDtAccountEntry> result) {
			super.onPostExecute(result);
			// Stop whichever indicator started this load.
			if (isreFlush) {
				xRefreshView.stopRefresh();
			}
			if (!isreFlush) {
				xRefreshView.stopLoadMore();
			}

			// An empty or null result keeps the existing rows and does not advance currentPage.
			// The empty view is shown only when nothing has been paged in yet.
			if (result == null || result.size() == 0) {
				isreFlush = false;
				if (currentPage == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				emptyView.setVisibility(View.GONE);
				// 需要先判断是哪个动作
				if (isreFlush || currentPage == 0) {
					list.clear();
				}
				list.addAll(result);

				adapter.setList(list);
				adapter.notifyDataSetChanged();

				currentPage++;
				isreFlush = false;
			}
		}
	}

}
