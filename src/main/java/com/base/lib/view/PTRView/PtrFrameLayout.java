/*
 * Moves the header or footer together with the content by a pull distance kept in a PtrIndicator,
 * and runs a small state machine. A pull away from zero enters PREPARE, a release past the limit
 * enters LOADING, refreshComplete sets COMPLETE, and a return to zero goes back to INIT.
 * dispatchTouchEvent turns finger travel into movePos calls, and releases and completions animate
 * the position through movePos as well. onLayout places the views from the same position, so a
 * relayout keeps them where they were moved.
 */
package com.base.lib.view.PTRView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.base.lib.view.PTRView.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载更多的容器
 * 子View：刷新头（setHeaderView）、加载尾（setFooterView）和一个内容View（布局里的子View）
 * 下拉时头部和内容一起下移，上拉时内容和尾部一起上移；拉过头部（尾部）高度的1.2倍松手即开始刷新（加载），
 * 完成后调用 refreshComplete 收回。头尾若要跟随状态，须再用 addPtrUIHandler 注册
 */
public class PtrFrameLayout extends ViewGroup {
    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    private static final int DURATION_TO_BACK = 200;
    private static final int DURATION_TO_CLOSE = 800;

    private View mHeaderView;
    private View mFooterView;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();
    private final PtrIndicator mIndicator = new PtrIndicator();
    private byte mStatus = PTR_STATUS_INIT;
    /**
     * 当前拉开的是加载尾（上拉），否则是刷新头（下拉）；只在回到起始位置后才改变
     */
    private boolean mLoadMore;
    /**
     * 这次触摸已在拉动，子View已收到 ACTION_CANCEL
     */
    private boolean mPulling;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderView(View header) {
        // The old view is removed and the new one added as a child; this identity is how
        // getContentView tells the header apart from the content.
        mHeaderView = replaceChild(mHeaderView, header);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setFooterView(View footer) {
        mFooterView = replaceChild(mFooterView, footer);
    }

    private View replaceChild(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            addView(view);
        }
        return view;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    /**
     * false：松手后才刷新，拉过刷新线时不立即刷新
     */
    public boolean isPullToRefresh() {
        return false;
    }

    /**
     * 刷新或加载结束：通知头尾，并收回
     */
    public void refreshComplete() {
        // Only a running refresh or load can be completed; calls in any other state are ignored.
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler handler : mUIHandlers) {
            if (isFor(handler)) handler.onUIRefreshComplete(this);
        }
        // While the finger is still down the view stays open. The close then happens in onRelease,
        // which uses the longer close duration for COMPLETE.
        if (!mIndicator.isUnderTouch()) {
            animateTo(0, DURATION_TO_CLOSE);
        }
    }

    /**
     * 头部只收下拉的通知，尾部只收上拉的通知，其他的都收
     */
    private boolean isFor(PtrUIHandler handler) {
        if (handler == mHeaderView) return !mLoadMore;
        if (handler == mFooterView) return mLoadMore;
        return true;
    }

