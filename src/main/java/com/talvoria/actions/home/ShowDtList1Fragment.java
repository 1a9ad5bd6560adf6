/*
 * Shows a paged, pull-to-refresh list of posts under an advert banner that rotates on its own, and
 * handles liking, deleting, reporting and opening posts. Loads run off the UI thread in AsyncTasks
 * or plain threads through the helper singletons, which get the fragment's Handler and report
 * through message codes. The Handler then updates the shared list, the banner or the dialogs on
 * the UI thread. Fields such as list, currentPage, isreFlush, isSearchTag and choicePositions are
 * shared across these paths, so onViewCreated must run first, and a row must be chosen before any
 * per-post action.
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
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.brirador.swvl.widget.MyScrollListView;

import com.andview.refreshview.BannerViewPager;
import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.pages.ShowBsrHomeZcAllDetailActivity;
import com.talvoria.actions.pages.ShowBsrPersonInforActivity;
import com.talvoria.actions.pages.ShowDtAddActivity;
import com.talvoria.actions.pages.ShowDtDetailsActivity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.entry.ShowDtEntry;
import com.talvoria.entry.ShowNearPersonEntry;
import com.talvoria.helpor.IndexPageAdapter;
import com.talvoria.helpor.ShowDtListAdapter;
import com.talvoria.helpor.ShowHomeWdEditDelPopHelper;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowSpinnerHelpor;
import com.talvoria.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowDtList1Fragment extends ShowHomeSuperFragment {

	private XRefreshView xRefreshView;
	private MyScrollListView listView;
	private ShowDtListAdapter adapter;
	/**
	 * The same instance is given to the adapter and changed in place, so every add, remove or
	 * clear must be followed by notifyDataSetChanged.
	 */
	private List<ShowDtEntry> list;
	private Context context;
	/** 轮播图 **/
	private BannerViewPager mLoopViewPager;
	private LinearLayout dot_layout;
	/**
	 * Placeholder that stays visible until message 2 installs the real adverts and hides it.
	 */
	private View default_banner_view;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(
				R.layout.show_dt_list_view_fragment1, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Kept so the Handler and worker callbacks can start activities and show toasts without
		// calling getActivity again.
		context = getActivity();
		basicView = view.findViewById(R.id.basicView);
		dot_layout = (LinearLayout) view.findViewById(R.id.dot_layout);
		default_banner_view = view.findViewById(R.id.default_banner_view);
		default_banner_view.setVisibility(View.VISIBLE);
		xRefreshView = (XRefreshView) view.findViewById(R.id.xrefreshView);
		listView = (MyScrollListView) view.findViewById(R.id.listView);
		shared = ApplicationModel.getInstalls().shared;
		versionCode = ApplicationModel.getInstalls().appVersion;
		// shared, versionCode and account are read once here, and every later request reuses them.
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");

		helpor = new ShowSpinnerHelpor();
		list = new ArrayList<ShowDtEntry>();
		// The adapter gets the Handler, which treats arg1 of codes -60 to -64 as the row index
		// into list.
		adapter = new ShowDtListAdapter(getActivity(), list, handler, basicView,
				shared);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);
		mLoopViewPager = (BannerViewPager) view
				.findViewById(R.id.index_viewpager);
		mLoopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Storing the selected page makes the automatic rotation continue from the page
				// the user swiped to; with 3 adverts, page 7 maps to item 1 and dot 1.
				currentPositionFlow = position;
				mLoopViewPager.setCurrentItem(currentPositionFlow
						% imagesList.size());
				// 控制点的切换
				doShowDotChoice(currentPositionFlow % dotListImage.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setMoveForHorizontal(true);
		xRefreshView.setPinnedContent(true);
		xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
		// lastRefreshTime is -1 until the first pull refresh saves it, so a recreated view can
		// show when the list last refreshed.
		xRefreshView.restoreLastRefreshTime(lastRefreshTime);
		xRefreshView
				.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

					@Override
					public void onRelease(float direction) {
						super.onRelease(direction);
					}

					@Override
					public void onRefresh() {
						// isreFlush blocks a second refresh while one is in flight; it is cleared
						// in onPostExecute or when doReflushSearchEvent finds no network.
						if (!isreFlush) {
							boolean isNet = ApplicationModel.getInstalls()
									.isNetworkAvailable();
							if (!isNet) {
								ShowFlagHelper.doShortToast(getActivity(),
										"您当前的网络暂不可用，请检测网络是否通畅");
								// Without stopRefresh the header would keep spinning because no
								// load task will end it.
								xRefreshView.stopRefresh();
							} else {
								// The banner is fetched again only when no adverts have arrived
								// yet.
								if (imagesList == null
										|| imagesList.size() == 0) {
									doLoadBannerView();
								}
								currentPage = 0;
								isreFlush = true;
								doReflushSearchEvent();
								lastRefreshTime = xRefreshView
										.getLastRefreshTime();
							}
						}
					}

					@Override
					public void onLoadMore(boolean isSlience) {
						boolean isNet = ApplicationModel.getInstalls()
								.isNetworkAvailable();
						if (!isNet) {
							ShowFlagHelper.doShortToast(getActivity(),
									"您当前的网络暂不可用，请检测网络是否通畅");
							xRefreshView.stopLoadMore();
						} else {
							new LoadAsyncTask().execute();
						}
					}
				});
		// The coordinates fall back to "1" when no location has been stored.
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
		doLoadBannerView();
		currentPage = 0;
		// isreFlush is set so the first page replaces the list and onPostExecute stops the refresh
		// header.
		isreFlush = true;
		doReflushSearchEvent();
		view.findViewById(R.id.bsr_home_main_send_dt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button stays disabled during the click to ignore repeated taps.
						// Resetting the chosen row makes a later doReflushOne refresh the whole
						// list, not a single row.
						v.setEnabled(false);
						try {
							doInItChoicePosition();
						} catch (Exception e) {
						}
						context.startActivity(new Intent(context,
								ShowDtAddActivity.class));
						v.setEnabled(true);
					}
				});
	}

	// 加载图片
	private void doLoadBannerView() {
		// Counts fetch attempts for the -2 retry rule: the first load makes it 1, and retries
		// raise it to 2 and 3, after which a toast replaces further retries. The count is never
		// reset.
		isFristLoadBanner++;
		new Thread() {
			public void run() {
				// Runs on the worker thread; the UI thread reads imagesList only after message 2
				// arrives.
				imagesList = ShowDataDtApplyHelpor.getInstalls()
						.doGetPostHomeAdvers(handler, account, lat, lng,
								versionCode, 2);
				// Message 2 is posted only for a non-empty list, so no adverts keep the default
				// banner. Failure reporting is left to the handler passed into the helper.
				if (imagesList != null && imagesList.size() > 0) {
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Enables doClickReflushData. The banner cycle restarts here only after onDestroy has
		// cleared isLiving; on the first resume it is already true, so message 2 starts the cycle.
		isStartLoadFlag = true;
		if (!isLiving) {
			isLiving = true;
			doCrycleEvent();
		}
	}

	/** 首页广告列表 **/
	private List<ShowNearPersonEntry> imagesList = null;

	public long lastRefreshTime = -1l;

	/**
	 * Also tells onPostExecute which indicator to stop: the refresh header when true, the
	 * load-more footer when false.
	 */
	private boolean isreFlush = false;

	// 当前页
	private int currentPage = 0;
	// 每页条数
	private int pageSize = 5;

	private SharedPreferences shared = null;

	// 纬度
	private String lat;

	// 经度
	private String lng;

	private String account;

	private String versionCode;

	/**
	 * Ignored until a resume or a load task has set isStartLoadFlag.
	 */
	@Override
	public void doClickReflushData() {
		if (isStartLoadFlag) {
			isreFlush = true;
			doReflushSearchEvent();
		}
	}

	/**
	 * Search path: sex is cleared, filtrate is forced to "3" and the school filter is taken from
	 * preferences. The stored choices are then wiped so the next ordinary refresh does not reuse
	 * them. isSearchTag makes an empty first page report through -25 and a filled one scroll to
	 * the top through -44.
	 */
	public void doClickSearchReflushData() {
		boolean isNet = ApplicationModel.getInstalls().isNetworkAvailable();
		if (!isNet) {
			ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
		} else {
			// shared can still be null if this is called before onViewCreated.
			if (shared == null) {
				shared = ApplicationModel.getInstalls().shared;
			}
			lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
			lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
			sexStr = "";
			filtrate = "3";
			filtrateSchool = shared.getString(
					ShowFlagHelper.FLAG_DT_CHOICE_FILTRATESCHOOL, "");
			SharedPreferences.Editor editor = shared.edit();
			editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATESCHOOL, "");
			editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_SEX, "");
			editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATE, "");
			// commit writes synchronously, so the wiped choices are stored before the load starts.
			editor.commit();
			currentPage = 0;
			isSearchTag = true;
			new LoadAsyncTask().execute();
		}
	}

	/**
	 * Ordinary refresh: sex and filtrate are read from the stored choices, and any school filter
	 * is dropped.
	 */
	private void doReflushSearchEvent() {
		boolean isNet = ApplicationModel.getInstalls().isNetworkAvailable();
		if (!isNet) {
			ShowFlagHelper.doShortToast(getActivity(), "您当前的网络暂不可用，请检测网络是否通畅");
			// Clearing the flag here lets the next pull try again, since no task will clear it.
			isreFlush = false;
		} else {
			currentPage = 0;
			lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
			lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
			sexStr = shared.getString(ShowFlagHelper.FLAG_DT_CHOICE_SEX, "");
			filtrate = shared
					.getString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATE, "");
			filtrateSchool = "";
			new LoadAsyncTask().execute();
		}
	}

	/**
	 * -1 means no row is chosen.
	 */
	public void doInItChoicePosition() {
		choicePositions = -1;
	}

	/**
	 * Reloads only the chosen row when it is still a valid index; otherwise it starts a full pull
	 * refresh. For example, choicePositions 4 with 3 rows falls back to the refresh.
	 */
	public void doReflushOne() {
		if (choicePositions == -1 || list == null || list.size() == 0
				|| choicePositions >= list.size()) {
			xRefreshView.startRefresh();
		} else {
			new SingleAsyncTask().execute(choicePositions);
		}
	}

	/**
	 * Created on the main thread, so messages posted from worker threads are handled on the UI
	 * thread. Codes pair a success value with its negative for failures, and the text for failures
	 * arrives in msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				isSearchTag = false;
				ShowFlagHelper.doShortToast(getActivity(), msg.obj.toString());
			} else if (msg.what == -2) {
				// Retries the advert fetch while fewer than three attempts have been made.
				if (isFristLoadBanner < 3) {
					doLoadBannerView();
				} else {
					ShowFlagHelper.doShortToast(context, "部分图片加载失败，请下拉刷新");
				}
			} else if (msg.what == 2) {
				IndexPageAdapter viewPagerAdapter = new IndexPageAdapter(
						context, imagesList);
				mLoopViewPager.setAdapter(viewPagerAdapter);
				default_banner_view.setVisibility(View.GONE);
				// 添加viewpage下的点
				doaddDotView(dot_layout, 0);
				// Removes a pending tick so only one rotation chain runs after the new adapter
				// starts its own.
				handler.removeMessages(-110);
				doCrycleEvent();
			} else if (msg.what == -110) {
				doCrycleEvent();
			} else if (msg.what == -25) {
				isSearchTag = false;
				// With no school filter the search found nothing, so the list is emptied. With a
				// school filter the list is kept and only the filter is reset.
				if (StringUtils.empty(filtrateSchool)) {
					ShowFlagHelper.doShortToast(getActivity(), "没有搜索到相关内容");
					list.clear();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} else {
					ShowFlagHelper.doShortToast(getActivity(), "当前没有该学校的人发起动态");
					filtrateSchool = "";
				}
			} else if (msg.what == -60) {
				// doAdjustCanOperator gates each row action, and arg1 becomes the chosen row that
				// later results update.
				if (ShowFlagHelper.doAdjustCanOperator(context, shared)) {
					choicePositions = msg.arg1;
					Intent intent = new Intent(getActivity(),
							ShowBsrPersonInforActivity.class);
					intent.putExtra("FLAG_PERSON_ID", list.get(
							choicePositions).getAccount());
					startActivity(intent);
				}
			} else if (msg.what == -44) {
				if (list.size() > 0) {
					listView.smoothScrollToPosition(0);
				}
			} else if (msg.what == -6) {
				// Every like, delete and report path dismisses the shared pDialog, and like and
				// delete also clear isLoading so new submissions are accepted.
				pDialog.dismiss();
				isLoading = false;
				ShowFlagHelper.doShortToast(context,
						"点赞失败！" + msg.obj.toString());
			} else if (msg.what == 6) {
				pDialog.dismiss();
				isLoading = false;
				ShowFlagHelper.doShortToast(context, "点赞成功");
				// The like is shown at once: a count of "12" becomes "13", and a missing or
				// non-numeric count becomes "1".
				list.get(choicePositions).setHaveLike("1");
				try {
					String num = list.get(choicePositions).getLikeNum();
					list.get(choicePositions).setLikeNum(
							(Integer.parseInt(num) + 1) + "");
				} catch (Exception e) {
					list.get(choicePositions).setLikeNum("1");
				}
				adapter.notifyDataSetChanged();
			} else if (msg.what == -61) {
				if (ShowFlagHelper.doAdjustCanOperator(context, shared)) {
					choicePositions = msg.arg1;
					Intent intent = new Intent(getActivity(),
							ShowDtDetailsActivity.class);
					intent.putExtra("FLAG_CHOICE_POSTID", list
							.get(choicePositions).getPostID());
					intent.putExtra("FLAG_CHOICE_POST_USERACCOUNT",
							list.get(choicePositions).getAccount());
					startActivity(intent);
				}
			} else if (msg.what == -62) {
				if (ShowFlagHelper.doAdjustCanOperator(context, shared)) {
					choicePositions = msg.arg1;
					doShowDzEvent();
				}
			} else if (msg.what == -63) {
				if (ShowFlagHelper.doAdjustCanOperator(context, shared)) {
					choicePositions = msg.arg1;
					// The popup is told whether the post is the user's own ("1"); codes -20 and
					// -21, handled below, start delete and report.
					new ShowHomeWdEditDelPopHelper(context, handler)
							.doShowPopWindowDtOpter(basicView, "1"
									.equals(list.get(choicePositions).getOwn()));
				}
			} else if (msg.what == -64) {
				if (ShowFlagHelper.doAdjustCanOperator(context, shared)) {
					choicePositions = msg.arg1;
					Intent intent = new Intent(getActivity(),
							ShowBsrHomeZcAllDetailActivity.class);
					intent.putExtra("FLAG_CHOICE_ACTIVITYID", list
							.get(choicePositions).getActivityID());
					intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
					startActivity(intent);
				}
			} else if (msg.what == -20) {
				doDeleteDtEvent();
			} else if (msg.what == -7) {
				pDialog.dismiss();
				isLoading = false;
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			} else if (msg.what == 7) {
				pDialog.dismiss();
				isLoading = false;
				ShowFlagHelper.doShortToast(getActivity(), "动态删除成功");
				// choicePositions is reset after removal so doReflushOne cannot target the row
				// that shifted into this index.
				list.remove(choicePositions);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				choicePositions = -1;
			} else if (msg.what == -21) {
				doLoadReportContent();
			} else if (msg.what == 80) {// 显示举报理由
				pDialog.dismiss();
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
		};
	};

	private int isFristLoadBanner = 0;

	/**
	 * The clicked position is used directly as the index into list.
	 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (ShowFlagHelper.doAdjustCanOperator(context, shared)) {
				choicePositions = position;
				Intent intent = new Intent(getActivity(),
						ShowDtDetailsActivity.class);
				intent.putExtra("FLAG_CHOICE_POSTID",
						list.get(position).getPostID());
				intent.putExtra("FLAG_CHOICE_POST_USERACCOUNT",
						list.get(position).getAccount());
				startActivity(intent);
			}
		}
	};

	public class LoadAsyncTask extends
			AsyncTask<Void, Void, List<ShowDtEntry>> {
		@Override
		protected List<ShowDtEntry> doInBackground(Void... params) {
			// Runs on the background thread; it marks that loads have started so
			// doClickReflushData is accepted.
			isStartLoadFlag = true;
			// Reads currentPage, the filters and the coordinates when the task runs, not when it
			// was created.
			List<ShowDtEntry> sublist = ShowDataDtApplyHelpor.getInstalls()
					.doGetPostHomeList(handler, account, lat, lng,
							currentPage, pageSize, sexStr, filtrate,
							filtrateSchool, versionCode);
			return sublist;
		}

		@Override
		protected void onPostExecute(List<ShowDtEntry> result) {
			super.onPostExecute(result);
			// Exactly one indicator is stopped, chosen by isreFlush.
			if (isreFlush) {
				xRefreshView.stopRefresh();
			}
			if (!isreFlush) {
				xRefreshView.stopLoadMore();
			}
			// null means the request failed and the helper reported it through the Handler;
			// currentPage is not advanced, so the next load-more asks for the same page again.
			if (result == null) {
				isreFlush = false;
			} else {
				// An empty first page during a search returns early through -25 and leaves the
				// list and page unchanged; outside a search it empties the list.
				if (result.size() == 0 && currentPage == 0) {
					if (isSearchTag) {
						isreFlush = false;
						handler.sendEmptyMessage(-25);
						return;
					} else {
						list.clear();
					}
				} else {
					// Page 0 replaces the rows and later pages append; with pageSize 5, page 1
					// adds rows 5 to 9.
					if (currentPage == 0) {
						list.clear();
					}
					list.addAll(result);
				}

				adapter.setList(list);
				adapter.notifyDataSetChanged();
				isreFlush = false;
				// Advances even when a later page came back empty, so the next load-more asks for
				// the page after it.
				currentPage++;
				if (isSearchTag) {
					isSearchTag = false;
					handler.sendEmptyMessage(-44);
				}
			}
		}
	}

	private boolean isSearchTag = false;

	/**
	 * Row index into list set by an item click or by codes -60 to -64; like, delete, report and
	 * doReflushOne act on it.
	 */
	private int choicePositions = -1;

	/**
	 * Blocks a second like or delete while one is being submitted.
	 */
	private boolean isLoading = false;

	/**
	 * Shared by every operation; each new show replaces the reference that later messages dismiss.
	 */
	private ProgressDialog pDialog = null;

	private List<ShowCityEntry> reportList;

	private ShowSpinnerHelpor helpor;

	private String reportContent = "";

	/**
	 * Anchor view for the adapter and for the edit/delete popup.
	 */
	private View basicView;

	public class SingleAsyncTask extends
			AsyncTask<Integer, Void, ShowDtEntry> {

		/**
		 * Captured from params so later changes to choicePositions do not change which row this
		 * task updates.
		 */
		private int choicePosition = 0;

		@Override
		protected ShowDtEntry doInBackground(Integer... params) {
			choicePosition = params[0];
			return ShowDataDtApplyHelpor.getInstalls().dogetPostDetail(handler,
					account, lat, lng, list.get(choicePosition).getPostID(),
					versionCode);
		}

		@Override
		protected void onPostExecute(ShowDtEntry result) {
			super.onPostExecute(result);
			// A null detail removes the row from the list; otherwise only distance, like state,
			// comment count and like count are copied into it.
			if (result == null) {
				list.remove(choicePosition);
				adapter.notifyDataSetChanged();
			} else {
				list.get(choicePosition).setDistance(result.getDistance());
				list.get(choicePosition).setHaveLike(result.getHaveLike());
				list.get(choicePosition).setCommitNum(result.getCommitNum());
				list.get(choicePosition).setLikeNum(result.getLikeNum());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/** 举报理由列表 **/
	private void doLoadReportContent() {
		// The dialog is shown before the thread starts and is dismissed by message 80 or -80.
		pDialog = ProgressDialog.show(getActivity(), "", "数据正在加载中...");
		new Thread() {
			public void run() {
				reportList = ShowDataApplyHelpor.getInstalls()
						.doGetReportContentList(handler, account, versionCode,
								-80);
				// Only success posts 80; failures arrive through the -80 code given to the helper.
				if (reportList != null) {
					handler.sendEmptyMessage(80);
				}
			};
		}.start();
	}

	/** 动态点赞 **/
	private void doShowDzEvent() {
		if (!isLoading) {
			isLoading = true;
			pDialog = ProgressDialog.show(getActivity(), "", "数据正在提交中...");
			// The entry is taken on the UI thread before the worker starts, so the worker never
			// indexes the shared list.
			final ShowDtEntry likeEntry = list.get(choicePositions);
			new Thread() {
				public void run() {
					ShowDataDtApplyHelpor.getInstalls().dolikePost(
							handler,
							account,
							likeEntry.getPostID(),
							versionCode,
							6);
				};
			}.start();
		}
	}

	/** 提交举报 **/
	private void doReportEvent() {
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		final ShowDtEntry reportEntry = list.get(choicePositions);
		new Thread() {
			public void run() {
				boolean isOk = ShowDataApplyHelpor.getInstalls().doReportUser(
						handler, account,
						reportEntry.getAccount(), reportContent,
						versionCode, -85);
				// Success posts 85 here; failures arrive through the -85 code given to the helper.
				if (isOk) {
					handler.sendEmptyMessage(85);
				}
			};
		}.start();
	}

	/** 删除动态 **/
	private void doDeleteDtEvent() {
		if (!isLoading) {
			isLoading = true;
			pDialog = ProgressDialog.show(getActivity(), "", "数据正在提交中...");
			// The entry is fixed now, so the post sent for deletion is the chosen one; message 7
			// then removes the row at choicePositions.
			final ShowDtEntry deleteEntry = list.get(choicePositions);
			new Thread() {
				public void run() {
					ShowDataDtApplyHelpor.getInstalls().dodeletePost(
							handler,
							account,
							deleteEntry.getPostID(),
							versionCode,
							7);
				};
			}.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops doCrycleEvent from posting the next tick; a tick already queued still arrives but
		// does nothing.
		isLiving = false;
	}

	private boolean isLiving = true;
	/**
	 * Grows by one each tick and is only used modulo the advert and dot counts.
	 */
	private int currentPositionFlow = 0;
	/**
	 * Each tick shows page currentPositionFlow modulo the advert count and posts the next tick in
	 * 4000 ms; with 3 adverts the pages run 0, 1, 2, 0. When imagesList is null or empty, the
	 * exception is caught before the next tick is posted, so rotation stops until message 2 starts
	 * it again.
	 */
	private void doCrycleEvent() {
		try {
			if (isLiving) {
				mLoopViewPager.setCurrentItem(currentPositionFlow
						% imagesList.size());
				doShowDotChoice(currentPositionFlow % dotListImage.size());
				currentPositionFlow++;
				handler.sendEmptyMessageDelayed(-110, 4000);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 添加轮播图下方的点。
	 * 
	 * @param dot_layout
	 * @param position
	 */
	private void doaddDotView(LinearLayout dot_layout, int position) {
		dotListImage.clear();
		// One dot is inflated and added to the layout for each advert.
		for (int i = 0; i < imagesList.size(); i++) {
			View imageView = LayoutInflater.from(getActivity()).inflate(
					R.layout.show_dt_dot_items, null);

			// The dot at position starts disabled and all others enabled. The dot list is cleared
			// before the dots are added.
			if (i == position) {
				imageView.setEnabled(false);
			} else {
				imageView.setEnabled(true);
			}
			dot_layout.addView(imageView);
			dotListImage.add(imageView);
		}

	}

	/**
	 * Dots in the same order as the advert pages, so a page index is also a dot index.
	 */
	private List<View> dotListImage = new ArrayList<View>();

	/** 轮播点的切换 **/
	private void doShowDotChoice(int position) {
		// The dot at position is marked not selected and every other dot selected, the same
		// convention as the enabled state in doaddDotView.
		for (int i = 0; i < dotListImage.size(); i++) {
			if (i == position) {
				dotListImage.get(i).setSelected(false);
			} else {
				dotListImage.get(i).setSelected(true);
			}
		}
	}

	// 性别
	private String sexStr;

	// 筛选条件
	private String filtrate;

	// 筛选学校
	private String filtrateSchool;

	/**
	 * Set by onResume or by a load task; until then doClickReflushData does nothing.
	 */
	private boolean isStartLoadFlag = false;
}
