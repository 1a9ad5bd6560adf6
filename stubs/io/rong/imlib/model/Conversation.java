// Stand-in for the RongCloud IM conversation model (not served by any registry).
package io.rong.imlib.model;

import java.util.Locale;

/**
 * Holds only type, target, latest message and unread count; RongCloud's Conversation also holds
 * times, title and more.
 */
public class Conversation {

	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, CUSTOMER_SERVICE, SYSTEM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE;
		public String getName() { return name().toLowerCase(Locale.US); }
	}

	private final ConversationType conversationType;
	private final String targetId;
	private MessageContent latestMessage;
	private int unreadMessageCount;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() { return conversationType; }
	public String getTargetId() { return targetId; }
	public MessageContent getLatestMessage() { return latestMessage; }
	public void setLatestMessage(MessageContent latestMessage) { this.latestMessage = latestMessage; }
	public int getUnreadMessageCount() { return unreadMessageCount; }
	public void setUnreadMessageCount(int unreadMessageCount) { this.unreadMessageCount = unreadMessageCount; }
}
