/*
 * Swipe-card screen. Cards come from pages of a server list held in list, which is shared with
 * ShowShCardAdapter; swiping a card left sends "0" and swiping right sends "1". Loads and votes
 * run on plain threads that report back through handler, which also takes follow and profile
 * requests from the card adapter. Loading is gated by isLoading, isLoadOver and currentPage, and a
 * refresh asked for before onResume is held in isRestartLoad until then.
 */
package com.talvoria.actions.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.pages.ShowBsrPersonInforActivity;
import com.talvoria.entry.ShowShEntry;
import com.talvoria.flingswipe.SwipeFlingAdapterView;
import com.talvoria.helpor.ShowShCardAdapter;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *	试货:左滑踩,右滑赞
 */
public class ShowShViewFragment extends ShowHomeSuperFragment {

	private Context context;
	private SharedPreferences shared;
	private String appVersion, account;
	private SwipeFlingAdapterView flingContainer;
	private ShowShCardAdapter adapter;
	private List<ShowShEntry> list = new ArrayList<ShowShEntry>();
	/**
	 * currentPage is the next page to request. choicePosition keeps the card position from a
	 * follow request until the success message arrives.
	 */
	private int currentPage = 0, pageSize = 10, choicePosition = -1;
	private boolean isStartLoadFlag = false, isRestartLoad = false, isLoading = false, isLoadOver = false;
	private ProgressDialog pDialog = null;

	@Override
	public void doClickReflushData() {
		// A load already in progress is left to finish, and this refresh request is dropped.
		if (isLoading)
			return;
		// Resetting to page 0 makes the next result replace the list rather than append to it.
		currentPage = 0;
		isLoadOver = false;
		// 视图未创建时,等onResume再加载
		if (isStartLoadFlag)
			doLoadingData();
		else
			isRestartLoad = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.show_home_sh_view_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		shared = ApplicationModel.getInstalls().shared;
		appVersion = ApplicationModel.getInstalls().appVersion;
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		flingContainer = (SwipeFlingAdapterView) view.findViewById(R.id.sh_fling_view);
		adapter = new ShowShCardAdapter(context, list, handler, account);
		flingContainer.setAdapter(adapter);
		flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
			@Override
			public void removeFirstObjectInAdapter() {
				// The card at index 0 is the one just swiped, so removing it keeps list and
				// adapter in step.
				list.remove(0);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onLeftCardExit(Object dataObject) {
				doLikeOrHate((ShowShEntry) dataObject, "0");
			}

			@Override
			public void onRightCardExit(Object dataObject) {
				doLikeOrHate((ShowShEntry) dataObject, "1");
			}

			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {
				// currentPage > 0 means the first page has already arrived; the card stack never
				// starts the first load itself.
				if (!isLoading && !isLoadOver && currentPage > 0)
					doLoadingData();
			}

			@Override
			public void onScroll(float scrollProgressPercent) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		isStartLoadFlag = true;
		if (isRestartLoad)
			doLoadingData();
	}

	private void doLoadingData() {
		if (getActivity() == null)
			return;
		// With no network the flags stay as they were, so a later refresh or resume can try again.
		if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
			ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
			return;
		}
		isLoading = true;
		// Cleared here so onResume does not start a second load.
		isRestartLoad = false;
		// The coordinates are read on the main thread and handed to the worker as finals.
		final String lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "");
		final String lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "");
		new Thread() {
			public void run() {
				List<ShowShEntry> sublist = ShowDataDtApplyHelpor.getInstalls().dogetMyWaitingReviewList(handler, account, lat, lng, currentPage, pageSize, appVersion);
				// A null result sends no message from this thread.
				if (sublist != null)
					handler.obtainMessage(0, sublist).sendToTarget();
			}
		}.start();
	}

	//赞(1)或踩(0)
	private void doLikeOrHate(final ShowShEntry entry, final String likeType) {
		// The vote is not sent when doAdjustCanOperator says the user may not act.
		if (!ShowFlagHelper.doAdjustCanOperator(context, shared))
			return;
		new Thread() {
			public void run() {
				ShowDataDtApplyHelpor.getInstalls().dolikeOrHateActivity(handler, account, entry.getID(), likeType, appVersion, 30);
			}
		}.start();
	}

	//关注
	private void doGzEvent(final String otherAccount) {
		// The dialog is dismissed by the 10 or -10 reply.
		pDialog = ProgressDialog.show(context, "", "数据正在提交中...");
		new Thread() {
			public void run() {
				ShowDataDtApplyHelpor.getInstalls().dofollowUser(handler, account, otherAccount, appVersion, 10);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				List<ShowShEntry> result = (List<ShowShEntry>) msg.obj;
				// Page 0 replaces the list, and an empty page marks the end so
				// onAdapterAboutToEmpty stops loading. For example, a refresh that gets 10 cards
				// moves currentPage to 1; a later empty page sets isLoadOver and leaves
				// currentPage as it is.
				if (currentPage == 0)
					list.clear();
				list.addAll(result);
				adapter.notifyDataSetChanged();
				if (result.size() != 0)
					currentPage++;
				else
					isLoadOver = true;
				isLoading = false;
			} else if (msg.what == -1) {
				isLoading = false;
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			} else if (msg.what == -21) {
				if (ShowFlagHelper.doAdjustCanOperator(context, shared)) {
					Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
					intent.putExtra("FLAG_PERSON_ID", msg.obj.toString());
					startActivity(intent);
				}
			} else if (msg.what == -22) {
				ShowFlagHelper.doShortToast(context, "自己不能关注自己");
			} else if (msg.what == -20) {
				// -20 carries the target account in obj and the card position in arg1.
				if (ShowFlagHelper.doAdjustCanOperator(context, shared)) {
					choicePosition = msg.arg1;
					doGzEvent(msg.obj.toString());
				}
			} else if (msg.what == 10) {
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "关注成功");
				// Uses the position saved from the -20 message.
				adapter.doChoicePositon(flingContainer, choicePosition);
			} else if (msg.what == -10) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), null);
			} else if (msg.what == -30) {
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			}
		}
	};
}
