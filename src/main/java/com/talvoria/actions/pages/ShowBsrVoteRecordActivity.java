/*
 * Shows vote records page by page in a pull-to-refresh list. It lists either the user's own
 * records or, when FLAG_CHOICE_SCAN_VOTE is set, every support record of the activity, where
 * tapping a row opens that person's profile. A refresh clears the list and page index and starts
 * LoadAsyncTask. Load-more starts the task only when the list size shows another page may follow.
 * onPostExecute appends the results and clears the isreFlush flag that blocks overlapping
 * refreshes. The restart button uses the FLAG_CHOICE_CAN_VOTE and FLAG_CHOICE_VOTE_TOTAL
 * preferences to decide whether the user may vote again, and back or up navigation returns to the
 * activity's detail screen.
 */
package com.talvoria.actions.pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowZcVoteRecordEntry;
import com.talvoria.helpor.ShowVoteRecordAdapter;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

public class ShowBsrVoteRecordActivity extends ShowModelActivity {

	private ListView listView;

	private List<ShowZcVoteRecordEntry> list;

	private String account, activityId, lat, lng;

	/**
	 * Zero-based page index sent with each request; it advances by one for each non-empty page
	 * received.
	 */
	private int currentPage = 0;// 当前页数

	private int pageSize = 30;

	private XRefreshView xRefreshView;

	private boolean isScanVoteListTag = false;

	private ShowVoteRecordAdapter adapter;

	private boolean isCanVoteTag = true;

	private View vote_choice_restart, topTitleView;

	/**
	 * Controls where a new vote leads. Above 10000 it goes to the detail screen, exactly 10 shows
	 * a notice first, and other values go to the vote screen.
	 */
	private int totalCounts = 100;

	public long lastRefreshTime = -1;

