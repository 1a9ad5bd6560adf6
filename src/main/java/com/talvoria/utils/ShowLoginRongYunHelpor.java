/*
 * Connects to RongCloud IM with a stored token and keeps the local user cache in step with shared
 * preferences. Both doLoginRongYun overloads report to the caller's Handler: -50 on success, after
 * RongCloudEvent listeners are set, and -51 with the ErrorCode on failure. The four-argument
 * overload saves the token first. On an incorrect token it fetches a new one through
 * ShowDataApplyHelpor, saves it and retries through the one-argument overload, which reads the
 * token back from preferences. doReflushUserInfor pushes account, name and avatar into RongIM's
 * cache and into DemoContext.
 */
package com.talvoria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.talvoria.actions.chars.DemoContext;
import com.talvoria.actions.chars.RongCloudEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;

public class ShowLoginRongYunHelpor implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private SharedPreferences shared;
	
	public ShowLoginRongYunHelpor(SharedPreferences shared) {
		this.shared = shared;
	}

	/**
	 * 登录融云服务器
	 */
	public void doLoginRongYun(final Handler handler){
		//设置Connect的第一个参数 token
		String token = shared.getString(ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN, "");
		// Uses an empty token when none is stored; an incorrect token here sends nothing to the
		// handler.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			
			/**
			 * Token 错误。
			 */
			@Override
			public void onTokenIncorrect() {
				
			}
			
			@Override
			public void onSuccess(String arg0) {
				//确保RongCloudEvent.java 已经全部监听。
				RongCloudEvent.getInstance().setLoginOtherListeners();
				// Sent only after the listeners are installed, so handlers of -50 can rely on
				// them.
				handler.sendEmptyMessage(-50);
			}
			
			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
				Message msg = new Message();
				msg.what = -51;
				msg.obj = arg0;
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * 登录融云服务器
	 */
	public void doLoginRongYun(final Handler handler,final String token, final String uid,final String version){
		//设置Connect的第一个参数 token
		shared.edit().putString(ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN, token).commit();
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			
			/**
			 * Token 错误。
			 */
			@Override
			public void onTokenIncorrect() {
				// On an incorrect token a fresh one is fetched, stored and used to connect again; a null
				// result sends nothing.
				String token = ShowDataApplyHelpor.getInstalls().doGegLoginUserToken(handler, uid, version, 1);
				if(token!=null){
					shared.edit().putString(ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN, token).commit();
					// The one-argument overload ignores an incorrect token, so the token is
					// refreshed at most once per call.
					doLoginRongYun(handler);
				}
			}
			
			@Override
			public void onSuccess(String arg0) {
				//确保RongCloudEvent.java 已经全部监听。
				RongCloudEvent.getInstance().setLoginOtherListeners();
				handler.sendEmptyMessage(-50);
			}
			
			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
				Message msg = new Message();
				msg.what = -51;
				msg.obj = arg0;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 融云联系人提供者
	 * @param context
	 */
	public void doSetContentProvider(final Context context) {
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String uid) {
				UserInfo userInfoById = DemoContext.getInstance().getUserInfoById(uid);
				return userInfoById;
			}
		}, false);
	}
	
	/**
	 * 更新本地融云本地user信息
	 */
	public void doReflushUserInfor() {
		String uid = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		String name = shared.getString(ShowFlagHelper.FLAG_USER_NAME, "");
		String avater = shared.getString(ShowFlagHelper.FLAG_USER_AVATAR, "");
		// The own user is stored in DemoContext with tag "0", while ShowRongIMChartHelpor stores
		// chat partners with "1".
		RongIM.getInstance().refreshUserInfoCache(new UserInfo(uid, name, Uri.parse(avater)));
		DemoContext.getInstance().insertOrReplaceUserInfo(new UserInfo(uid, name, Uri.parse(avater)),"0");
	}

	/**
	 * 更新本地融云本地user信息
	 */
	public void doReflushUserInfor(String avater) {
		String uid = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		String name = shared.getString(ShowFlagHelper.FLAG_USER_NAME, "");
		// The avatar is saved first so a later no-argument refresh sends the same value.
		shared.edit().putString(ShowFlagHelper.FLAG_USER_AVATAR, avater).commit();
		RongIM.getInstance().refreshUserInfoCache(new UserInfo(uid, name, Uri.parse(avater)));
		DemoContext.getInstance().insertOrReplaceUserInfo(new UserInfo(uid, name, Uri.parse(avater)),"0");
	}
	
}
