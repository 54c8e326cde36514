/*
 * Feeds a ViewPager banner from a fixed list of ImageViews, using each ImageView as the page
 * itself, and opens the banner's detail screen on tap. The page at a position uses the ImageView
 * and the BannerEntity at the same index, so both lists must line up and the entity list must be
 * at least as long as the image list.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvirio.guoyin.ui.activity.BannerDetailActivity;
import com.lanvirio.guoyin.ui.entity.BannerEntity;

import java.util.ArrayList;

/**
 * banner adapter
 */
public class BannerAdapter extends PagerAdapter {
    private ArrayList<ImageView> listImageViews;
    private Context context;
    private ArrayList<BannerEntity> response;

    public BannerAdapter(ArrayList<ImageView> listImageViews, Context context, ArrayList<BannerEntity> response) {
        this.listImageViews = listImageViews;
        this.context = context;
        this.response = response;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching here is needed because instantiateItem adds the same ImageView again later,
        // and a view that still has a parent cannot be added.
        container.removeView(listImageViews.get(position % listImageViews.size()));
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = listImageViews.get(position % listImageViews.size());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerDetailActivity.startThisActivity(context, response.get(position % listImageViews.size()).getBannerId());
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // An empty image list gives zero pages, so no item is instantiated.
        return listImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
