package com.base.lib.view.PTRView;

import com.base.lib.view.PTRView.indicator.PtrIndicator;

/**
 * 刷新状态及UI更新
 */
public interface PtrUIHandler {
    /**
     * 刷新准备
     */
    public void onUIRefreshPrepare(PtrFrameLayout frame);
    /**
     * 刷新开始
     */
    public void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * 更新刷新时刷新布局位置
     */
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
    /**
     * 刷新完成
     */
    public void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * 重置
     */
    public void onUIReset(PtrFrameLayout frame);
}
