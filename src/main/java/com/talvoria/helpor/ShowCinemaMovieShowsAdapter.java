/*
 * Shows screening dates in a RecyclerView with a single highlighted date. The choice flag is kept
 * on the entries themselves and the chosen index in oldChoicePosition. Item taps go to the
 * external listener with the position, and the highlight moves only when doChoicePositon is
 * called.
 */
package com.talvoria.helpor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowCinemaShowEntry;

import java.util.List;

/**
 * 
 * @description 放映日期
 * 
 */
public class ShowCinemaMovieShowsAdapter extends RecyclerView.Adapter<ShowCinemaMovieShowsAdapter.HoldView> {

    private List<ShowCinemaShowEntry> list = null;
    /**
     * Index of the entry whose choice flag is set. It starts at 0 to match the first entry marked
     * by the constructor.
     */
    private int oldChoicePosition = 0;
    private OnRecyclerviewItemClickListener itemClickListener = null;

    public ShowCinemaMovieShowsAdapter(List<ShowCinemaShowEntry> list) {
        this.list = list;
        if (list != null && list.size() > 0) {
            list.get(0).setChoice(true);
        }
    }

    /**
     * Flags the new entry, clears the old one, then redraws all items. For example, moving from 0
     * to 2 flags entry 2, unflags entry 0 and stores 2. Passing the current position does nothing,
     * and positions must lie within the list.
     */
    public void doChoicePositon(int position) {
        if (oldChoicePosition != position) {
            list.get(position).setChoice(true);
            list.get(oldChoicePosition).setChoice(false);
            oldChoicePosition = position;
            notifyDataSetChanged();
        }

    }

    public void setList(List<ShowCinemaShowEntry> list) {
        this.list = list;
        // Resets the tracked index and flags the first new entry. It does not notify, so the
        // caller must refresh the view.
        oldChoicePosition = 0;
        if (list != null && list.size() > 0) {
            list.get(0).setChoice(true);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(HoldView holdView, final int position) {
        holdView.dateTextView.setText(list.get(position).getShowDate());
        if (list.get(position).isChoice()) {
            // Both branches set the state because holders are recycled and would otherwise keep a
            // previous date's highlight.
            holdView.itemView.setSelected(true);
        } else {
            holdView.itemView.setSelected(false);
        }

        holdView.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is captured at bind time, and the listener receives the tapped
                    // item view.
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public HoldView onCreateViewHolder(ViewGroup viewGroup, int type) {
        View converView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.show_cinema_move_shows_items, viewGroup, false);
        return new HoldView(converView);
    }

    class HoldView extends RecyclerView.ViewHolder {
        TextView dateTextView;

        public HoldView(View v) {
            super(v);
            dateTextView = (TextView) v.findViewById(R.id.movie_item_show_date);
        }
    }

    public void setItemClickListener(OnRecyclerviewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
