/*
 * Shows movie posters in a RecyclerView, with the selected poster drawn larger and given a scale
 * animation. Binding reads the selection from selectPostion, and setSelectPostion also mirrors it
 * into the entries' select flags. Context and resources are captured from the parent in
 * onCreateViewHolder and used later in onBindViewHolder, which RecyclerView calls only after a
 * holder exists. Taps are forwarded to the listener with the position, and the caller decides
 * whether to change the selection.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowCinemaMovieEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * @description 放映电影
 * 
 */
public class ShowCinemaMoviesAdapter extends RecyclerView.Adapter<ShowCinemaMoviesAdapter.ViewHolder> {

    private List<ShowCinemaMovieEntry> list = null;
    /**
     * Starts at 0, so the first poster is drawn selected even though the constructor sets no entry
     * flag.
     */
    private int selectPostion = 0;
    private OnRecyclerviewItemClickListener listener = null;
    private ImageLoader imageLoader;
    /**
     * Filled in onCreateViewHolder and null until the first holder is created.
     */
    private Context context;
    private Resources resource;

    public ShowCinemaMoviesAdapter(List<ShowCinemaMovieEntry> list) {
        this.list = list;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Updates the flags on both entries and redraws all items, so the old poster shrinks and the
     * new one grows. Passing the current index does nothing.
     */
    public void setSelectPostion(int position) {
        if (selectPostion != position) {
            list.get(position).setSelect(true);
            list.get(selectPostion).setSelect(false);
            selectPostion = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        String imagesUrl = list.get(position).getImg();
        if (StringUtils.notEmpty(imagesUrl)) {
            viewHolder.imageView.setTag(imagesUrl);
            imageLoader.displayImage(imagesUrl, viewHolder.imageView, ImageLoadOptions.getDefaultMovieOptions());
        } else {
            // With no URL, any pending load for this recycled view is cancelled before the
            // placeholder is set, so an older poster cannot arrive later.
            imageLoader.cancelDisplayTask(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.drawable.bsr_default_l_photos);
        }

        if (selectPostion == position) {
            // The selected poster uses the x121 by x175 dimensions and has the scale animation
            // attached. The other branch uses x95 by x135 and sets no animation.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.choice_img_scale);
            viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) resource.getDimension(R.dimen.x121), (int) resource.getDimension(R.dimen.x175)));
            viewHolder.imageView.setAnimation(animation);
        } else {
            viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) resource.getDimension(R.dimen.x95), (int) resource.getDimension(R.dimen.x135)));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(viewHolder.itemView, position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        context = viewGroup.getContext();
        resource = viewGroup.getContext().getResources();
        // Inflated without a parent, so layout params declared on the item root are not applied.
        View converView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.show_cinema_moves_items, null);
        return new ViewHolder(converView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.imageView);
        }
    }

    public void setListener(OnRecyclerviewItemClickListener listener) {
        this.listener = listener;
    }

}
