// Stand-in for the RongCloud IM kit chat view (not served by any registry): the messages of the conversation named in the activity's rong:// URI, an input and a send button.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * In this stub the chat view is a plain ListView of text rows built in code, with an input that
 * sends only TextMessage. The kit's view also offers voice, emoji and the extension panel, and
 * shows sender portraits.
 */
public class ConversationFragment extends Fragment {
	private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
	private String targetId;
	private final List<Message> messages = new ArrayList<>();
	private ListView listView;
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() { return messages.size(); }
		public Object getItem(int position) { return messages.get(position); }
		public long getItemId(int position) { return position; }
		public View getView(int position, View convertView, ViewGroup parent) { return row(messages.get(position)); }
	};
	private final Runnable refresh = new Runnable() {
		public void run() { refresh(); }
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Uri data = getActivity().getIntent().getData();
		if (data != null) {
			targetId = data.getQueryParameter("targetId");
			if (data.getLastPathSegment() != null)
				try { type = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.US)); } catch (IllegalArgumentException e) { }
		}
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
		LinearLayout bar = new LinearLayout(getActivity());
		final EditText input = new EditText(getActivity());
		bar.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() == 0 || targetId == null) return;
				RongIM.getInstance().sendMessage(type, targetId, new TextMessage(text));
				input.setText("");
			}
		});
		bar.addView(send, new LinearLayout.LayoutParams(-2, -2));
		root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIM.getInstance().getRongIMClient().watch(refresh, true);
		refresh();
	}

	@Override
	public void onPause() {
		RongIM.getInstance().getRongIMClient().watch(refresh, false);
		super.onPause();
	}

	private void refresh() {
		if (targetId == null || getActivity() == null) return;
		RongIM.getInstance().getRongIMClient().clearUnread(type, targetId);
		messages.clear();
		messages.addAll(RongIM.getInstance().getRongIMClient().getMessages(type, targetId));
		adapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
	}

	private View row(final Message message) {
		final RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
		LinearLayout row = new LinearLayout(getActivity());
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(16, 8, 16, 8);
		TextView body = new TextView(getActivity());
		body.setText(message.getContent().getSummary());
		if (message.getContent() instanceof InformationNotificationMessage) {
			row.setGravity(Gravity.CENTER_HORIZONTAL);
			body.setTextColor(Color.GRAY);
		} else {
			boolean mine = message.getSenderUserId() != null && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId());
			row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			UserInfo found = RongIM.getInstance().getUserInfo(message.getSenderUserId());
			final UserInfo sender = found != null ? found : new UserInfo(message.getSenderUserId(), message.getSenderUserId(), null);
			TextView name = new TextView(getActivity());
			name.setText(sender.getName() + (message.getSentStatus() == Message.SentStatus.FAILED ? "（发送失败）" : ""));
			name.setTextColor(Color.DKGRAY);
			name.setOnClickListener(new View.OnClickListener() {
				// This stub shows no portrait, so clicks on the sender's name stand for portrait
				// clicks. The kit raises onUserPortraitClick from the portrait image.
				public void onClick(View v) { if (l != null) l.onUserPortraitClick(getActivity(), type, sender); }
			});
			name.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) { return l != null && l.onUserPortraitLongClick(getActivity(), type, sender); }
			});
			row.addView(name);
		}
		body.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { if (l != null) l.onMessageClick(getActivity(), v, message); }
		});
		body.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) { return l != null && l.onMessageLongClick(getActivity(), v, message); }
		});
		row.addView(body);
		return row;
	}
}
