/*
 * Feeds a RecyclerView from a list of ShowHomeZcEntry items, one inflated row per entry showing a
 * site label, a nickname, an image and a status panel. The list is held by reference and replaced
 * wholesale by setList. doReflushDatasEvent changes the entries' countdown strings in place and
 * asks for rebinds, so the countdown on screen moves only when a caller invokes it repeatedly.
 * onCreateViewHolder builds holders with their child views already looked up, and onBindViewHolder
 * fills them according to each entry's status. Row clicks are forwarded to the registered
 * OnRecyclerviewItemClickListener along with the bound position.
 */
package com.talvoria.helpor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.talvoria.actions.R;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowHomeZcOver1Adapter extends BaseRecyclerAdapter<ShowHomeZcOver1Adapter.HoldView> {

    /**
     * Shared by reference with the caller, and doReflushDatasEvent writes into its entries; a null
     * list counts as zero items in getAdapterItemCount.
     */
    private List<ShowHomeZcEntry> list = null;
    private ImageLoader imageLoader = null;
    public OnRecyclerviewItemClickListener onItemClickListener = null;

    public ShowHomeZcOver1Adapter(List<ShowHomeZcEntry> list) {
        this.list = list;
        this.imageLoader = ImageLoader.getInstance();
    }

    public void setList(List<ShowHomeZcEntry> list) {
        this.list = list;
    }

    /**
     * Counts every status "1" entry down by 10, so "25" becomes "15", while "7" stays "7" because
     * values under 10 are left alone. Countdowns that are not numbers, such as "default", fail to
     * parse and are skipped silently. Null entries are skipped.
     */
    public void doReflushDatasEvent(int startpos, int endpos) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                continue;
            }
            if ("1".equals(list.get(i).getStatus())) {// 进行中的时间的操作
                try {
                    int times = Integer.parseInt(list.get(i).getCountDown());
                    if (times >= 10) {
                        times -= 10;
                        list.get(i).setCountDown("" + times);
                    }

                } catch (Exception e) {
                }
                // Both bounds are inclusive. Entries outside the range are still decremented but
                // not notified, so off-screen rows show the new value when they are next bound.
                if (i >= startpos && i <= endpos) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public OnRecyclerviewItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnRecyclerviewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public HoldView getViewHolder(View view) {
        // Holders built here pass false, so none of their child view fields are looked up and all
        // stay null; onBindViewHolder touches them only when isItem is true.
        return new HoldView(view, false);
    }

    @Override
    public HoldView onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_home_zc_over_home1_items, parent, false);
        return new HoldView(v, true);
    }

    @Override
    public void onBindViewHolder(final HoldView holdView, final int position, boolean isItem) {
        if (isItem) {
            ShowHomeZcEntry entry = list.get(position);
            // Entries flagged by isLoadReflush are skipped entirely, so the row keeps whatever a
            // previous bind left in its views.
            if (!entry.isLoadReflush()) {
                // collageTextView
                {
                    String offensite = entry.getOffenSite();
                    if (StringUtils.empty(offensite)) {
                        holdView.collageTextView.setVisibility(View.GONE);
                    } else {
                        holdView.collageTextView.setVisibility(View.VISIBLE);
                        holdView.collageTextView.setText(offensite);
                    }
                }
                // mcTextView
                holdView.mcTextView.setText(entry.getNickname());
                // times
                {
                    String status = entry.getStatus();
                    // Only statuses "2" and "1" switch the three panels; for any other status they
                    // stay as the recycled holder last had them.
                    if ("2".equals(status)) {// 结束
                        holdView.nowLayout.setVisibility(View.GONE);
                        holdView.xyhmLayout.setVisibility(View.VISIBLE);
                        holdView.zc_item_error_over.setVisibility(View.GONE);
                        // Commas are stripped from the lucky number, so "1,2,3" is shown as "123".
                        holdView.default_zc_d_num.setText(entry.getLuckyNum().replace(",", ""));

                    } else if ("1".equals(status)) {// 进行中
                        String times = entry.getCountDown();
                        // "default" is a marker countdown that shows the error panel instead of a
                        // time; any other value is parsed as a long number of seconds.
                        if ("default".equals(times)) {
                            holdView.nowLayout.setVisibility(View.GONE);
                            holdView.xyhmLayout.setVisibility(View.GONE);
                            holdView.zc_item_error_over.setVisibility(View.VISIBLE);

                        } else {
                            holdView.nowLayout.setVisibility(View.VISIBLE);
                            holdView.xyhmLayout.setVisibility(View.GONE);
                            holdView.zc_item_error_over.setVisibility(View.GONE);
                            long longtimes = Long.parseLong(times);
                            // The three strings returned fill the three date fields in order.
                            String[] ss = ShowFlagHelper.getSecond2DateArray(longtimes);
                            holdView.default_zc_d_date1.setText(ss[0]);
                            holdView.default_zc_d_date2.setText(ss[1]);
                            holdView.default_zc_d_date3.setText(ss[2]);
                        }

                    }
                }

                // ImageView
                String icsrc;
                {
                    String src = entry.getReviewImageUrl();
                    // The review image URL wins, and the plain image URL is used only when the
                    // review URL is empty.
                    if (StringUtils.empty(src)) {// 是默认图片
                        src = entry.getImageUrl();
                    }
                    icsrc = src;
                }
                holdView.imageView.setTag(icsrc);
                this.imageLoader.displayImage(icsrc, holdView.imageView, ImageLoadOptions.getDefaultOptions());

                // 事件
                holdView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is disabled only while the listener runs synchronously and is
                        // re-enabled right after. The position reported is the one captured when
                        // the row was bound.
                        v.setEnabled(false);
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(holdView.itemView, position);
                        }
                        v.setEnabled(true);
                    }
                });
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return list == null ? 0 : list.size();
    }

    public class HoldView extends RecyclerView.ViewHolder {
        public TextView collageTextView;

        public TextView mcTextView;

        public ImageView imageView;

        public View nowLayout;
        public View xyhmLayout;
        public View zc_item_error_over;
        public TextView default_zc_d_date1, default_zc_d_date2, default_zc_d_date3;
        public TextView default_zc_d_num;

        public HoldView(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                collageTextView = (TextView) itemView.findViewById(R.id.zc_item_collage);
                mcTextView = (TextView) itemView.findViewById(R.id.zc_item_mc);

                imageView = (ImageView) itemView.findViewById(R.id.zc_item_image);
                // "default" marks a view for which no URL has been requested yet.
                imageView.setTag("default");

                nowLayout = itemView.findViewById(R.id.zc_details_jx_nowlayout);
                xyhmLayout = itemView.findViewById(R.id.zc_details_jx_xyhmlayout);
                zc_item_error_over = itemView.findViewById(R.id.zc_item_error_over);

                default_zc_d_date1 = (TextView) itemView.findViewById(R.id.default_zc_d_date1);
                default_zc_d_date2 = (TextView) itemView.findViewById(R.id.default_zc_d_date2);
                default_zc_d_date3 = (TextView) itemView.findViewById(R.id.default_zc_d_date3);
                default_zc_d_num = (TextView) itemView.findViewById(R.id.default_zc_d_num);
            }
        }
    }

}
