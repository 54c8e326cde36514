/*
 * Both checks share one recursive scroll test over the content and its visible descendants, so
 * subclasses only add the two begin callbacks.
 */
package com.base.lib.view.PTRView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 默认的检查：内容已在顶部才能下拉刷新，已在底部才能上拉加载更多
 * 使用时只需实现 onRefreshBegin 和 onLoadMoreBegin
 */
public abstract class PtrDefaultHandlerWithLoadMore implements PtrHandlerWithLoadMore {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !canScroll(content, -1);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return !canScroll(content, 1);
    }

    /**
     * 内容或其中显示着的可滚动子View（如包在布局里的ListView）还能否向该方向滚动：-1 向上，1 向下
     */
    private static boolean canScroll(View view, int direction) {
        // Any visible descendant that can still scroll in that direction counts. A list wrapped
        // inside another layout therefore blocks the pull until the list reaches its end.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        // 列表的子View是各行，不再往里查
        if (view instanceof ViewGroup && !(view instanceof AbsListView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Invisible and gone children are skipped, since the user cannot scroll them.
                if (child.getVisibility() == View.VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
