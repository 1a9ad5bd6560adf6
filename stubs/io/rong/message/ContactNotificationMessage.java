// Stand-in for the RongCloud IM contact notice message (not served by any registry).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {
	private static final long serialVersionUID = 1L;

	public String getSummary() { return "[好友通知]"; }
}
