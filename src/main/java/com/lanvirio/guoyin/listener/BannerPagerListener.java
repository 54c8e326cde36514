/*
 * Keeps a row of indicator dots in step with a banner ViewPager. When a page is selected, it
 * disables the previous dot and enables the dot for the new image.
 */
package com.lanvirio.guoyin.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BannerPagerListener implements ViewPager.OnPageChangeListener {
    private ArrayList<ImageView> imageViews;   // 用来放轮播的页面图片列表
    private LinearLayout llDotGroup;
    /**
     * Starts at 0, so the first dot must already be the enabled one before any page is selected.
     */
    private int preDotPosition = 0;
    public BannerPagerListener(ArrayList<ImageView> imageViews, LinearLayout llDotGroup) {
        this.imageViews = imageViews;
        this.llDotGroup = llDotGroup;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions run past the image count, so the index wraps; with 5 images, position 12
        // selects dot 2.
        int newPosition = position % imageViews.size();  // 模拟无限轮播的关键点
        llDotGroup.getChildAt(preDotPosition).setEnabled(false);
        llDotGroup.getChildAt(newPosition).setEnabled(true);
        preDotPosition = newPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
