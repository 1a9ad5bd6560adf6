/*
 * Process-wide holder for chat data. init builds the single instance, which reuses
 * ApplicationModel's shared preferences and keeps in-memory maps of user info by user id and of
 * groups. Nothing in the maps is saved, so they start empty on each launch.
 */
package com.talvoria.actions.chars;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvoria.actions.ApplicationModel;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

/***
 * 功能说明：聊天用到的本地数据：用户信息缓存、群组、与APP共用的本地存储
 ***/
public class DemoContext {

	private static DemoContext instance;
	private SharedPreferences preferences;
	private HashMap<String, UserInfo> userInfos = new HashMap<String, UserInfo>();
	private HashMap<String, Group> groupMap = new HashMap<String, Group>();

	private DemoContext(Context context) {
		// Requires ApplicationModel.onCreate to have already set its instance and shared.
		preferences = ApplicationModel.getInstalls().shared;
	}

	public static void init(Context context) {
		instance = new DemoContext(context);
	}

	public static DemoContext getInstance() {
		return instance;
	}

	public SharedPreferences getSharedPreferences() {
		return preferences;
	}

	public UserInfo getUserInfoById(String userId) {
		return userInfos.get(userId);
	}

	public boolean hasUserId(String userId) {
		return userInfos.containsKey(userId);
	}

	/** flag："0"自己，"1"其他人 **/
	public void insertOrReplaceUserInfo(UserInfo userInfo, String flag) {
		// Entries are keyed by user id, so a second insert for the same id replaces the first.
		userInfos.put(userInfo.getUserId(), userInfo);
	}

	/** flag："1"已刷新，"2"会话已删除（移出缓存，下次重新获取） **/
	public void updateUserInfos(String userId, String flag) {
		// Any flag other than "2" leaves the cache unchanged.
		if ("2".equals(flag)) userInfos.remove(userId);
	}

	public HashMap<String, Group> getGroupMap() {
		// Returns the live map, so changes made by callers act on the cache directly.
		return groupMap;
	}
}
