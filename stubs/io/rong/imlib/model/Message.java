// Stand-in for the RongCloud IM message model (not served by any registry).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels six fields, content via Serializable; RongCloud's Message has more fields and its
 * MessageContent is Parcelable.
 */
public class Message implements Parcelable {

	public enum SentStatus { SENDING, FAILED, SENT }

	private final int messageId;
	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String senderUserId;
	private final MessageContent content;
	private final SentStatus sentStatus;

	public Message(int messageId, Conversation.ConversationType conversationType, String targetId, String senderUserId, MessageContent content, SentStatus sentStatus) {
		this.messageId = messageId;
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.content = content;
		this.sentStatus = sentStatus;
	}

	public int getMessageId() { return messageId; }
	public Conversation.ConversationType getConversationType() { return conversationType; }
	public String getTargetId() { return targetId; }
	public String getSenderUserId() { return senderUserId; }
	public MessageContent getContent() { return content; }
	public SentStatus getSentStatus() { return sentStatus; }

	public int describeContents() { return 0; }

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(messageId);
		out.writeString(conversationType.name());
		out.writeString(targetId);
		out.writeString(senderUserId);
		out.writeSerializable(content);
		out.writeString(sentStatus.name());
	}

	public static final Creator<Message> CREATOR = new Creator<Message>() {
		public Message createFromParcel(Parcel in) {
			return new Message(in.readInt(), Conversation.ConversationType.valueOf(in.readString()), in.readString(), in.readString(),
					(MessageContent) in.readSerializable(), SentStatus.valueOf(in.readString()));
		}
		public Message[] newArray(int size) { return new Message[size]; }
	};
}
