// Stand-in for the RongCloud IM kit list row model (not served by any registry).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
	private final Conversation conversation;

	public UIConversation(Conversation conversation) { this.conversation = conversation; }

	public Conversation.ConversationType getConversationType() { return conversation.getConversationType(); }

	public String getConversationTargetId() { return conversation.getTargetId(); }

	public MessageContent getMessageContent() { return conversation.getLatestMessage(); }
}
