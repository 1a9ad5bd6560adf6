/*
 * RecyclerView adapter that shows ShowCityEntry items as text cells and uses each entry's city
 * code as its selection state: "1" disables the cell, "-1" marks it selected, and any other value
 * leaves it enabled and unselected. Callers change that state with doChoicePositon, which allows
 * many selected cells and redraws the whole list, or doChoiceSinglePositon, which remembers the
 * last selected index and redraws only the affected rows. Taps only report the cell and its
 * position to an optional external listener; the adapter does not change any state on a tap.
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
public class ShowVoteDefineContentAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// 列表长度，设配的主要数据
	private List<ShowCityEntry> list = null;

	/**
	 * Index of the entry last selected through doChoiceSinglePositon, or -1 when none is; setList
	 * resets it because it points into the old list.
	 */
	private int oldChoicePosition = -1;

	// 构造函数

	public ShowVoteDefineContentAdapter(List<ShowCityEntry> list) {
		this.list = list;
	}

	/**
	 * Multi-select: only the given entry is set to "-1" or "0", so other selected entries stay
	 * selected; the whole list is rebound.
	 */
	public void doChoicePositon(int possition , boolean chice){
		if(chice){
			list.get(possition).setCityCode("-1");
		}else{
			list.get(possition).setCityCode("0");
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Single-select: with entry 1 selected, choosing 3 resets entry 1 to "0", marks entry 3 "-1"
	 * and notifies both rows. Deselecting forgets the remembered index.
	 */
	public void doChoiceSinglePositon(int possition , boolean chice){
		if(chice){
			if(oldChoicePosition!=-1){
				list.get(oldChoicePosition).setCityCode("0");
				notifyItemChanged(oldChoicePosition);
			}
			oldChoicePosition = possition;
			list.get(possition).setCityCode("-1");
			notifyItemChanged(possition);
		}else{
			oldChoicePosition = -1;
			list.get(possition).setCityCode("0");
			notifyItemChanged(possition);
		}
	}

	/**
	 * No change notification is sent here, so the rows show the new list only after a later notify
	 * call.
	 */
	public void setList(List<ShowCityEntry> list) {
		this.list = list;
		oldChoicePosition = -1;
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	public OnRecyclerviewItemClickListener onItemClickListener = null;

	public OnRecyclerviewItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(
			OnRecyclerviewItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		// The holder cast relies on onCreateViewHolder always returning a HoldView.
		ShowCityEntry showCity = list.get(position);
		final HoldView holdView = (HoldView) holder;
		// 项目控件处理
		if ("1".equals(showCity.getCityCode())) {
			holdView.numberTextView.setEnabled(false);
		}else{
			if("-1".equals(showCity.getCityCode())){
				holdView.numberTextView.setEnabled(true);
				holdView.numberTextView.setSelected(true);
			}else{
				holdView.numberTextView.setEnabled(true);
				holdView.numberTextView.setSelected(false);
			}
		}

		holdView.numberTextView.setText(showCity.getCityName());
		// A new listener is attached on every bind and captures the position it was bound with.
		holdView.numberTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(holdView.numberTextView,
							position);
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int position) {
		View contentView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.show_vote_define_content_item, viewGroup, false);
		return new HoldView(contentView);
	}

	/**
	 * Caches the single text view of a row so binding avoids repeated view lookups.
	 */
	class HoldView extends RecyclerView.ViewHolder {
		TextView numberTextView;

		public HoldView(View itemView) {
			super(itemView);
			numberTextView = (TextView) itemView
					.findViewById(R.id.vote_define_content_item);
		}
	}

}
