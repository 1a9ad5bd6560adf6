// Stand-in for the RongCloud IM gray-bar notice message (not served by any registry).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {
	private static final long serialVersionUID = 1L;
	private final String message;
	private String extra;

	public InformationNotificationMessage(String message) { this.message = message; }

	public String getExtra() { return extra; }

	public void setExtra(String extra) { this.extra = extra; }

	public String getSummary() { return message; }
}
