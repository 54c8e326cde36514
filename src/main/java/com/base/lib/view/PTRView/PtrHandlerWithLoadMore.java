package com.base.lib.view.PTRView;

import android.view.View;

/**
 * 上拉加载更多及加载更多处理状态
 * 实现要刷新的UI及更新方式
 * 及内容View和加载头
 */
public interface PtrHandlerWithLoadMore extends PtrHandler {
    /**
     * 若内容View为RecyclerView、GridView、ListViewView 须用该方法检查，是否可以上拉加载更多
     */
    public boolean checkCanDoLoadMore(final PtrFrameLayout frame, final View content, final View footer);
    /**
     *上拉加载更多
     */
    public void onLoadMoreBegin(final PtrFrameLayout frame);
}
