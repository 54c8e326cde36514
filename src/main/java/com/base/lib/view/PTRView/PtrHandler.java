package com.base.lib.view.PTRView;

import android.view.View;

/**
 * 下拉刷新及刷新状态检查
 * 实现要刷新的UI及更新方式
 * 及内容View和刷新头
 */
public interface PtrHandler {
    /**
     * 若内容View为RecyclerView、GridView、ListViewView 须用该方法检查，是否可以下拉刷新
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);
    /**
     *下拉刷新
     */
    public void onRefreshBegin(final PtrFrameLayout frame);

}
