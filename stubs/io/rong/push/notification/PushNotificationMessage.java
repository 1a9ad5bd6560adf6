// Stand-in for the RongCloud push notice (not served by any registry).
package io.rong.push.notification;

import io.rong.push.RongPushClient;

import java.io.Serializable;

public class PushNotificationMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private final RongPushClient.ConversationType conversationType;

	public PushNotificationMessage(RongPushClient.ConversationType conversationType) { this.conversationType = conversationType; }

	public RongPushClient.ConversationType getConversationType() { return conversationType; }
}
