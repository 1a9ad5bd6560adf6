/*
 * Binds a list of ShowHomeZcEntry items to detailed RecyclerView rows: avatar, age and sex badge,
 * nickname, place, time, coin total, description, identification badge, main image, reward tag and
 * a status panel. onCreateViewHolder stores the parent's Context and Resources in fields that
 * binding, doShowLastTime and the tag toasts read later, so binding depends on at least one holder
 * having been created first. doReflushDatasEvent decrements countdowns in the shared list and
 * requests rebinds for a visible range. The status value picks one of three panels through
 * doShowLastTime, and onBindViewHolder may then override that choice. Taps on the row and on the
 * avatar reach a single listener through different callbacks.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;
import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.talvoria.actions.R;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowHomeZcOverAdapter extends BaseRecyclerAdapter<ShowHomeZcOverAdapter.HoldView> {

    private Handler handler;
    /**
     * Shared by reference with the caller; entries are changed in place by doReflushDatasEvent,
     * and a null list reports zero items.
     */
    private List<ShowHomeZcEntry> list = null;
    private ImageLoader imageLoader = null;
    public OnRecyclerviewItemClickListener onItemClickListener = null;

    public ShowHomeZcOverAdapter(List<ShowHomeZcEntry> list) {
        this.list = list;
        this.imageLoader = ImageLoader.getInstance();
    }

    public void setList(List<ShowHomeZcEntry> list) {
        this.list = list;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    /**
     * For status "1" entries with a numeric countdown of at least 10, subtracts 10, so "25"
     * becomes "15". Smaller or non-numeric values, such as "default", stay unchanged. Only indices
     * from startpos to endpos inclusive are notified, and the others pick up the new value on
     * their next bind.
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

    /**
     * Makes exactly one of nowLayout, xyhmLayout and zc_item_error_over visible and decides
     * whether the date shows. Status "3" shows a failure message in white and hides the date. Any
     * other unrecognised status, including null, shows an in-progress label in the layout's
     * original colors. Text and color are written on every branch that shows zc_item_error_over
     * because holders are recycled and may carry another row's message.
     */
    private void doShowLastTime(String status, HoldView holdView) {
        if ("1".equals(status)) {// 正在进行中
            holdView.nowLayout.setVisibility(View.VISIBLE);
            holdView.xyhmLayout.setVisibility(View.GONE);
            holdView.zc_item_error_over.setVisibility(View.GONE);
            holdView.dateTextView.setVisibility(View.VISIBLE);
        } else if ("2".equals(status)) {// 结束
            holdView.nowLayout.setVisibility(View.GONE);
            holdView.xyhmLayout.setVisibility(View.VISIBLE);
            holdView.zc_item_error_over.setVisibility(View.GONE);
            holdView.dateTextView.setVisibility(View.VISIBLE);
        } else {
            holdView.nowLayout.setVisibility(View.GONE);
            holdView.xyhmLayout.setVisibility(View.GONE);
            holdView.zc_item_error_over.setVisibility(View.VISIBLE);
            if ("3".equals(status)) {// 失败
                holdView.zc_item_error_over.setText("众筹失败");
                // Reads the resources field, which stays null until onCreateViewHolder has run.
                holdView.zc_item_error_over.setTextColor(resources.getColor(android.R.color.white));

                holdView.dateTextView.setVisibility(View.GONE);

            } else {
                holdView.zc_item_error_over.setText("进行中");
                // errorOverColors was captured from the layout before any bind, so this undoes a
                // white or querying color left by an earlier row on this recycled holder.
                holdView.zc_item_error_over.setTextColor(holdView.errorOverColors);
                holdView.dateTextView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Expects at least three entries in ss, and indices 0 to 2 go to the three date fields in
     * order.
     */
    private void doShowLastTimes(HoldView holdView, String[] ss) {
        holdView.default_zc_d_date1.setText(ss[0]);
        holdView.default_zc_d_date2.setText(ss[1]);
        holdView.default_zc_d_date3.setText(ss[2]);
    }

    @Override
    public HoldView getViewHolder(View view) {
        // Holders built here pass false, so every child view field stays null; binding uses them
        // only when isItem is true.
        return new HoldView(view, false);
    }

    /**
     * Both fields are written in onCreateViewHolder and read later during binding and in click
     * handlers.
     */
    private Context context;
    private Resources resources;

    @Override
    public HoldView onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        context = parent.getContext();
        resources = parent.getContext().getResources();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_home_zc_over_items, parent, false);
        return new HoldView(v, true);
    }

    @Override
    public void onBindViewHolder(final HoldView holdView, final int position, boolean isItem) {
        if (isItem) {
            ShowHomeZcEntry entry = list.get(position);
            // Entries flagged by isLoadReflush are skipped completely, leaving the recycled views
            // as they were.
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
                // ageTextView
                {
                    holdView.ageTextView.setText(entry.getAge());
                    String sex = entry.getSex();
                    Drawable drawable;
                    // Only sex "1" selects the first icon and background pair. Any other value,
                    // including null, gets the second pair, and the icon is drawn to the left of
                    // the age text.
                    if ("1".equals(sex)) {
                        drawable = resources.getDrawable(R.drawable.bsr_sex_nan);
                        holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_na);
                    } else {
                        drawable = resources.getDrawable(R.drawable.bsr_sex_nv);
                        holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_nv);
                    }
                    holdView.ageTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                // mcTextView
                holdView.mcTextView.setText(entry.getNickname());
                holdView.placeTextView.setText(entry.getCinemaName());
                holdView.dateTextView.setText(entry.getUseTime());
                String countString;
                {
                    countString = entry.getTotalNum();
                    // A total of "100" displays as "100金币"; the raw string is kept in countString
                    // for the tag badge below.
                    holdView.countTextView.setText(countString + "金币");
                }
                holdView.contentTextView.setText(entry.getDescription());

                // times
                {
                    String status = entry.getStatus();
                    // Runs first so the branches below can override its panel choice.
                    this.doShowLastTime(status, holdView);

                    if ("2".equals(status)) {// 结束

                        // Commas are removed from the lucky number, so "1,2,3" becomes "123".
                        holdView.default_zc_d_num.setText(entry.getLuckyNum().replace(",", ""));

                    } else if ("1".equals(status)) {// 进行中
                        String times = entry.getCountDown();
                        // The "default" countdown overrides what doShowLastTime chose: both
                        // layouts are hidden, the message panel shows a querying text in the
                        // button color, and the date is hidden. Any other value is parsed as a
                        // long number of seconds.
                        if ("default".equals(times)) {
                            holdView.nowLayout.setVisibility(View.GONE);
                            holdView.xyhmLayout.setVisibility(View.GONE);
                            holdView.zc_item_error_over.setVisibility(View.VISIBLE);
                            holdView.zc_item_error_over.setText("开奖结果查询中...");
                            holdView.zc_item_error_over.setTextColor(resources.getColor(R.color.btn_selector_normal_bg));
                            holdView.dateTextView.setVisibility(View.GONE);

                        } else {
                            long longtimes = Long.parseLong(times);
                            String[] ss = ShowFlagHelper.getSecond2DateArray(longtimes);
                            this.doShowLastTimes(holdView, ss);
                        }
                    }
                }

                // CircularImage
                {
                    String src = entry.getAvatar();
                    if (StringUtils.empty(src)) {
                        // Cancelling the pending load stops a late download of the previous avatar
                        // from replacing the default picture on this recycled view.
                        imageLoader.cancelDisplayTask(holdView.circularImage);
                        holdView.circularImage.setTag("default");
                        holdView.circularImage.setImageResource(R.drawable.bsr_default_photos);
                    } else {
                        // The tag is never null here: the constructor sets "default" and both
                        // branches write a string back. A download starts only when the view shows
                        // the default or a different URL, so a rebind of the same entry, such as
                        // the one triggered on each countdown tick, does not reload the avatar.
                        String tagsrc = holdView.circularImage.getTag().toString();
                        boolean flag = "default".equals(tagsrc);
                        if (flag || !src.equals(tagsrc)) {//> 判断当前的tag是否是当前的图片
                            holdView.circularImage.setTag(src);
                            this.imageLoader.displayImage(src, holdView.circularImage, ImageLoadOptions.getHeadOptions());
                        }
                    }

                }

                // 身份证显示
                {
                    String cardUrlStr = entry.getIdentificationImg();
                    // Without an identification image, both badge views are hidden and the tag
                    // "-1" records that. When an image exists, the header overlay appears only if
                    // the URL ends in "ident_1.png".
                    if (StringUtils.empty(cardUrlStr)) {//> 没有身份证
                        holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
                        holdView.zc_item_tag_mc_image.setVisibility(View.GONE);
                        holdView.zc_item_tag_mc_image.setTag("-1");
                    } else {
                        holdView.zc_item_tag_mc_image.setVisibility(View.VISIBLE);
                        holdView.zc_item_tag_mc_image.setTag(cardUrlStr);
                        this.imageLoader.displayImage(cardUrlStr, holdView.zc_item_tag_mc_image);
                        if (cardUrlStr.endsWith("ident_1.png")) {
                            holdView.zc_item_tag_mc_image_header.setVisibility(View.VISIBLE);
                        } else {
                            holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
                        }
                    }
                }

                // ImageView
                {
                    // Unlike the avatar, the main image is requested again on every bind, with its
                    // URL recorded in the tag.
                    String src = entry.getImageUrl();
                    holdView.imageView.setTag(src);
                    this.imageLoader.displayImage(src, holdView.imageView, ImageLoadOptions.getDefaultOptions());
                }

                // 事件
                holdView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(holdView.itemView, position);
                        }
                    }
                });
                // 点击头像事件
                holdView.circularImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // An avatar tap is reported through onItemLongClick, so the listener
                            // can tell it apart from a row tap; both report the position captured
                            // at bind time.
                            onItemClickListener.onItemLongClick(holdView.itemView, position);
                        }

                    }
                });


                // zc_item_tag_image
                {
                    // "10" shows the special badge. "100" and "1000" hide the badge with
                    // INVISIBLE, so it keeps its space. Any other total, including null, shows the
                    // reward badge.
                    if ("10".equals(countString)) {// 特筹
                        holdView.zc_item_tag_image.setVisibility(View.VISIBLE);
                        holdView.zc_item_tag_image.setImageResource(R.drawable.default_te_home);
                    } else if ("100".equals(countString) || "1000".equals(countString)) {
                        holdView.zc_item_tag_image.setVisibility(View.INVISIBLE);
                    } else {
                        holdView.zc_item_tag_image.setVisibility(View.VISIBLE);
                        holdView.zc_item_tag_image.setImageResource(R.drawable.default_sang_home);
                    }
                    holdView.zc_item_tag_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Re-reads totalNum from the list at click time using the bind-time
                            // position instead of countString. Totals of "100" or "1000" produce
                            // no toast, "10" explains the one-support-per-day rule, and any other
                            // total explains the reward.
                            if ("10".equals(list.get(position).getTotalNum())) {// 特筹
                                ShowFlagHelper.doShortToast(context, "10金币类众筹为特殊众筹，每人每天只有一次支持机会");
                            } else if ("100".equals(list.get(position).getTotalNum()) || "1000".equals(list.get(position).getTotalNum())) {

                            } else {
                                ShowFlagHelper.doShortToast(context, "该众筹为有赏众筹，中标者免费获得去见主播的飞机票或折现");
                            }

                        }
                    });
                }

            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up all child views once per inflated row so binding avoids repeated findViewById
     * calls; views built with isItem false keep every field null.
     */
    public class HoldView extends RecyclerView.ViewHolder {
        TextView collageTextView, ageTextView;

        TextView mcTextView, placeTextView;
        public TextView dateTextView, countTextView, contentTextView;

        public ImageView imageView;

        public View nowLayout;
        public View xyhmLayout;
        public TextView zc_item_error_over;
        /**
         * The message panel's text colors as inflated, used to restore the default after a bind
         * has changed them.
         */
        private ColorStateList errorOverColors;
        public TextView default_zc_d_date1, default_zc_d_date2, default_zc_d_date3;
        public TextView default_zc_d_num;
        public CircularImage circularImage;
        public ImageView zc_item_tag_image;

        public TextView zc_item_dist;


        private ImageView zc_item_tag_mc_image;
        private View zc_item_tag_mc_image_header;

        public HoldView(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                collageTextView = (TextView) itemView.findViewById(R.id.zc_item_collage);
                ageTextView = (TextView) itemView.findViewById(R.id.zc_item_age);
                mcTextView = (TextView) itemView.findViewById(R.id.zc_item_mc);
                placeTextView = (TextView) itemView.findViewById(R.id.zc_item_place);
                dateTextView = (TextView) itemView.findViewById(R.id.zc_item_date);
                countTextView = (TextView) itemView.findViewById(R.id.zc_item_count);
                contentTextView = (TextView) itemView.findViewById(R.id.zc_item_content);

                imageView = (ImageView) itemView.findViewById(R.id.zc_item_image);

                nowLayout = itemView.findViewById(R.id.zc_details_jx_nowlayout);
                xyhmLayout = itemView.findViewById(R.id.zc_details_jx_xyhmlayout);
                zc_item_error_over = (TextView) itemView.findViewById(R.id.zc_item_error_over);
                // Captured before any bind has altered the color, so it keeps the layout's own
                // default.
                errorOverColors = zc_item_error_over.getTextColors();

                default_zc_d_date1 = (TextView) itemView.findViewById(R.id.default_zc_d_date1);
                default_zc_d_date2 = (TextView) itemView.findViewById(R.id.default_zc_d_date2);
                default_zc_d_date3 = (TextView) itemView.findViewById(R.id.default_zc_d_date3);
                default_zc_d_num = (TextView) itemView.findViewById(R.id.default_zc_d_num);
                circularImage = (CircularImage) itemView.findViewById(R.id.zc_item_avater);
                // Starts as "default" so the avatar block in onBindViewHolder always finds a
                // non-null tag and loads the first URL it sees.
                circularImage.setTag("default");
                zc_item_dist = (TextView) itemView.findViewById(R.id.zc_item_dist);

                zc_item_tag_mc_image = (ImageView) itemView.findViewById(R.id.zc_item_tag_mc_image);
                zc_item_tag_image = (ImageView) itemView.findViewById(R.id.zc_item_tag_image);

                zc_item_tag_mc_image_header = itemView.findViewById(R.id.zc_item_tag_mc_image_header);
            }
        }
    }

}
