package com.lanvirio.guoyin.listener;

import com.lanvirio.guoyin.ui.view.WheelView;

/**
 * 由点击触发的事件监听类
 *
 */
public interface OnWheelClickedListener {
    /**
     * 项目被点击时调用的方法
     *
     * @param wheel
     *            当前轮
     * @param itemIndex
     *            点击项的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
