// Stand-in for the RongCloud IM kit (not served by any registry): the app's providers and listeners, chats opened through the app's rong:// screens.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

	public interface UserInfoProvider { UserInfo getUserInfo(String userId); }

	public interface GroupInfoProvider { Group getGroupInfo(String groupId); }

	public interface LocationProvider {
		interface LocationCallback { }
		void onStartLocation(Context context, LocationCallback callback);
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);
		boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);
		boolean onConversationLongClick(Context context, View view, UIConversation conversation);
		boolean onConversationClick(Context context, View view, UIConversation conversation);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);
		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);
		boolean onMessageClick(Context context, View view, Message message);
		boolean onMessageLongClick(Context context, View view, Message message);
		boolean onMessageLinkClick(Context context, String link);
	}

	public enum SentMessageErrorCode { REJECTED_BY_BLACKLIST }

	public interface OnSendMessageListener {
		Message onSend(Message message);
		boolean onSent(Message message, SentMessageErrorCode code);
	}

	private static final RongIM instance = new RongIM();
	private static UserInfoProvider userInfoProvider;
	private static boolean cacheUserInfo;
	private static GroupInfoProvider groupInfoProvider;
	private static LocationProvider locationProvider;
	private static ConversationListBehaviorListener listBehaviorListener;
	private static ConversationBehaviorListener behaviorListener;
	private final Map<String, UserInfo> userCache = new HashMap<>();
	private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<>();
	private OnSendMessageListener sendMessageListener;
	private UserInfo currentUserInfo;
	private boolean messageAttachedUserInfo;

	public static void init(Context context) { RongContext.init(context); }

	public static RongIM getInstance() { return instance; }

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.getInstance().connect(token, callback);
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	/**
	 * isCacheGroupInfo is ignored in this stub. getTitle asks the provider again on each call,
	 * while the kit keeps group info cached when the flag is true.
	 */
	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) { groupInfoProvider = provider; }

	/**
	 * The provider is only stored in this stub and onStartLocation is never called. The kit calls
	 * it when the user picks a location to send.
	 */
	public static void setLocationProvider(LocationProvider provider) { locationProvider = provider; }

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) { listBehaviorListener = listener; }

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) { behaviorListener = listener; }

	public static ConversationListBehaviorListener getConversationListBehaviorListener() { return listBehaviorListener; }

	public static ConversationBehaviorListener getConversationBehaviorListener() { return behaviorListener; }

	public RongIMClient getRongIMClient() { return RongIMClient.getInstance(); }

	public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return getRongIMClient().getCurrentConnectionStatus(); }

	public String getCurrentUserId() { return getRongIMClient().getCurrentUserId(); }

	public void setSendMessageListener(OnSendMessageListener listener) { sendMessageListener = listener; }

	/**
	 * In this stub the flag is only stored. The kit attaches the current user's info to outgoing
	 * messages when it is true.
	 */
	public void setMessageAttachedUserInfo(boolean attached) { messageAttachedUserInfo = attached; }

	/**
	 * The providers are only stored in this stub, because its chat view has no extension panel.
	 * The kit shows them as entries in the input's plus panel.
	 */
	public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) { extendProviders.put(type, providers); }

	public void setCurrentUserInfo(UserInfo userInfo) { currentUserInfo = userInfo; }

	public void refreshUserInfoCache(UserInfo userInfo) {
		synchronized (userCache) { userCache.put(userInfo.getUserId(), userInfo); }
		getRongIMClient().changed();
	}

	/** 按 id 取用户资料：当前用户、缓存，再问应用的提供者 */
	public UserInfo getUserInfo(String userId) {
		if (currentUserInfo != null && currentUserInfo.getUserId().equals(userId)) return currentUserInfo;
		synchronized (userCache) {
			if (cacheUserInfo && userCache.containsKey(userId)) return userCache.get(userId);
		}
		UserInfo info = userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
		synchronized (userCache) {
			if (info != null && cacheUserInfo) userCache.put(userId, info);
			return info != null ? info : userCache.get(userId);
		}
	}

	public String getTitle(Conversation.ConversationType type, String targetId) {
		if (type == Conversation.ConversationType.GROUP && groupInfoProvider != null) {
			Group group = groupInfoProvider.getGroupInfo(targetId);
			if (group != null) return group.getName();
		}
		UserInfo info = getUserInfo(targetId);
		return info != null && info.getName() != null ? info.getName() : targetId;
	}

	public boolean removeConversation(Conversation.ConversationType type, String targetId) {
		return getRongIMClient().removeConversation(type, targetId);
	}

	public int getUnreadCount(Conversation.ConversationType type) { return getRongIMClient().getUnreadCount(type); }

	public void getConversation(Conversation.ConversationType type, String targetId, final RongIMClient.ResultCallback<Conversation> callback) {
		final Conversation conversation = getRongIMClient().getConversation(type, targetId);
		getRongIMClient().post(new Runnable() {
			public void run() { callback.onSuccess(conversation); }
		});
	}

	/** 最新的 count 条，新的在前 */
	public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, final RongIMClient.ResultCallback<List<Message>> callback) {
		List<Message> all = getRongIMClient().getMessages(type, targetId);
		final List<Message> latest = new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
		Collections.reverse(latest);
		getRongIMClient().post(new Runnable() {
			public void run() { callback.onSuccess(latest); }
		});
	}

	public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content, final RongIMClient.ResultCallback<Message> callback) {
		final Message message = getRongIMClient().store(type, targetId, senderUserId, content, Message.SentStatus.SENT);
		getRongIMClient().post(new Runnable() {
			public void run() { if (callback != null) callback.onSuccess(message); }
		});
	}

	/** 聊天界面发送：先经应用的发送监听，再存入会话 */
	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
		if (sendMessageListener != null) {
			Message draft = sendMessageListener.onSend(new Message(0, type, targetId, getCurrentUserId(), content, Message.SentStatus.SENDING));
			if (draft == null) return;
			content = draft.getContent();
		}
		// The message is only stored locally by RongIMClient.send, and onSent always gets a null
		// error code in this stub. The kit sends the message to the RongCloud server and reports
		// real failures.
		Message sent = getRongIMClient().send(type, targetId, content);
		if (sendMessageListener != null) sendMessageListener.onSent(sent, null);
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
	}

	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon().appendPath("conversation")
				.appendPath(type.getName()).appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
		start(context, uri);
	}

	public void startPublicServiceProfile(Context context, Conversation.ConversationType type, String targetId) {
		start(context, Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon().appendPath("publicServiceProfile")
				.appendPath(type.getName()).appendQueryParameter("targetId", targetId).build());
	}

	private static void start(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
