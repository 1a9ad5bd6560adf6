/*
 * RecyclerView adapter for a single-choice row of ShowCityEntry cells, where the selected entry is
 * the one whose city code is "-1". The constructor and setList mark entry 0 as selected.
 * doChoicePositon moves the mark and refreshes only the old and new rows, with choicePosition
 * recording where the mark currently is. Tapping a cell moves the mark and then reports the tap,
 * but only when an external listener is set.
 */
package com.talvoria.helpor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowCityEntry;

import java.util.List;

/**
 * 选择数字列表表
 */
public class ShowVoteDefineHeadAdapter extends
		RecyclerView.Adapter<ShowVoteDefineHeadAdapter.HoldView> {

	// 列表长度，设配的主要数据
	private List<ShowCityEntry> list = null;

	/**
	 * Index of the entry that currently holds "-1"; it starts at 0 to match the constructor
	 * marking entry 0.
	 */
	private int choicePosition = 0;

	// 构造函数
	public ShowVoteDefineHeadAdapter(RecyclerView recyclerView,
			List<ShowCityEntry> list) {
		// The list must be non-null because its size is read right away.
		this.list = list;
		if (list.size() > 0) {
			this.list.get(0).setCityCode("-1");
		}
	}

	/**
	 * Resets the selection to the first entry. No change notification is sent, so a refresh has to
	 * follow.
	 */
	public void setList(List<ShowCityEntry> list) {
		this.list = list;
		choicePosition = 0;
		if (list.size() > 0) {
			this.list.get(0).setCityCode("-1");
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	public OnRecyclerviewItemClickListener onItemClickListener = null;

	public OnRecyclerviewItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(
			OnRecyclerviewItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Example: moving from 0 to 2 sets entry 0 to "0" and entry 2 to "-1", notifies both rows and
	 * stores 2. Choosing the current position does nothing.
	 */
	public void doChoicePositon(int position) {
		if (choicePosition != position) {
			list.get(choicePosition).setCityCode("0");
			list.get(position).setCityCode("-1");
			notifyItemChanged(choicePosition);
			notifyItemChanged(position);
			choicePosition = position;
		}
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public void onBindViewHolder(HoldView holdView, final int position) {
		ShowCityEntry showCity = list.get(position);
		// 项目控件处理
		holdView.numberTextView.setText(showCity.getCityName());
		// The text view's selected state follows the code, so any other code shows the cell
		// unselected.
		if ("-1".equals(showCity.getCityCode())) {
			holdView.numberTextView.setSelected(true);
		} else {
			holdView.numberTextView.setSelected(false);
		}
		// The selection moves only when a listener is set; without one, taps do nothing.
		holdView.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					doChoicePositon(position);
					onItemClickListener.onItemClick(
							holdView.itemView, position);
				}
			}
		});
	}

	@Override
	public HoldView onCreateViewHolder(ViewGroup viewGroup,
			int position) {
		View contentView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.show_vote_define_head_item, viewGroup, false);
		return new HoldView(contentView);
	}

	/**
	 * Holds the row's text view, looked up once when the row is created.
	 */
	public class HoldView extends RecyclerView.ViewHolder {
		TextView numberTextView;

		public HoldView(View itemView) {
			super(itemView);
			numberTextView = (TextView) itemView
					.findViewById(R.id.vote_define_head_item);
		}
	}

}
