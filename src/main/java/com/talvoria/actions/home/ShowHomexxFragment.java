/*
 * Shows the chat conversation list inside a pull-to-refresh view and adds it as a child fragment
 * once the RongIM connection is up or a reconnect attempt has ended. When there is no connection,
 * reconnect runs on a background thread. It reads a cached token from shared preferences, or
 * fetches and stores one, and doJustReconnect reports the outcome through the handler. Both
 * success and failure lead the handler to close the progress dialog and call doAddFragment, so the
 * list is shown either way. Pulling down repeats the connection check without waiting for it to
 * finish.
 */
package com.talvoria.actions.home;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshView.SimpleXRefreshListener;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.chars.DemoContext;
import com.talvoria.actions.chars.RongCloudEvent;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Conversation.ConversationType;

import java.lang.reflect.Field;

public class ShowHomexxFragment extends ShowHomeSuperFragment {
	private XRefreshView outView;
	/**
	 * Kept on the fragment instance rather than the view, so a recreated view restores the last
	 * refresh time; it is -1 until the first pull.
	 */
	private long lastRefreshTime = -1;
	private ConversationListFragment fragment;

	@Override
	public void doClickReflushData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.show_home_xx_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		shared = ApplicationModel.getInstalls().shared;
		outView = (XRefreshView) view.findViewById(R.id.custom_view);
		// 设置刷新完成以后，headerview固定的时间
		outView.setPinnedTime(500);
		outView.setPullLoadEnable(false);
		outView.setPullRefreshEnable(true);
		outView.setXRefreshViewListener(new SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					RongCloudEvent.init(getActivity());
				} catch (Exception e) {
				}
				// A reconnect starts only when the status is not CONNECTED and DemoContext is
				// present. stopRefresh runs right away, so the spinner closes before any reconnect
				// finishes.
				if (!RongIM
						.getInstance()
						.getCurrentConnectionStatus()
						.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
					if (DemoContext.getInstance() != null) {
						reconnect();
					}
				}
				lastRefreshTime = outView.getLastRefreshTime();
				outView.stopRefresh();
			}

			@Override
			public void onLoadMore(boolean isSlience) {
			}
		});
		outView.restoreLastRefreshTime(lastRefreshTime);
		try {
			RongCloudEvent.init(getActivity());
		} catch (Exception e) {
		}
		// manager must be set before doAddFragment runs, whether doAddFragment is called next or
		// later from the handler.
		manager = getChildFragmentManager();
		if (RongIM.getInstance().getCurrentConnectionStatus()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			doAddFragment();
		} else {
			if (DemoContext.getInstance() != null) {
				reconnect();
			}
		}
	}

	private void doAddFragment() {
		FragmentTransaction ft = manager.beginTransaction();
		fragment = initConversationListFragment();
		// replace is used so that each call after a reconnect swaps in a new list fragment instead
		// of stacking them.
		ft.replace(R.id.bsr_show_home_xx_layout, fragment);
		ft.commit();
	}

	private ConversationListFragment initConversationListFragment() {
		ConversationListFragment fragment;
		try {
			fragment = new ConversationListFragment();
			Uri uri = Uri.parse("rong://"
					+ getActivity().getApplicationInfo().packageName)
					.buildUpon().appendPath("conversationlist")
					.appendQueryParameter(ConversationType.PRIVATE.getName(),
							"false")
					.appendQueryParameter(ConversationType.GROUP.getName(),
							"true")
					.appendQueryParameter(
							ConversationType.DISCUSSION.getName(), "false")
					.appendQueryParameter(ConversationType.SYSTEM.getName(),
							"true").build();
			fragment.setUri(uri);
		} catch (Exception e) {
			// Any failure while building is rethrown with its cause.
			throw new RuntimeException(e);
		}
		return fragment;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager after detaching, so a later
			// getChildFragmentManager call creates a new one. Reflection failures are rethrown
			// unchecked.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void reconnect() {
		// The dialog opens before the thread starts and is closed by the handler. "default" means
		// no cached token, and then a token is fetched with the stored account and saved with
		// commit before connecting. If the fetch returns null, no connect runs.
		pDialog = ProgressDialog.show(getActivity(), "", "正在连接中...");
		new Thread() {
			public void run() {
				String token = shared.getString(
						ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN, "default");
				if (!"default".equals(token)) {
					doJustReconnect(token);
				} else {
					String account = shared.getString(
							ShowFlagHelper.FLAG_USER_ACCOUNT, "");
					token = ShowDataApplyHelpor.getInstalls()
							.doGegLoginUserToken(
									handler,
									account,
									ApplicationModel.getInstalls().appVersion,
									1);
					if (token != null) {
						shared.edit()
								.putString(
										ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN,
										token).commit();
						doJustReconnect(token);
					}
				}
			}
		}.start();
	}

	private void doJustReconnect(String token) {
		try {
			// All three outcomes are posted to the handler rather than handled here. An incorrect
			// token also drops the cached one, so the next reconnect fetches a new token. A thrown
			// exception is treated like an error.
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onSuccess(String userId) {
					RongCloudEvent.getInstance().setLoginOtherListeners();
					handler.sendEmptyMessage(-50);
				}

				@Override
				public void onError(ErrorCode errorCode) {
					handler.sendEmptyMessage(-51);
				}

				@Override
				public void onTokenIncorrect() {
					shared.edit()
							.remove(ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN)
							.commit();
					handler.sendEmptyMessage(-51);
				}
			});
		} catch (Exception e) {
			handler.sendEmptyMessage(-51);
		}
	}

	private FragmentManager manager;
	private SharedPreferences shared;
	private ProgressDialog pDialog = null;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// -1 carries a text in obj, which is shown as a short toast. -50 from a successful
			// connect and -51 from a failed one both close the dialog and add the conversation
			// list.
			if (msg.what == -1) {
				pDialog.dismiss();
				ShowFlagHelper
						.doShortToast(getActivity(), msg.obj.toString());
			} else if (msg.what == -51) {
				pDialog.dismiss();
				doAddFragment();
			} else if (msg.what == -50) {
				pDialog.dismiss();
				doAddFragment();
			}
		};
	};
}
