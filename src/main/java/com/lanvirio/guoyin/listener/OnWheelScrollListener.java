package com.lanvirio.guoyin.listener;

import com.lanvirio.guoyin.ui.view.WheelView;

/**
 * Wheel滚动时，开始或者停止滚动事件监听类
 */
public interface OnWheelScrollListener {
    /**
     * 在滚动开始时调用的方法
     * @param wheel
     *            当前轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 当滚动结束后调用的方法
     * @param wheel
     *            当前轮
     */
    void onScrollingFinished(WheelView wheel);
}
