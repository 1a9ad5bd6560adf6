/*
 * Shows a paged feed of posts in a pull-to-refresh RecyclerView with an advert banner header, and
 * routes each row action through one Handler. Loads run in LoadAsyncTask: refresh and search reset
 * currentPage to 0 and replace the list, load-more fetches the next page of pageSize entries, and
 * each completed load advances currentPage. Background threads for liking, deleting, reporting and
 * advert fetching report back by posting integer message codes to the handler, which updates the
 * list and adapter on the main thread. choicePositions carries the targeted row from the message
 * that picks it to the thread that later reads it, and isLoading keeps a like or delete from
 * overlapping another.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.andview.refreshview.BannerViewPager;
import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.pages.ShowBsrHomeZcAllDetailActivity;
import com.talvoria.actions.pages.ShowBsrPersonInforActivity;
import com.talvoria.actions.pages.ShowDtDetailsActivity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.entry.ShowDtEntry;
import com.talvoria.entry.ShowNearPersonEntry;
import com.talvoria.helpor.IndexPageAdapter;
import com.talvoria.helpor.ShowDtItemAdapter;
import com.talvoria.helpor.ShowHomeWdEditDelPopHelper;
import com.talvoria.helpor.WrapContentLinearLayoutManager;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowSpinnerHelpor;
import com.talvoria.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowDtListFragment extends ShowHomeSuperFragment {
	private Context context;
	private View basicView;
	private XRefreshView xRefreshView;
	private RecyclerView recyclerView;
	private ShowDtItemAdapter adapter;
	private View headerView;
	private BannerViewPager mLoopViewPager;
	private ShowSpinnerHelpor helpor;
	/**
	 * Refresh timestamp handed back to XRefreshView on setup, so a recreated view keeps showing
	 * the last pull time; -1 is the value before any refresh has happened.
	 */
	public long lastRefreshTime = -1;
	/**
	 * True while a pull-to-refresh or click refresh is in flight; it blocks a second onRefresh and
	 * tells onPostExecute which indicator to stop. It is cleared on every result, including a null
	 * one.
	 */
	private boolean isreFlush = false;
	/**
	 * Zero-based index of the next page to request; 0 means the next result replaces the list
	 * rather than appending to it.
	 */
	private int currentPage = 0;
	private int pageSize = 5;
	private SharedPreferences shared = null;
	private List<ShowDtEntry> list = null;
	/**
	 * Set in onResume, so doClickReflushData does nothing until the fragment has resumed at least
	 * once.
	 */
	private boolean isStartLoadFlag = false;

	/**
	 * Query parameters read by LoadAsyncTask on its worker thread; they are filled from
	 * SharedPreferences before each load, with lat and lng falling back to "1" when no location is
	 * stored.
	 */
	private String account, lat, lng, versionCode, sexStr, filtrate,
			filtrateSchool;

	/**
	 * Single dispatch point for results of the network helpers, adapter row buttons and popup
	 * menus. Negative codes mostly select a row via arg1 or report a failure in obj; 6, 7, 80 and
	 * 85 are the success codes the helpers and this class send.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A generic error also ends search mode, so the next successful load will not scroll
			// to the top.
			if (msg.what == -1) {
				isSearchTag = false;
				ShowFlagHelper.doShortToast(getActivity(), msg.obj.toString());
			} else if (msg.what == -2) {

			} else if (msg.what == 2) {
				IndexPageAdapter pageAdapter = new IndexPageAdapter(context,
						imagesList);
				mLoopViewPager.setAdapter(pageAdapter);
			} else if (msg.what == -25) {
				isSearchTag = false;
				// With no school filter the empty search clears the list; with one, only the
				// filter is dropped and the current list stays on screen.
				if (StringUtils.empty(filtrateSchool)) {
					ShowFlagHelper.doShortToast(getActivity(), "没有搜索到相关内容");
					list.clear();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} else {
					ShowFlagHelper.doShortToast(getActivity(),
							"没有搜索到相关内容,返回默认");
					filtrateSchool = "";
				}
			} else if (msg.what == -60) {
				// The row index arrives in arg1 and is stored so later actions on the same row can
				// find it.
				choicePositions = msg.arg1;
				Intent intent = new Intent(getActivity(),
						ShowBsrPersonInforActivity.class);
				intent.putExtra("FLAG_PERSON_ID",
						list.get(choicePositions).getAccount());
				startActivity(intent);
			} else if (msg.what == -44) {
				// Sent after a search finishes so the new results are shown from the first row.
				if (list.size() > 0) {
					recyclerView.scrollToPosition(0);
				}
			} else if (msg.what == -6) {
				pDialog.dismiss();
				isLoading = false;
				ShowFlagHelper.doShortToast(context,
						"点赞失败！" + msg.obj.toString());
			} else if (msg.what == 6) {

				// Like succeeded: the row is marked liked and its count bumped locally instead of
				// reloading the page.
				pDialog.dismiss();
				isLoading = false;
				ShowFlagHelper.doShortToast(context, "点赞成功");
				list.get(choicePositions).setHaveLike("1");
				// Example: a like count of "4" becomes "5"; a null or non-numeric count throws and
				// is replaced by "1".
				try {
					String str = list.get(choicePositions).getLikeNum();
					list.get(choicePositions).setLikeNum(""
							+ (Integer.parseInt(str) + 1));
				} catch (Exception e) {
					list.get(choicePositions).setLikeNum("1");
				}
				adapter.notifyItemChanged(choicePositions);

			} else if (msg.what == -61) {
				choicePositions = msg.arg1;

				Intent intent = new Intent(getActivity(),
						ShowDtDetailsActivity.class);
				intent.putExtra("FLAG_CHOICE_POSTID",
						list.get(choicePositions).getPostID());
				intent.putExtra("FLAG_CHOICE_POST_USERACCOUNT",
						list.get(choicePositions).getAccount());
				startActivity(intent);
			} else if (msg.what == -62) {
				choicePositions = msg.arg1;
				doShowDzEvent();
			} else if (msg.what == -63) {
				choicePositions = msg.arg1;

				// The popup gets this handler and whether the post belongs to the user
				// ("1".equals(getOwn())), and posts its choice back as -20 or -21.
				new ShowHomeWdEditDelPopHelper(context, handler)
						.doShowPopWindowDtOpter(basicView, "1"
								.equals(list.get(choicePositions).getOwn()));
			} else if (msg.what == -64) {
				choicePositions = msg.arg1;

				Intent intent = new Intent(getActivity(),
						ShowBsrHomeZcAllDetailActivity.class);
				intent.putExtra("FLAG_CHOICE_ACTIVITYID",
						list.get(choicePositions).getActivityID());
				intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
				startActivity(intent);
			} else if (msg.what == -20) {
				// Delete acts on choicePositions, which -63 set when the popup opened.
				doDeleteDtEvent();
			} else if (msg.what == -7) {
				pDialog.dismiss();
				isLoading = false;
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			} else if (msg.what == 7) {
				pDialog.dismiss();
				isLoading = false;
				ShowFlagHelper.doShortToast(getActivity(), "动态删除成功");
				// Removing by index relies on choicePositions still pointing at the deleted post.
				list.remove(choicePositions);
				adapter.setList(list);
				adapter.notifyDataSetChanged();

			} else if (msg.what == -21) {

				doLoadReportContent();
			} else if (msg.what == 80) {
				pDialog.dismiss();
				// Shows the loaded reasons; the picked reason comes back as -81 with the text in
				// obj.
				helpor.doShowAlertDialog(context, "举报理由", reportList, handler,
						-81);

			} else if (msg.what == -81) {
				reportContent = msg.obj.toString();
				doReportEvent();
			} else if (msg.what == -85 || msg.what == -80) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", ""
						+ msg.obj.toString(), null);
			} else if (msg.what == 85) {
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "举报成功！");
			}
		}

	};

	/**
	 * Row taps open post details and record the row in choicePositions so doReflushOne can later
	 * refresh it; sub-clicks open the poster's profile without recording the row.
	 */
	private OnRecyclerviewItemClickListener clickListener = new OnRecyclerviewItemClickListener() {

		@Override
		public void onItemLongClick(View view, int postion) {

		}

		@Override
		public void onItemClick(View view, int position) {
			choicePositions = position;
			Intent intent = new Intent(getActivity(), ShowDtDetailsActivity.class);
			intent.putExtra("FLAG_CHOICE_POSTID", list.get(position).getPostID());
			intent.putExtra("FLAG_CHOICE_POST_USERACCOUNT", list.get(position).getAccount());
			startActivity(intent);

		}

		@Override
		public void onItemSubClick(int position, int TageFlag) {
			Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
			intent.putExtra("FLAG_PERSON_ID",
					list.get(position).getAccount());
			startActivity(intent);

		}
	};
	/**
	 * Adverts filled by the worker thread in onViewCreated and read on the main thread when
	 * message 2 arrives.
	 */
	private List<ShowNearPersonEntry> imagesList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.show_dt_list_view_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views and settings must be resolved before doFristShowContent, which wires the adapter
		// and refresh listener to them.
		context = getActivity();
		basicView = view.findViewById(R.id.basicView);
		xRefreshView = (XRefreshView) view.findViewById(R.id.xrefreshView);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		shared = ApplicationModel.getInstalls().shared;
		versionCode = ApplicationModel.getInstalls().appVersion;
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		helpor = new ShowSpinnerHelpor();
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
		doFristShowContent();
		// The advert list is fetched off the main thread; the banner is rebuilt only through
		// message 2 on the handler.
		new Thread() {
			@Override
			public void run() {
				imagesList = ShowDataDtApplyHelpor.getInstalls()
						.doGetPostHomeAdvers(handler, account, lat, lng,
								versionCode, 2);

				// No message is sent when the ad request returns null or no adverts, so the
				// placeholder banner stays.
				if (imagesList != null && imagesList.size() > 0) {
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	/**
	 * Builds an empty list shared by reference with the adapter, so later clear/addAll calls on it
	 * are what the adapter renders.
	 */
	private void doFristShowContent() {
		list = new ArrayList<ShowDtEntry>();
		adapter = new ShowDtItemAdapter(getActivity(), list,
				handler,basicView);
		WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(
				context, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(clickListener);
		// The banner is the adapter's header row; setParent lets the pager and the RecyclerView
		// share horizontal and vertical drags.
		headerView = adapter.setHeaderView(R.layout.bannerview, recyclerView);
		mLoopViewPager = (BannerViewPager) headerView
				.findViewById(R.id.index_viewpager);
		IndexPageAdapter pageAdapter = new IndexPageAdapter(context);
		mLoopViewPager.setAdapter(pageAdapter);
		mLoopViewPager.setParent(recyclerView);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setMoveForHorizontal(true);
		xRefreshView.setPinnedContent(true);
		xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
		xRefreshView.restoreLastRefreshTime(lastRefreshTime);
		xRefreshView
				.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
					@Override
					public void onRefresh() {
						if (isreFlush) {
							return;
						}
						if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
							ShowFlagHelper.doShortToast(getActivity(),
									"您当前的网络暂不可用，请检测网络是否通畅");
							xRefreshView.stopRefresh();
							return;
						}
						// currentPage is also reset inside doReflushSearchEvent; isreFlush is
						// raised first so onPostExecute stops the refresh indicator.
						currentPage = 0;
						isreFlush = true;
						doReflushSearchEvent();
						lastRefreshTime = xRefreshView.getLastRefreshTime();
					}

					@Override
					public void onLoadMore(boolean isSlience) {
						if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
							ShowFlagHelper.doShortToast(getActivity(),
									"您当前的网络暂不可用，请检测网络是否通畅");
							xRefreshView.stopLoadMore();
							return;
						}
						// Load-more reuses whatever filters the last refresh or search left in the
						// fields, at the current currentPage.
						new LoadAsyncTask().execute();
					}

					@Override
					public void onRelease(float direction) {
						super.onRelease(direction);

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		isStartLoadFlag = true;
	}

	@Override
	public void doClickReflushData() {
		if (isStartLoadFlag) {
			isreFlush = true;
			doReflushSearchEvent();
		}
	}

	/**
	 * 点击加载匹配的数据
	 */
	public void doClickSearchReflushData() {
		if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
			ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
			return;
		}
		if (shared == null) {
			shared = ApplicationModel.getInstalls().shared;
		}
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
		sexStr = "";
		filtrate = "3";
		filtrateSchool =shared.getString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATESCHOOL, "");
		SharedPreferences.Editor editor=shared.edit();
		editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATESCHOOL, "");
		editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_SEX, "");
		editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATE, "");
		editor.commit();
		currentPage = 0;
		isSearchTag = true;
		new LoadAsyncTask().execute();
	}

	/**
	 * Rebuilds a first-page query from stored location, sex and filtrate, always without a school
	 * filter.
	 */
	private void doReflushSearchEvent() {
		if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
			ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
			isreFlush = false;
			xRefreshView.stopRefresh();
			return;
		}
		currentPage = 0;
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
		sexStr = shared.getString(ShowFlagHelper.FLAG_DT_CHOICE_SEX, "");
		filtrate = shared.getString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATE, "");
		filtrateSchool = "";
		new LoadAsyncTask().execute();
	}

	/**
	 * True between starting a search and handling its result; onPostExecute uses it to send -25 on
	 * an empty first page or -44 after a successful one.
	 */
	private boolean isSearchTag = false;

	public class LoadAsyncTask extends
			AsyncTask<Void, Void, List<ShowDtEntry>> {

		@Override
		protected List<ShowDtEntry> doInBackground(Void... arg0) {
			// Runs on a worker thread and reads the query fields as they are when it starts; the
			// helper may also post -1 through the handler on failure.
			isStartLoadFlag = true;
			List<ShowDtEntry> list = ShowDataDtApplyHelpor.getInstalls()
					.doGetPostHomeList(handler, account, lat, lng,
							currentPage, pageSize, sexStr, filtrate,
							filtrateSchool, versionCode);

			return list;
		}

		@Override
		protected void onPostExecute(List<ShowDtEntry> result) {
			super.onPostExecute(result);
			// A pull-to-refresh stops the refresh indicator; any other load stops the load-more
			// indicator instead.
			if (isreFlush) {
				xRefreshView.stopRefresh();
			}
			if (!isreFlush) {
				xRefreshView.stopLoadMore();
			}
			// A null result leaves list, adapter and currentPage untouched, so the same page is
			// requested again next time.
			if (result == null) {
				isreFlush = false;
				return;
			} else if (result.size() == 0 && currentPage == 0) {
				if (isSearchTag) {
					isreFlush = false;
					handler.sendEmptyMessage(-25);
					return;
				}
				list.clear();

			} else {
				if (currentPage == 0) {
					list.clear();
				}
				list.addAll(result);
			}
			isreFlush = false;
			if (!isreFlush && currentPage != 0) {
				// the page was already appended above
				adapter.notifyItemRangeInserted(currentPage * pageSize
						, result.size());
			} else {
				// First-page path: the list is replaced by exactly the returned entries and the
				// whole adapter is redrawn.
				adapter.clear(list);
				list.clear();
				list.addAll(result);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
			// Advanced only after a non-null result, so each success moves to the next page.
			currentPage++;
			if (isSearchTag) {
				isSearchTag = false;
				handler.sendEmptyMessage(-44);
			}
		}
	}

	/**
	 * 根据编号刷新单个数据
	 */
	public void doReflushOne() {
		// choicePositions stays -1 until a row is chosen; the range check avoids refreshing a row
		// that a delete or reload has removed.
		if (choicePositions == -1|| list == null
				|| list.size() == 0||choicePositions>=list.size()) {
			return;
		}
		new SingleAsyncTask().execute(choicePositions);

	}

	/**
	 * Fetches one post by id and merges its counters into the existing row rather than replacing
	 * the entry.
	 */
	public class SingleAsyncTask extends
			AsyncTask<Integer, Void, ShowDtEntry> {
		private int choicePosition = 0;

		@Override
		protected ShowDtEntry doInBackground(Integer... arg0) {
			choicePosition = arg0[0];
			ShowDtEntry entry = ShowDataDtApplyHelpor.getInstalls()
					.dogetPostDetail(handler, account, lat, lng,
							list.get(choicePosition).getPostID(), versionCode);
			return entry;
		}

		@Override
		protected void onPostExecute(ShowDtEntry result) {
			super.onPostExecute(result);
			// A null detail is treated as the post no longer existing, and the row is removed.
			if (result == null) {
				list.remove(choicePosition);
				adapter.notifyItemRemoved(choicePosition);
			} else {
				list.get(choicePosition).setDistance(result.getDistance());
				list.get(choicePosition).setHaveLike(result.getHaveLike());
				list.get(choicePosition).setCommitNum(result.getCommitNum());
				list.get(choicePosition).setLikeNum(result.getLikeNum());
				adapter.notifyItemChanged(choicePosition);
			}
		}
	}

	/**
	 * Row targeted by the current like, delete, report or details action; -1 means none has been
	 * chosen yet.
	 */
	private int choicePositions = -1;
	/**
	 * Guards like and delete against double submission; cleared only by the handler on codes 6,
	 * -6, 7 and -7.
	 */
	private boolean isLoading = false;
	private ProgressDialog pDialog = null;

	/**
	 * 执行点赞用户事件
	 */
	private void doShowDzEvent() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		// The dialog is kept in pDialog so the handler can dismiss it when the result message
		// arrives.
		pDialog = ProgressDialog.show(getActivity(), "", "数据正在提交中...");
		new Thread() {
			public void run() {
				// The helper is given code 6 for success and reports through the handler; the
				// row's post id is read on this worker thread.
				ShowDataDtApplyHelpor.getInstalls().dolikePost(
						handler,
						account,
						list.get(choicePositions).getPostID(),
						versionCode, 6);
			}
		}.start();
	}

	private List<ShowCityEntry> reportList;
	private String reportContent = "";

	/**
	 * 执行加载举报理由数据
	 */
	private void doLoadReportContent() {
		pDialog = ProgressDialog.show(getActivity(), "", "数据正在加载中...");
		new Thread() {
			public void run() {
				// A null list means the helper failed, and any error goes out with code -80; only
				// a non-null list triggers message 80.
				reportList = ShowDataApplyHelpor.getInstalls()
						.doGetReportContentList(handler, account, versionCode,
								-80);
				if (reportList != null) {
					handler.sendEmptyMessage(80);
				}
			}
		}.start();
	}

	/**
	 * 执行举报用户事件
	 */
	private void doReportEvent() {
		// Reports the author of the chosen row with the reason set by message -81.
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {
			public void run() {
				boolean isOk = ShowDataApplyHelpor.getInstalls().doReportUser(
						handler,
						account,
						list.get(choicePositions).getAccount(),
						reportContent, versionCode, -85);
				// Success is signalled by this thread with 85; the helper is given -85 for its
				// failure message.
				if (isOk) {
					handler.sendEmptyMessage(85);
				}
			}
		}.start();
	}

	/**
	 * Same isLoading guard as liking, so a delete cannot start while a like or another delete is
	 * pending.
	 */
	private void doDeleteDtEvent() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		pDialog = ProgressDialog.show(getActivity(), "", "数据正在提交中...");
		new Thread() {
			public void run() {
				ShowDataDtApplyHelpor.getInstalls().dodeletePost(handler,
						account,
						list.get(choicePositions).getPostID(),
						versionCode, 7);
			}
		}.start();
	}

}
