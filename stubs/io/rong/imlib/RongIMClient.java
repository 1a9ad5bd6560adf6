// Stand-in for the RongCloud IM client library (not served by any registry): connection, conversations and messages kept in memory.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

	public enum ErrorCode {
		TOKEN_INVALID("令牌无效"), NOT_CONNECTED("未连接"), MESSAGE_NOT_FOUND("消息不存在");
		private final String message;
		ErrorCode(String message) { this.message = message; }
		public String getMessage() { return message; }
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);
		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus { CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT }
		void onChanged(ConnectionStatus status);
	}

	private static final RongIMClient instance = new RongIMClient();
	// 每个用户一份本地会话库
	private final Map<String, Map<String, Conversation>> stores = new HashMap<>();
	private final Map<String, List<Message>> messageStores = new HashMap<>();
	private final List<Runnable> watchers = new ArrayList<>();
	private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	private ConnectionStatusListener statusListener;
	private OnReceiveMessageListener receiveListener;
	private String currentUserId;
	private int nextMessageId = 1;

	public static RongIMClient getInstance() { return instance; }

	public void setOnReceiveMessageListener(OnReceiveMessageListener listener) { receiveListener = listener; }

	public void setConnectionStatusListener(ConnectionStatusListener listener) { statusListener = listener; }

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return status; }

	public String getCurrentUserId() { return currentUserId; }

	/** 令牌非空即连接成功，用户 id 即该令牌所代表的用户（令牌 @ 之前的部分） */
	public void connect(final String token, final ConnectCallback callback) {
		post(new Runnable() {
			public void run() {
				// Only a null or empty token fails here, with onError(TOKEN_INVALID), and
				// onTokenIncorrect is never called in this stub. The SDK calls it when the server
				// rejects the token.
				if (token == null || token.length() == 0) {
					if (callback != null) callback.onError(ErrorCode.TOKEN_INVALID);
					return;
				}
				currentUserId = token.split("@")[0];
				setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
				if (callback != null) callback.onSuccess(currentUserId);
			}
		});
	}

	public void logout() {
		currentUserId = null;
		setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	/** 服务器事件：同一账号在其他设备登录，本端被踢下线 */
	public void kickedByOtherClient() {
		setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
	}

	/** 服务器投递一条他人发来的消息：存入会话并通知接收监听 */
	public Message deliver(Conversation.ConversationType type, String targetId, String senderId, MessageContent content) {
		Message m = store(type, targetId, senderId, content, Message.SentStatus.SENT);
		// left is always 0 in this stub. The SDK passes the number of received messages still
		// waiting to be handed over.
		if (receiveListener != null) receiveListener.onReceived(m, 0);
		return m;
	}

	private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
		status = s;
		if (statusListener != null) statusListener.onChanged(s);
		changed();
	}

	public synchronized Map<String, Conversation> conversations() {
		String key = currentUserId == null ? "" : currentUserId;
		if (!stores.containsKey(key)) {
			stores.put(key, new LinkedHashMap<String, Conversation>());
			messageStores.put(key, new ArrayList<Message>());
		}
		return stores.get(key);
	}

	private synchronized List<Message> messages() {
		conversations();
		return messageStores.get(currentUserId == null ? "" : currentUserId);
	}

	public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
		List<Message> list = new ArrayList<>();
		for (Message m : messages())
			if (m.getConversationType() == type && m.getTargetId().equals(targetId)) list.add(m);
		return list;
	}

	/** 存入一条消息并更新会话；他人发来的记为未读 */
	public synchronized Message store(Conversation.ConversationType type, String targetId, String senderId, MessageContent content, Message.SentStatus sent) {
		Message m = new Message(nextMessageId++, type, targetId, senderId, content, sent);
		messages().add(m);
		String key = type.getName() + "/" + targetId;
		Conversation c = conversations().remove(key);
		if (c == null) c = new Conversation(type, targetId);
		c.setLatestMessage(content);
		boolean incoming = senderId != null && !senderId.equals(currentUserId);
		if (incoming) c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
		conversations().put(key, c);
		changed();
		return m;
	}

	public synchronized Message send(Conversation.ConversationType type, String targetId, MessageContent content) {
		// This stub uses no server: the message is only stored, and it is marked FAILED when the
		// status is not CONNECTED. The SDK transmits it and reports the server's result.
		return store(type, targetId, currentUserId, content, status == ConnectionStatusListener.ConnectionStatus.CONNECTED ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
	}

	public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
		return conversations().get(type.getName() + "/" + targetId);
	}

	public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
		boolean removed = conversations().remove(type.getName() + "/" + targetId) != null;
		changed();
		return removed;
	}

	public synchronized void clearUnread(Conversation.ConversationType type, String targetId) {
		Conversation c = getConversation(type, targetId);
		if (c != null && c.getUnreadMessageCount() > 0) {
			c.setUnreadMessageCount(0);
			changed();
		}
	}

	public synchronized int getUnreadCount(Conversation.ConversationType type) {
		int count = 0;
		for (Conversation c : conversations().values())
			if (c.getConversationType() == type) count += c.getUnreadMessageCount();
		return count;
	}

	public void deleteMessages(final int[] ids, final ResultCallback<Boolean> callback) {
		boolean found = false;
		synchronized (this) {
			for (Iterator<Message> it = messages().iterator(); it.hasNext(); ) {
				Message m = it.next();
				for (int id : ids) if (m.getMessageId() == id) { it.remove(); found = true; }
			}
			for (Conversation c : conversations().values()) {
				List<Message> rest = getMessages(c.getConversationType(), c.getTargetId());
				c.setLatestMessage(rest.isEmpty() ? null : rest.get(rest.size() - 1).getContent());
			}
		}
		changed();
		final boolean ok = found;
		post(new Runnable() {
			public void run() {
				if (callback == null) return;
				if (ok) callback.onSuccess(true); else callback.onError(ErrorCode.MESSAGE_NOT_FOUND);
			}
		});
	}

	public void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

	public synchronized void watch(Runnable r, boolean on) {
		if (on) watchers.add(r); else watchers.remove(r);
	}

	public void changed() {
		final List<Runnable> copy;
		synchronized (this) { copy = new ArrayList<>(watchers); }
		post(new Runnable() {
			public void run() { for (Runnable r : copy) r.run(); }
		});
	}
}
