/*
 * Shows a private chat screen opened from a URI whose targetId and title query parameters name the
 * chat partner. onCreate calls initView, which goes straight to addEvent when the chat client
 * reports CONNECTED, and otherwise reconnects with a token read from shared preferences. The
 * connect callbacks post their work through the handler, so dialog dismissal and title setup run
 * on the thread that created the activity. Failures show a closing dialog whose -200 message
 * reaches the handler. addEvent needs a live connection, because it reads the current user id from
 * the client.
 */
package com.talvoria.actions.chars;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.actions.pages.ShowBsrPersonInforActivity;
import com.talvoria.utils.ShowFlagHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ShowPushConversationActivity extends ShowModelActivity {
	private String targetId;
	private String uid;
	private Context context = this;
	private ProgressDialog pDialog = null;
	/**
	 * Created during field initialization on the activity's thread, so posted runnables and dialog
	 * messages are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// sent by the "chat service failed" dialog to quit the app
			case -200:
				model.exit();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_single_chart);
		initView();
	}

	private void initView() {
		if (!RongIM.getInstance()
				.getCurrentConnectionStatus()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			// Without a DemoContext instance no token can be read, so the failure dialog is shown
			// instead of connecting.
			if (DemoContext.getInstance() != null) {
				// A missing token defaults to "", which is passed to reconnect unchanged.
				String token = DemoContext.getInstance().getSharedPreferences()
						.getString(ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN, "");
				reconnect(token);
			} else {
				ShowFlagHelper.doColsedDialog(context, "提示",
						"聊天服务启动失败！请退出应用后重新进入！", handler);
			}
		} else {
			addEvent();
		}
	}

	private void addEvent() {
		// Both targetId and title are read as query parameters of the launch URI.
		targetId = getIntent().getData()
				.getQueryParameter("targetId");
		uid = RongIM.getInstance().getRongIMClient().getCurrentUserId();
		String title = getIntent().getData().getQueryParameter(
				"title");
		doSetTitleBar(true, "与 " + title
				+ " 私聊", true);
		doSetTitleBarSettingImage(-1, "Ta的资料");
	}

	@Override
	public void goSetting(View v) {
		// Opens the partner's profile, keyed by the targetId that addEvent sets; before addEvent
		// runs, the extra is null.
		Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
		intent.putExtra("FLAG_PERSON_ID", targetId);
		startActivity(intent);
	}

	/**
	 * Connects to the chat service with the stored token, showing a progress
	 * dialog while connecting.
	 */
	private void reconnect(String token) {
		pDialog = ProgressDialog.show(context, "", "正在连接中...");
		try {
			// Every outcome posts its UI work through the handler rather than touching dialogs
			// inside the callback.
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					handler.post(new Runnable() {

						@Override
						public void run() {
							pDialog.dismiss();
							ShowFlagHelper.doColsedDialog(context, "提示",
									"聊天服务启动失败！请退出应用后重新进入！", handler);
						}
					});
				}

				@Override
				public void onSuccess(String s) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							pDialog.dismiss();
							Intent intent = getIntent();
							if (intent != null) {
								// The title and targetId are set only after a successful connect;
								// on a token or connect error the "chat service failed" dialog is shown.
								addEvent();
							}
						}
					});

				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							pDialog.dismiss();
							ShowFlagHelper.doColsedDialog(context, "提示",
									"聊天服务启动失败！请退出应用后重新进入！", handler);
						}
					});
				}
			});
		} catch (Exception e) {
			// If connect itself throws, only the progress dialog is dismissed, so no failure
			// dialog appears and the title stays unset.
			handler.post(new Runnable() {

				@Override
				public void run() {
					pDialog.dismiss();
				}
			});
			e.printStackTrace();
		}
	}
}
