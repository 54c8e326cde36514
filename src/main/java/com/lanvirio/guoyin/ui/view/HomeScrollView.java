/*
 * Vertical scroll container for a home screen that snaps to its top or its bottom and shares drags
 * with a nested HomeListView. Touch interception decides on each move whether this view or the
 * nested list handles the drag. onScrollChanged turns the scroll offset into a TOP, MIDDLE or
 * BOTTOM status and reports it to a listener. fixPosition snaps the offset after a finger lift or
 * a size change, and both the status and the snap compare the first child's height with this
 * view's height.
 */
package com.lanvirio.guoyin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class HomeScrollView extends ScrollView {

    /**
     * 滑到顶部
     */
    public static final int TOP = 0;

    /**
     * 滑到中间
     */
    public static final int MIDDLE = 1;

    /**
     * 滑到底部
     */
    public static final int BOTTOM = 2;

    /**
     * Drag directions stored in scrollStatus while intercepting; they are kept apart from the TOP,
     * MIDDLE and BOTTOM values held in status.
     */
    public static final int DOWN = 3;
    public static final int UP = 4;

    /**
     * 记录当前的状态
     */
    private int status = TOP;

    /**
     * 需要监听ScrollView的各种时刻
     */
    private onStatusChangeListener statusChangeListener;

    private HomeListView listView;

    /**
     * The distances add up absolute movement since the last ACTION_DOWN, so the
     * horizontal-versus-vertical test looks at the whole gesture rather than a single move event.
     */
    private float xDistance, yDistance, xLast, yLast;

    private int scrollStatus;

    public HomeScrollView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);

    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public HomeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public int getStatus() {
        return status;
    }

    public void setStatusChangeListener(onStatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    public void setScrollChild(HomeListView view) {
        this.listView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                if (xDistance > yDistance) {//如果水平方向滑动，则不拦截
                    return false;
                }
                // A downward finger movement drags content back toward the top, so the drag stays
                // with the list until the list reports that it is at its own top.
                if (curY > yLast) {
                    scrollStatus = DOWN;
                    if (listView != null && !listView.isOnTop()) {//如果listview没有滑动到顶部，则不拦截，交给listview处理
                        return false;
                    }
                } else {
                    scrollStatus = UP;
                    // While the view is at BOTTOM, upward drags are left to the children.
                    if (status == BOTTOM) return false;
                }
                // The early returns above skip these updates, so the next move event measures its
                // delta from the last position that got this far.
                xLast = curX;
                yLast = curY;
                break;
        }
        // Falling through leaves the final decision to ScrollView's own touch-slop logic.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The snap runs only on finger lift; every event still goes to ScrollView's normal
        // handling.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            fixPosition();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View childView = getChildAt(0);
        int lastStatus = status;
        // Bottom needs an exact match with the maximum offset: a 2000 px child in an 800 px view
        // is BOTTOM only at scrollY 1200, and any offset from 1 to 1199 is MIDDLE. A first child
        // must exist.
        if (getScrollY() == childView.getHeight() - getHeight()) {
            status = BOTTOM;
        } else if (getScrollY() == 0) {
            status = TOP;
        } else {
            status = MIDDLE;
        }
        // The listener fires only when the status changes, not on every scroll step.
        if (statusChangeListener != null&&lastStatus!=status) {
            statusChangeListener.onStatusChange(status);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private View contentView;

    public void setContentView(View v) {
        this.contentView = v;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (contentView != null) {
            // The content view is given exactly this view's height, so it fills one viewport of
            // the scroller; its parent must accept LinearLayout params.
            final LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight());
            // Posted so the new params are applied after the current size-change pass instead of
            // inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    contentView.setLayoutParams(lp);
                }
            });
            fixPosition();
        }

    }

    /**
     * 当滑动很小一段位置的时候，调整滚动到固定位置
     */
    public void fixPosition() {
        View childView = getChildAt(0);
        int scrollY = getScrollY();
        // The threshold is half the maximum offset: with a 2000 px child in an 800 px view,
        // scrollY below 600 snaps to the top and 600 or more snaps to the bottom.
        if (scrollY < (childView.getHeight() - getHeight()) / 2) {
            // Both scrolls are posted, so they run after the current touch or layout handling
            // finishes.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, 0);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    public static interface onStatusChangeListener {
        public void onStatusChange(int status);
    }
}
