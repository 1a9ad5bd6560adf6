/*
 * Feeds a list view with payment-record rows, each showing a time, a money amount and a type
 * column. The isShowChargeType string, set in the constructor or through its setter, picks the row
 * mode: "1" shows the charge way with the count in the btn_selector_normal_bg color, and any other
 * value shows the target name with the count in red. getView inflates a row only when it is given
 * no recycled view, and it keeps that row's text views in a HoldView stored as the view tag.
 * setList only swaps the reference, so the list view refreshes only after notifyDataSetChanged is
 * called.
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
import com.talvoria.entry.ShowPayMoneyDetailsEntry;

import java.util.List;

public class ShowWdAcountChargeRecordAdapter extends BaseAdapter {
	private List<ShowPayMoneyDetailsEntry> list = null;
	private Context context;
	private HoldView holdView;
	private Resources resource;
	/**
	 * The check uses "1".equals, so any value other than "1", including null, selects target-name
	 * mode.
	 */
	private String isShowChargeType = "1";

	public void setList(List<ShowPayMoneyDetailsEntry> list) {
		this.list = list;
	}

	public void setIsShowChargeType(String isShowChargeType) {
		this.isShowChargeType = isShowChargeType;
	}

	public ShowWdAcountChargeRecordAdapter(Context context,
			List<ShowPayMoneyDetailsEntry> list, String isShowChargeType) {
		this.context = context;
		this.resource = context.getResources();
		this.list = list;
		this.isShowChargeType = isShowChargeType;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the list view draws no rows until data is set.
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

		if (convertView == null) {
			// Passing parent with attachToRoot false resolves the root's layout params against the
			// list, while the AdapterView still does the attaching.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.show_wd_acount_charge_r_list_item, parent, false);
			// This field is shared by all rows and only refers to the holder of the row bound
			// last.
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		ShowPayMoneyDetailsEntry entry = list.get(position);
		holdView.dateTextView.setText(entry.getTime());
		holdView.countTextView.setText(entry.getMoney());
		// For example, with "1" a row shows its charge way with the count in the normal button
		// color, while with "2" it shows its target name with the count in red.
		if ("1".equals(isShowChargeType)) {
			holdView.typeTextView.setText(entry.getChargeWay());
			holdView.countTextView.setTextColor(resource
					.getColor(R.color.btn_selector_normal_bg));
		} else {
			holdView.typeTextView.setText(entry.getTargetName());
			holdView.countTextView.setTextColor(resource
					.getColor(R.color.red_color));
		}

		return convertView;
	}

	/**
	 * Holds the three text views so that findViewById runs once per inflated row, not once per
	 * bind.
	 */
	public class HoldView {
		TextView dateTextView;
		TextView countTextView;
		TextView typeTextView;

		public HoldView(View view) {
			this.dateTextView = (TextView) view
					.findViewById(R.id.wd_a_c_r_list_item_date);
			this.countTextView = (TextView) view
					.findViewById(R.id.wd_a_c_r_list_item_count);
			this.typeTextView = (TextView) view
					.findViewById(R.id.wd_a_c_r_list_item_type);
		}

	}
}
