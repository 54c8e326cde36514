package com.lanvirio.guoyin.listener;

import com.lanvirio.guoyin.ui.view.WheelView;

/**
 * 当前值改变的监听类
 */
public interface OnWheelChangedListener {
    /**
     * 当前值改变时调用的方法
     *
     * @param wheel
     *            当前轮
     * @param oldValue
     *            上一个值
     * @param newValue
     *            当前值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
