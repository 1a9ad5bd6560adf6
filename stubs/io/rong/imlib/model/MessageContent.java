// Stand-in for the RongCloud IM message content base (not served by any registry).
package io.rong.imlib.model;

import java.io.Serializable;

public abstract class MessageContent implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 会话列表与聊天界面显示的文字 */
	public abstract String getSummary();
}
