// Stand-in for the RongCloud IM text message (not served by any registry).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
	private static final long serialVersionUID = 1L;
	private final String content;

	public TextMessage(String content) { this.content = content; }

	public String getContent() { return content; }

	public String getSummary() { return content; }
}
