/*
 * Holds the pull distance and touch state that PtrFrameLayout reads and writes. onMove turns
 * finger travel into distance with resistance, and setHeaderHeight sets the limit that
 * isOverOffsetToRefresh checks.
 */
package com.base.lib.view.PTRView.indicator;

/**
 * 刷新头/加载尾的位置记录
 * 位置是内容被拉开的距离（下拉时向下，上拉时向上），总是 >= 0
 */
public class PtrIndicator {
    /**
     * 手指移动距离与内容移动距离之比（阻力）
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * 拉过头部高度的这个倍数后松手即刷新
     */
    private static final float RATIO_OF_HEADER_TO_REFRESH = 1.2f;

    private int mCurrentPos;
    private int mHeaderHeight;
    private int mOffsetToRefresh;
    private boolean mUnderTouch;
    private float mLastMoveY;
    /**
     * 上次移动中不足一像素的部分，留到下次，慢慢拉也能拉开
     */
    private float mRemainder;

    public void onPressDown(float y) {
        mUnderTouch = true;
        mLastMoveY = y;
        mRemainder = 0;
    }

    /**
     * 返回这次移动带阻力后的距离，向下为正
     */
    public int onMove(float y) {
        // Finger travel is divided by 1.7 and the leftover fraction is added. Two moves of 2 px
        // give 1.176 (step 1, remainder 0.176), then 1.353 (step 1, remainder 0.353).
        float offset = (y - mLastMoveY) / RESISTANCE + mRemainder;
        mLastMoveY = y;
        int step = (int) offset;
        mRemainder = offset - step;
        return step;
    }

    public void onRelease() {
        mUnderTouch = false;
    }

    public boolean isUnderTouch() {
        return mUnderTouch;
    }

    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
        // The limit is truncated: a 50 px header gives 60 px.
        mOffsetToRefresh = (int) (height * RATIO_OF_HEADER_TO_REFRESH);
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= mOffsetToRefresh;
    }

    public boolean isInStartPosition() {
        return mCurrentPos == 0;
    }
}
