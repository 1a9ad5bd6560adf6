/*
 * Lists ShowCityEntry items by city name. getView reuses convertView when one is given; otherwise
 * it inflates the platform's simple_list_item_1, whatever resource the constructor received. It
 * then sets text1 to the item's getCityName(), so each item must be non-null.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvoria.entry.ShowCityEntry;

import java.util.List;

/**
 *	选择列表适配器,每行显示名称
 */
public class ShowSpinnerAdapter extends ArrayAdapter<ShowCityEntry> {

	public ShowSpinnerAdapter(Context context, int resource, int textViewResourceId, List<ShowCityEntry> list) {
		super(context, resource, textViewResourceId, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getCityName());
		return convertView;
	}
}