    private void prepare() {
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : mUIHandlers) {
            if (isFor(handler)) handler.onUIRefreshPrepare(this);
        }
    }

    private void startLoading() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : mUIHandlers) {
            if (isFor(handler)) handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler == null) {
            return;
        }
        // This cast holds because mLoadMore is set true only in canPull, and canPull first checks
        // that the handler is a PtrHandlerWithLoadMore.
        if (mLoadMore) {
            ((PtrHandlerWithLoadMore) mPtrHandler).onLoadMoreBegin(this);
        } else {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void tryReset() {
        // A reset needs position zero and is never done during LOADING, so a refresh still running
        // keeps its state even when pushed back to the start.
        if (mIndicator.isInStartPosition() && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler handler : mUIHandlers) {
                if (isFor(handler)) handler.onUIReset(this);
            }
        }
    }

    /**
     * 移到拉开 pos 像素的位置
     */
    private void movePos(int pos) {
        int from = mIndicator.getCurrentPosY();
        if (pos == from) {
            return;
        }
        mIndicator.setCurrentPos(pos);
        // delta is how much the pull grew. A load-more pull moves the content and footer up by
        // delta, and a refresh pull moves the header and content down by it. For example, going
        // from 40 to 55 moves the footer by -15.
        int delta = pos - from;
        View content = getContentView();
        if (mLoadMore) {
            offset(content, -delta);
            offset(mFooterView, -delta);
        } else {
            offset(mHeaderView, delta);
            offset(content, delta);
        }
        invalidate();
        // Leaving position zero while in INIT is what enters PREPARE, and this happens before the
        // handlers hear the new position.
        if (from == 0 && mStatus == PTR_STATUS_INIT) {
            prepare();
        }
        for (PtrUIHandler handler : mUIHandlers) {
            if (isFor(handler)) handler.onUIPositionChange(this, mIndicator.isUnderTouch(), mStatus, mIndicator);
        }
        // Run after every move, so an animation that reaches zero returns the status to INIT and
        // resets the handlers.
        tryReset();
    }

    private static void offset(View view, int delta) {
        if (view != null) {
            view.offsetTopAndBottom(delta);
        }
    }

    private void animateTo(int pos, int duration) {
        // A new animation replaces any running one. If the view is already at the target, no
        // animator is made and only the reset check runs.
        cancelAnimation();
        if (pos == mIndicator.getCurrentPosY()) {
            tryReset();
            return;
        }
        mAnimator = ValueAnimator.ofInt(mIndicator.getCurrentPosY(), pos).setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePos((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void onRelease() {
        // A release in PREPARE at or past 1.2 times the header height starts loading. A release
        // short of that, or during COMPLETE, goes back to zero.
        if (mStatus == PTR_STATUS_PREPARE && mIndicator.isOverOffsetToRefresh()) {
            startLoading();
        }
        if (mStatus == PTR_STATUS_LOADING) {
            // While loading, the view rests at exactly the header or footer height. For example, a
            // release at 90 px with a 60 px header animates back to 60.
            animateTo(mIndicator.getHeaderHeight(), DURATION_TO_BACK);
        } else {
            animateTo(0, mStatus == PTR_STATUS_COMPLETE ? DURATION_TO_CLOSE : DURATION_TO_BACK);
        }
    }

    /**
     * 能否从起始位置向这个方向拉；能则记下方向和对应头尾的高度
     */
    private boolean canPull(boolean down, View content) {
        if (down) {
            if (mHeaderView == null || !mPtrHandler.checkCanDoRefresh(this, content, mHeaderView)) {
                return false;
            }
        } else if (mFooterView == null || !(mPtrHandler instanceof PtrHandlerWithLoadMore)
                || !((PtrHandlerWithLoadMore) mPtrHandler).checkCanDoLoadMore(this, content, mFooterView)) {
            return false;
        }
        // The direction is fixed only here, when pulling away from zero, and the refresh limit
        // comes from the height of the matching header or footer.
        mLoadMore = !down;
        mIndicator.setHeaderHeight(down ? mHeaderView.getHeight() : mFooterView.getHeight());
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getContentView();
        if (!isEnabled() || content == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIndicator.onPressDown(e.getY());
                mPulling = false;
                // 正在弹回时按下，接着从当前位置拉
                if (mStatus == PTR_STATUS_PREPARE) {
                    cancelAnimation();
                }
                super.dispatchTouchEvent(e);
                // Returning true after the children have seen the press keeps the rest of the
                // gesture coming to this view, even if no child takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = mIndicator.onMove(e.getY());
                // 刷新中或刚完成时，触摸交给内容（开始拉后才进入刷新的除外）
                if (mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_LOADING && !mPulling) {
                    break;
                }
                int pos = mIndicator.getCurrentPosY();
                // At the start position a move is taken only when canPull allows that direction. A
                // move whose resistance-scaled distance is zero is ignored.
                if (pos == 0 && (dy == 0 || !canPull(dy > 0, content))) {
                    // If this gesture has already pulled, the children were cancelled, so the
                    // event is consumed instead of reaching them again.
                    if (mPulling) return true;
                    break;
                }
                if (!mPulling) {
                    mPulling = true;
                    // The children get one ACTION_CANCEL copy of this event, so any press or
                    // scroll they began ends before the content moves.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // Finger travel is reversed for a load-more pull, and the position is clamped at
                // zero. For example, at 10 with a move of -15 the position becomes 0, not -5.
                movePos(Math.max(0, pos + (mLoadMore ? -dy : dy)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIndicator.onRelease();
                // Only a release away from the start runs onRelease, so a plain tap never starts
                // loading.
                if (!mIndicator.isInStartPosition()) {
                    onRelease();
                }
                if (mPulling) {
                    mPulling = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * 头、尾以外的第一个子View
     */
    private View getContentView() {
        // Any further children that are neither header nor footer are not moved by pulls.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pos = mIndicator.getCurrentPosY();
        // Only one of down and up is nonzero. down shifts the header and content by a refresh
        // pull, and up lifts the content and footer by a load-more pull.
        int down = mLoadMore ? 0 : pos;
        int up = mLoadMore ? pos : 0;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        if (mHeaderView != null) {
            mHeaderView.layout(left, top + down - mHeaderView.getMeasuredHeight(), left + mHeaderView.getMeasuredWidth(), top + down);
        }
        View content = getContentView();
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin + down - up;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
        }
        if (mFooterView != null) {
            mFooterView.layout(left, bottom - up, left + mFooterView.getMeasuredWidth(), bottom - up + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 直接到终点，不让头尾停在半路
        if (mAnimator != null) {
            // end() is used, not cancel(), so the final update runs movePos at the target and the
            // status settles.
            mAnimator.end();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
