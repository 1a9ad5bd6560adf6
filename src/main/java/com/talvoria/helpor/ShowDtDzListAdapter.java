/*
 * Binds a list of account entries to like rows showing age, nickname, frequent place, time and a
 * circular avatar. The sex field picks the icon and background of the age badge. Tapping the
 * avatar posts message -40 with the row position to the handler given at construction. Rows reuse
 * a holder kept in the view tag, a null list gives zero rows, and setList leaves the refresh to
 * the caller.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * @description 点赞列表
 * 
 */
public class ShowDtDzListAdapter extends BaseAdapter {

    private List<ShowDtAccountEntry> list = null;
    private Context context = null;
    /**
     * Reused by each getView call for the row currently being bound.
     */
    private HoldView holdView = null;
    /**
     * May be null, in which case avatar taps post nothing.
     */
    private Handler handler = null;
    /**
     * Cached once so each row's drawable lookups do not fetch the resources again.
     */
    private Resources resources = null;
    private ImageLoader imageLoader = null;

    public ShowDtDzListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        resources = context.getResources();
        imageLoader = ImageLoader.getInstance();
    }

    public ShowDtDzListAdapter(Context context, List<ShowDtAccountEntry> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        resources = context.getResources();
        imageLoader = ImageLoader.getInstance();
    }

    public void setList(List<ShowDtAccountEntry> list) {
        this.list = list;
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
    public View getView(final int position, View converView, ViewGroup viewGroup) {
        // New rows build a HoldView that finds all five views; recycled rows take it back from the
        // tag.
        if (converView == null) {
            converView = LayoutInflater.from(context).inflate(R.layout.show_dt_dz_list_items, null);
            holdView = new HoldView(converView);
            converView.setTag(holdView);
        } else {
            holdView = (HoldView) converView.getTag();
        }

        ShowDtAccountEntry entry = list.get(position);
        holdView.ageTextView.setText(entry.getAge());
        Drawable left;
        String sex_str = entry.getSex();
        // Only the string "1" selects the first icon and background. Any other value, including
        // null, takes the other branch. Since both branches set the icon and background, a
        // recycled row never keeps the previous pairing.
        if ("1".equals(sex_str)) {
            left = resources.getDrawable(R.drawable.bsr_sex_nan);
            holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_na);
        } else {
            left = resources.getDrawable(R.drawable.bsr_sex_nv);
            holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_nv);
        }
        // Intrinsic bounds size the icon from the drawable itself, so no bounds need to be set
        // beforehand.
        holdView.ageTextView.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        holdView.mcTextView.setText(entry.getNickname());
        holdView.collageTextView.setText(entry.getOffenSite());// 经常出没地点
        holdView.dateTextView.setText(entry.getTime());// 时间
        String urlStr = entry.getAvatar();
        // There is no empty-URL check here. The tag records the URL, and the URL is handed to the
        // loader as is on every bind.
        holdView.circularImage.setTag(urlStr);
        imageLoader.displayImage(urlStr, holdView.circularImage, ImageLoadOptions.getDefaultOptions());

        holdView.circularImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (handler != null) {
                    Message msg = new Message();
                    // -40 identifies an avatar tap, and arg1 gives the row position so the handler
                    // can pick the account.
                    msg.what = -40;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            }
        });

        return converView;
    }

    public class HoldView {
        TextView collageTextView;
        TextView ageTextView;
        TextView mcTextView;
        TextView dateTextView;
        CircularImage circularImage;

        /**
         * Looks up the views once per inflated row. Any ID missing from the item layout leaves its
         * field null.
         */
        public HoldView(View view) {
            collageTextView = (TextView) view.findViewById(R.id.gz_person_school);
            ageTextView = (TextView) view.findViewById(R.id.gz_person_age);
            mcTextView = (TextView) view.findViewById(R.id.gz_person_mc);
            dateTextView = (TextView) view.findViewById(R.id.gz_person_date);
            circularImage = (CircularImage) view.findViewById(R.id.gz_person_avater);
        }

    }

}