	/**
	 * True from the start of a refresh until its task finishes. It blocks a second refresh and
	 * tells onPostExecute whether to stop the refresh header or the load-more footer.
	 */
	private boolean isreFlush = false;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// -1 shows a server message. -200 continues to the voting screen and closes this one,
			// the same step the restart button takes directly when no notice is needed.
			if (msg.what == -1) {
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			} else if (msg.what == -200) {
				doTurnVoteEvent();
				finish();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_vote_record_view);
		initView();
		addEvent();
	}

	private void initView() {
		isScanVoteListTag = getIntent().getBooleanExtra("FLAG_CHOICE_SCAN_VOTE", false);
		activityId = getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID");
		// The fallback 100 is neither above 10000 nor equal to 10, so without a stored total the
		// restart button goes straight to the vote screen.
		totalCounts = shared.getInt("FLAG_CHOICE_VOTE_TOTAL", 100);
		if (isScanVoteListTag) {
			doSetTitleBar(true, "支持详情", false);

			isCanVoteTag = false;
		} else {
			doSetTitleBar(true, "我的众筹码", false);
			isCanVoteTag = getIntent().getBooleanExtra("FLAG_IS_CAN_VOTETAG", true);
			
		}
		listView = (ListView) findViewById(R.id.listView);
		vote_choice_restart = findViewById(R.id.vote_choice_restart);
		topTitleView = findViewById(R.id.topTitleView);
		if (isScanVoteListTag) {
			vote_choice_restart.setVisibility(View.GONE);
			topTitleView.setVisibility(View.GONE);
		} else {
			vote_choice_restart.setVisibility(View.VISIBLE);
			topTitleView.setVisibility(View.VISIBLE);

		}
	}

	private void addEvent() {

		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "");

		xRefreshView = (XRefreshView) findViewById(R.id.xrefreshView);
		list = new ArrayList<>();
		adapter = new ShowVoteRecordAdapter(context, list, isScanVoteListTag);
		listView.setAdapter(adapter);
		

		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setAutoRefresh(true);
		xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
		xRefreshView.restoreLastRefreshTime(lastRefreshTime);

		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh() {
				if (!isreFlush) {
					if (!ApplicationModel.getInstalls().isNetworkAvailable()) {// 无网络
						ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
						xRefreshView.stopRefresh();
					} else {
						// The page index and list are reset before the task starts, so the fetch
						// begins at page 0 and the old rows are not shown alongside new ones.
						currentPage = 0;
						list.clear();
						adapter.notifyDataSetChanged();
						isreFlush = true;
						new LoadAsyncTask().execute();
						lastRefreshTime = xRefreshView.getLastRefreshTime();
					}

				}
			}

			@Override
			public void onLoadMore(boolean isSlience) {
				if (!ApplicationModel.getInstalls().isNetworkAvailable()) {// 无网络
					ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
					xRefreshView.stopLoadMore();
				} else {
					// With pageSize 30, a size of 31 gives a remainder of 1 and loads the next
					// page. A size of 45 on page 2 fails that test and marks loading complete. A
					// size of 30 on page 1 only stops the footer.
					if (list.size() != 0 && list.size() != 1 && (list.size() % pageSize == 1 || (currentPage != 0 && currentPage != 1))) {
						if (list.size() % pageSize == 1) {
							// 加载更多
							new LoadAsyncTask().execute();
						} else {
							xRefreshView.setLoadComplete(true);
						}
					} else {
						xRefreshView.stopLoadMore();
					}
				}
			}

		});

		vote_choice_restart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is false in scan mode or when the intent says so; the first tap then
				// disables the button for good.
				if (!isCanVoteTag) {
					vote_choice_restart.setEnabled(false);

					ShowFlagHelper.doShortToast(context, "您已投过10金币类的众筹");

				} else {
					// The random-choice screen writes -1 after a successful submit, and -1 is also
					// the default when nothing was stored. A value of 1 means voting has ended.
					int canVoteTage = shared.getInt("FLAG_CHOICE_CAN_VOTE", -1);
					if (canVoteTage == -1) {
						
						if (totalCounts == 10) {
							ShowFlagHelper.doColsedDialog(context, "提示",getString(R.string.default_fb_notice_frist_votes_10), handler);
						} else {
							doTurnVoteEvent();
							finish();
						}
					} else if (canVoteTage == 1) {// 众筹结束
						ShowFlagHelper.doShortToast(context, "当前支持已结束");
					} else {
						ShowFlagHelper.doShortToast(context, "您已投过10金币类的众筹");
					}
				}
			}
		});

		if (isScanVoteListTag) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
					intent.putExtra("FLAG_PERSON_ID", list.get(position).getAccount());
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void goReturn(View view) {
		dogoreturnflush();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the detail page rather than just closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dogoreturnflush();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void dogoreturnflush() {
		Intent newIntent = new Intent(context, ShowBsrHomeZcAllDetailActivity.class);
		// CLEAR_TOP brings back an existing detail screen and closes the activities above it
		// instead of stacking a new copy.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		newIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
		newIntent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
		startActivity(newIntent);
		finish();
	}

	private void doTurnVoteEvent() {
		// This method only starts the next screen; each caller finishes this activity itself.
		if (totalCounts > 10000) {// 众筹类的
			Intent newIntent = new Intent(context, ShowBsrHomeZcAllDetailActivity.class);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
			newIntent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
			startActivity(newIntent);
		} else {
			Intent tpIntent = new Intent(context, ShowBsrVoteDefineActivity.class);
			tpIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
			startActivity(tpIntent);
		}
	}

	public class LoadAsyncTask extends AsyncTask<Void, Void, List<ShowZcVoteRecordEntry>> {

		@Override
		protected List<ShowZcVoteRecordEntry> doInBackground(Void... arg0) {
			List<ShowZcVoteRecordEntry> sublist = null;
			// The two modes call different endpoints. Scan mode also sends "0" and the stored
			// location, while own-records mode sends the vote total.
			if (!isScanVoteListTag) {// 我投票的
				sublist = ShowDataApplyHelpor.getInstalls().doGetMyOneActionVoteList(handler, account, activityId, currentPage, pageSize, appVersion, -1, totalCounts);
			} else {// 支持详情查看
				sublist = ShowDataApplyHelpor.getInstalls().doGetVoteList(handler, account, activityId, currentPage, pageSize, "0", lat, lng, appVersion, -1);
			}
			return sublist;
		}

		@Override
		protected void onPostExecute(List<ShowZcVoteRecordEntry> result) {
			super.onPostExecute(result);
			// Exactly one of the header or footer is stopped, chosen by whether this load came
			// from a refresh.
			if (isreFlush) {
				xRefreshView.stopRefresh();
			}

			// Any load that is not a refresh ends the load-more footer.
			if (!isreFlush) {
				xRefreshView.stopLoadMore();
			}

			if (result != null && result.size() != 0) {
				list.addAll(result);
				currentPage++;
			}

			// The adapter is handed the same list that was just extended, then redrawn even when
			// the result was null or empty.
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			// The page count goes up only after a load that returned records.
			isreFlush = false;
		}

	}
}
