/*
 * Opens a private RongCloud chat with one other user, reconnecting first if the IM connection is
 * down. doChartEvent checks the connection status and goes straight to doStartChartEvent when
 * connected. Otherwise it reads the saved token from DemoContext, and doReLogin reconnects behind
 * a progress dialog, starting the chat only on success. Callbacks are posted to the caller's
 * Handler, so dismissing the dialog and starting the chat run on that handler's thread.
 */
package com.talvoria.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import com.talvoria.actions.chars.DemoContext;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;

public class ShowRongIMChartHelpor implements Serializable {

	private static final long serialVersionUID = 1L;

	private SharedPreferences shared;
	private Activity activity;
	private Handler handler;

	/**
	 * Set only in doReLogin; every connect outcome, and the catch, dismisses it.
	 */
	private ProgressDialog pDialog = null;
	private String otherAccount;
	private String otherNickName;
	private String otherAvater;

	public ShowRongIMChartHelpor(SharedPreferences shared, Activity activity, Handler handler, String otherAccount, String otherNickName, String otherAvater) {
		this.shared = shared;
		this.activity = activity;
		this.handler = handler;
		this.otherAccount = otherAccount;
		this.otherNickName = otherNickName;
		this.otherAvater = otherAvater;
	}

	public void doChartEvent() {

		if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			// Without DemoContext no token can be read, so only an error dialog is shown.
			if (DemoContext.getInstance() == null) {
				ShowFlagHelper.doColsedDialog(activity, "提示", "聊天服务启动失败！请退出应用后重新进入！", null);
			}else {
				// "defult" is the fallback when no token is stored; doReLogin checks the same
				// literal to ask the user to log in again.
				String token = DemoContext.getInstance().getSharedPreferences().getString(ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN, "defult");
				doReLogin(token);// 断开重连接
			}
		}else {
			doStartChartEvent();
		}
	}

	/**
	 * 重新连接融云聊天服务器
	 * 
	 * @param token
	 */
	private void doReLogin(String token) {
		if ("defult".equals(token)) {
			ShowFlagHelper.doShortToast(activity, "请重新登录后，在进行聊天！");
		} else {
			pDialog = ProgressDialog.show(activity, "", "正在连接中...");
			try {
				RongIM.connect(token, new RongIMClient.ConnectCallback() {
					/**
					 * Token 错误。
					 */
					@Override
					public void onTokenIncorrect() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								pDialog.dismiss();
								ShowFlagHelper.doShortToast(activity, "请重新登录后，在进行聊天！");
							}
						});
					}

					/**
					 * 连接融云成功
					 * 
					 * @param userid
					 *            当前 token
					 */
					@Override
					public void onSuccess(String userid) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								pDialog.dismiss();
								doStartChartEvent();
							}
						});
					}

					/**
					 * 连接融云失败
					 * 
					 * @param errorCode
					 *            错误码
					 */
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// On error the dialog just closes, with no message and no chat.
								pDialog.dismiss();
							}
						});
					}
				});
			} catch (Exception e) {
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

	/**
	 * 启动聊天会话
	 */
	private void doStartChartEvent() {
		String name = shared.getString(ShowFlagHelper.FLAG_USER_NAME, "");
		String avater = shared.getString(ShowFlagHelper.FLAG_USER_AVATAR, "");
		String account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		
		// Values come from preferences and become empty strings when a key is missing.
		RongIM.getInstance().setCurrentUserInfo(new UserInfo(account, name, Uri.parse(avater)));

		RongIM.getInstance().setMessageAttachedUserInfo(true);// (设置为 true，则用户身份信息会携带在消息中传递于对端用户)
		// The partner is stored with tag "1" before the chat opens, so the DemoContext-backed user
		// info provider set in ShowLoginRongYunHelpor can resolve them.
		DemoContext.getInstance().insertOrReplaceUserInfo(new UserInfo(otherAccount, otherNickName, Uri.parse(otherAvater)),"1");
		RongIM.getInstance().startPrivateChat(activity, otherAccount, otherNickName);
	}
}
