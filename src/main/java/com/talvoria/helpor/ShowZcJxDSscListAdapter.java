/*
 * Shows vote records as rows with three columns: vote number, account and vote time. Commas in the
 * account are shown as double spaces, and row backgrounds alternate by position. getView inflates
 * a fresh view on every call and ignores convertView, so no holder is needed and no state is
 * carried between rows.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowZcVoteRecordEntry;

import java.util.List;

public class ShowZcJxDSscListAdapter extends BaseAdapter {

	private List<ShowZcVoteRecordEntry> list = null;
	private Context context;
	private Resources resources;

	public void setList(List<ShowZcVoteRecordEntry> list) {
		this.list = list;
	}

	public ShowZcJxDSscListAdapter(Context context,
			List<ShowZcVoteRecordEntry> list) {
		this.context = context;
		this.list = list;
		resources = context.getResources();
	}

	@Override
	public int getCount() {

		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Building a new view each time costs one inflation per bind, but no value from an earlier
		// row can remain.
		View view = LayoutInflater.from(context).inflate(
				R.layout.show_zc_jx_d_ssclist_items, null);
		TextView qsTextView = (TextView) view
				.findViewById(R.id.zc_jx_d_ssc_items_qs);
		TextView hmTextView = (TextView) view
				.findViewById(R.id.zc_jx_d_ssc_items_hm);
		TextView sjTextView = (TextView) view
				.findViewById(R.id.zc_jx_d_ssc_items_sj);

		ShowZcVoteRecordEntry entry = list.get(position);
		qsTextView.setText(entry.getVoteNum());
		// For example, an account "3,7,9" is shown as "3  7  9"; a null account would throw here.
		hmTextView.setText(entry.getAccount().replace(",", "  "));
		sjTextView.setText(entry.getVoteTime());

		// Even positions are white and odd ones gray_low_bg, so position 0 is white and position 1
		// is gray.
		if (position % 2 == 0) {
			view.setBackgroundColor(resources.getColor(android.R.color.white));
		}else {
			view.setBackgroundColor(resources.getColor(R.color.gray_low_bg));
		}
		return view;
	}

}
