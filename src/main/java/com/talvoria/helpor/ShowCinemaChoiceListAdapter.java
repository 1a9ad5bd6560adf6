/*
 * Binds a list of cinema entries to rows showing name, address and an optional image loaded
 * through the shared ImageLoader. Rows are recycled through a holder stored in the view tag, and a
 * null list gives zero rows. setList only replaces the reference, so the caller must trigger the
 * refresh.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowCinemaEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * @description 影院选择界面
 * 
 */
public class ShowCinemaChoiceListAdapter extends BaseAdapter {

    private List<ShowCinemaEntry> list = null;
    private Context context = null;
    /**
     * Scratch reference reused by each getView call. It points at the holder of the row currently
     * being bound and keeps no state between calls.
     */
    private HoldView holdView = null;
    private ImageLoader imageLoader = null;

    public ShowCinemaChoiceListAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    public ShowCinemaChoiceListAdapter(Context context, List<ShowCinemaEntry> list) {
        this.context = context;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
    }

    public void setList(List<ShowCinemaEntry> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no bounds or null check, so callers must pass positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup viewGroup) {
        // A new row inflates the layout and caches its three views in a holder; a recycled row
        // takes the holder back from its tag and skips the lookups.
        if (converView == null) {
            // Inflated without a parent, so layout params declared on the item root are not
            // applied.
            converView = LayoutInflater.from(context).inflate(R.layout.show_cinema_choice_item, null);
            holdView = new HoldView();
            holdView.nameTextView = (TextView) converView.findViewById(R.id.cinema_choice_item_name);
            holdView.addressTextView = (TextView) converView.findViewById(R.id.cinema_choice_item_address);
            holdView.imageView = (ImageView) converView.findViewById(R.id.cinema_choice_item_image);
            converView.setTag(holdView);
        } else {
            holdView = (HoldView) converView.getTag();
        }

        ShowCinemaEntry entry = list.get(position);
        holdView.nameTextView.setText(entry.getCinemaName());
        holdView.addressTextView.setText(entry.getCinemaAddress());
        String cinemaStr = entry.getCinemaImage();
        // The image loads only when an address is present. With none, the image view is
        // cleared.
        if (!StringUtils.empty(cinemaStr)) {
            holdView.imageView.setTag(cinemaStr);
            imageLoader.displayImage(cinemaStr, holdView.imageView, ImageLoadOptions.getDefaultOptions());
        } else {
            // Cancelling matters for recycled rows, because a load started for an earlier cinema
            // could otherwise finish and draw its image into this row.
            imageLoader.cancelDisplayTask(holdView.imageView);
            holdView.imageView.setTag(null);
            holdView.imageView.setImageDrawable(null);
        }

        return converView;
    }

    private class HoldView {
        TextView nameTextView;
        TextView addressTextView;
        ImageView imageView;
    }

}
