// Stand-in for the RongCloud IM kit conversation list (not served by any registry): a plain list of the conversations kept in memory.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationListFragment extends Fragment {
	private Uri uri;
	private ListView listView;
	private final List<Conversation> shown = new ArrayList<>();
	private final Runnable refresh = new Runnable() {
		public void run() { refresh(); }
	};

	public void setUri(Uri uri) { this.uri = uri; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Conversation c = shown.get(position);
				RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
				if (l == null || !l.onConversationClick(getActivity(), view, new UIConversation(c)))
					RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(),
							RongIM.getInstance().getTitle(c.getConversationType(), c.getTargetId()));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
				return l != null && l.onConversationLongClick(getActivity(), view, new UIConversation(shown.get(position)));
			}
		});
		return listView;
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
		if (listView == null || getActivity() == null) return;
		shown.clear();
		List<String> rows = new ArrayList<>();
		for (Conversation c : new ArrayList<>(RongIM.getInstance().getRongIMClient().conversations().values())) {
			// This stub only checks whether a type's query parameter is present. It ignores the
			// value, which the kit reads as whether that type is folded into one aggregate row.
			if (uri != null && uri.getQueryParameter(c.getConversationType().getName()) == null) continue;
			shown.add(0, c);
			String summary = c.getLatestMessage() == null ? "" : c.getLatestMessage().getSummary();
			rows.add(0, RongIM.getInstance().getTitle(c.getConversationType(), c.getTargetId())
					+ (c.getUnreadMessageCount() > 0 ? "  (" + c.getUnreadMessageCount() + ")" : "") + "\n" + summary);
		}
		listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}
}
