/*
 * Feeds a ViewPager banner. Each page inflates an image layout, loads the entry's avatar URL
 * through the shared ImageLoader, and on tap opens either a web view or a detail screen. Entries
 * come from the list constructor or from setImagesList. The single-argument constructor instead
 * supplies one built-in entry whose account is "default", so tapping it goes to the web view.
 * Pages are created in instantiateItem and removed in destroyItem, and the pager matches each page
 * to its view by identity in isViewFromObject.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvoria.actions.R;
import com.talvoria.actions.pages.ShowBsrHomeZcAllDetailActivity;
import com.talvoria.actions.pages.ShowWebViewActivity;
import com.talvoria.entry.ShowNearPersonEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 首页广告
 * 
 */
public class IndexPageAdapter extends PagerAdapter {

    private Context mContext;
    private List<ShowNearPersonEntry> imagesList = null;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;

    /**
     * Builds a one-item list so the banner has a placeholder before real data is supplied. The
     * nickname becomes the web view title, and the avatar ID field holds the page address that a
     * tap opens.
     */
    public IndexPageAdapter(Context mContext) {
        this.mContext = mContext;
        this.imagesList = new ArrayList<ShowNearPersonEntry>();
        ShowNearPersonEntry entry = new ShowNearPersonEntry();
        entry.setAvatar("http://images.example/default_banner.jpg");
        entry.setNickname("示例社区");
        entry.setAvatarID("http://ads.example/advers?code=apphome");
        entry.setAccount("default");
        this.imagesList.add(entry);
        mInflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
    }

    public IndexPageAdapter(Context mContext, List<ShowNearPersonEntry> imagesList) {
        this.mContext = mContext;
        this.imagesList = imagesList;
        mInflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Only swaps the list reference. The pager re-queries getCount and rebuilds its pages only
     * after notifyDataSetChanged is called.
     */
    public void setImagesList(List<ShowNearPersonEntry> imagesList) {
        this.imagesList = imagesList;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public int getCount() {
        return imagesList == null ? 0 : imagesList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = mInflater.inflate(R.layout.home_ads_view, view, false);
        // 获取ImageView
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.ads_view);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Wraps the position into the list range; for example, position 4 with 3 entries gives
        // index 1. The image and the click handler both read this same entry.
        final int index = position % imagesList.size();
        imageView.setTag(imagesList.get(index).getAvatar());
        imageLoader.displayImage(imagesList.get(index).getAvatar(), imageView,
                ImageLoadOptions.getBannerDefaultOptions());
        ((ViewPager) view).addView(imageLayout, 0);

        // The listener captures index but reads the imagesList field when tapped, so after
        // setImagesList it looks up the new list at that index.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String activityId = imagesList.get(index).getAccount();
                //如果是default ，则跳转H5
                if ("default".equals(activityId)) {
                    // For an account of "default", the nickname is sent as the page title and the
                    // avatar ID as the address to load.
                    Intent intent = new Intent(mContext, ShowWebViewActivity.class);
                    intent.putExtra("FLAG_TITLE_NAME", imagesList.get(index).getNickname());
                    intent.putExtra("FLAG_URL_TAG", imagesList.get(index).getAvatarID());
                    mContext.startActivity(intent);
                } else {
                    // Any other account value is passed to the detail screen as the activity ID,
                    // with -1 in the tag extra.
                    Intent zcdetailsIntent = new Intent(mContext, ShowBsrHomeZcAllDetailActivity.class);
                    zcdetailsIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
                    zcdetailsIntent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
                    mContext.startActivity(zcdetailsIntent);
                }
            }
        });
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated layout itself as the page key, so plain equality
        // with the view decides whether the view belongs to the page.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
