/*
 * Draws a vertical picker that keeps the adapter's item views around currentItem and turns them by
 * touch or animation. Each measure and each draw rebuilds seven item views, three above and three
 * below the current one, into an unattached LinearLayout, gives them one common height and draws
 * them shifted by scrollingOffset. Drags, flings and animations all move the wheel through
 * doScroll, which turns the offset into whole item steps and fires change listeners as the current
 * item changes. Scroll listeners hear one start per turn from startScrolling and one finish from
 * finishScrolling.
 */
package com.lanvirio.guoyin.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.listener.OnWheelChangedListener;
import com.lanvirio.guoyin.listener.OnWheelClickedListener;
import com.lanvirio.guoyin.listener.OnWheelScrollListener;
import com.lanvirio.guoyin.ui.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. Shows the adapter's item views around the current item, which sits
 * between two lines in the middle; dragging or flinging turns the wheel and it settles on the
 * nearest item, tapping an item reports it to the clicking listeners.
 */
public class WheelView extends View {
    /**
     * Wheel height is this many items when the parent lets it choose, e.g. 5 × 100 px items gives
     * 500 px.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int itemHeight;
    /**
     * Pixels the current item is moved from the centre while turning, within half an item;
     * positive is downwards.
     */
    private int scrollingOffset;
    /**
     * Item views from firstItem on, built and laid out for each draw; it is never attached.
     */
    private final LinearLayout itemsLayout;
    private int firstItem;
    private final Paint linePaint = new Paint();

    private boolean isScrollingPerformed;
    private float downY;
    private float lastTouchY;
    private VelocityTracker velocityTracker;
    /**
     * The running animation, or null; onAnimationEnd compares against it to ignore animations that
     * were stopped.
     */
    private ValueAnimator scroller;
    /**
     * Animated value already applied, so each update scrolls only the difference since the last
     * one.
     */
    private int lastScrollValue;
    private final int touchSlop;
    private final int minFlingVelocity;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    /**
     * A data change re-measures and redraws, since item count and heights may differ afterwards.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(getResources().getColor(R.color.wheel_line));
        // Divider lines are 1 dp thick.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Detaches from the old adapter so it no longer triggers this wheel's relayout.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        stopAnimation();
        scrollingOffset = 0;
        // Keeps the index inside a shorter new list and fires change listeners, e.g. current 8
        // with 5 new items becomes 4.
        if (currentItem >= getItemsCount()) {
            setCurrentItem(getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Clamps into range; with no items min gives -1 and max then 0, so currentItem stays 0.
        // Listeners fire only when the index really changes, while the offset is always reset.
        index = Math.max(0, Math.min(index, getItemsCount() - 1));
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    /**
     * Turns the wheel to the item, animated or at once.
     */
    public void setCurrentItem(int index, boolean animated) {
        // itemHeight is 0 until the first measure, when there is no distance to animate, so the
        // jump is immediate.
        if (!animated || itemHeight == 0) {
            stopAnimation();
            setCurrentItem(index);
            return;
        }
        index = Math.max(0, Math.min(index, getItemsCount() - 1));
        startScrolling();
        // Distance to bring the target to the centre, e.g. current 5, target 7, item 100 px,
        // offset 0 gives -200, moving the wheel up two items; justify then settles any remainder.
        animateScroll((currentItem - index) * itemHeight - scrollingOffset, 400, true);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /**
     * Builds the item views from two above to two below the visible ones (empty items past the
     * ends), reusing the previous views, and lays them out at the given width.
     */
    private void buildItems(int width) {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            old.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        // 5 / 2 + 1 = 3, so indices currentItem - 3 to currentItem + 3 are built, one more on each
        // side than shown so turning never reveals a gap.
        int half = VISIBLE_ITEMS / 2 + 1;
        firstItem = currentItem - half;
        for (int i = firstItem, k = 0; i <= currentItem + half; i++, k++) {
            // Old views are reused by position k, not by item index, since the adapter rebinds
            // them.
            View convertView = k < old.size() ? old.get(k) : null;
            itemsLayout.addView(i >= 0 && i < getItemsCount()
                    ? viewAdapter.getItem(i, convertView, itemsLayout)
                    : viewAdapter.getEmptyItem(convertView, itemsLayout));
        }
        measureItems(width);
        // Every item gets the tallest one's height, e.g. an empty item is shorter than a text.
        int tallest = 0;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            tallest = Math.max(tallest, itemsLayout.getChildAt(i).getMeasuredHeight());
        }
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemsLayout.getChildAt(i).getLayoutParams().height = tallest;
        }
        // Measured again so the new fixed heights take effect before they are drawn or read.
        measureItems(width);
        itemHeight = tallest;
    }

    private void measureItems(int width) {
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // buildItems needs the width first, since itemHeight comes from measuring the items at it.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (viewAdapter != null) {
            buildItems(width);
        }
        setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewAdapter == null) {
            return;
        }
        // Rebuilt for each draw because the current item and adapter may have changed since the
        // last measure.
        buildItems(getWidth());
        float center = getHeight() / 2f;
        canvas.save();
        // Puts the current item's row (index 3 in the layout) across the centre, e.g. height 500,
        // item 100, offset 0 gives -100, so its top sits at 200 between the lines at 200 and 300.
        canvas.translate(0, center - itemHeight / 2f - (currentItem - firstItem) * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
    }

    /**
     * Moves the wheel by delta pixels; the current item changes each time the offset passes half
     * an item, and the wheel stops at the first and last items.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        scrollingOffset += delta;
        // Rounding turns the offset into whole items once it passes half an item, e.g. current 5,
        // item 100, offset 30 plus delta 40 gives 70, one step, so pos 4 and offset -30.
        int steps = Math.round(scrollingOffset / (float) itemHeight);
        // A positive offset, a downward drag, moves to smaller indices; the clamp stops the wheel
        // at the ends.
        int pos = Math.max(0, Math.min(currentItem - steps, count - 1));
        steps = currentItem - pos;
        int offset = scrollingOffset - steps * itemHeight;
        // Has to run before scrollingOffset is assigned, because setCurrentItem zeroes it.
        setCurrentItem(pos);
        // At the first or last item the wheel cannot be pulled beyond the end, so the overshoot is
        // dropped.
        if (pos == 0 && offset > 0 || pos == count - 1 && offset < 0) {
            offset = 0;
        }
        scrollingOffset = offset;
        invalidate();
    }

    private void startScrolling() {
        // The flag keeps listeners to one start per turn, however many moves or animations it
        // includes.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Settles on the nearest item.
     */
    private void justify() {
        if (scrollingOffset != 0) {
            // Animates back by the offset to centre the current item; when that ends
            // finishScrolling runs, not justify again.
            animateScroll(-scrollingOffset, 200, false);
        } else {
            finishScrolling();
        }
    }

    private void animateScroll(int distance, int duration, final boolean thenJustify) {
        stopAnimation();
        // ValueAnimator reports absolute values from 0, so the last value restarts at 0 for each
        // animation.
        lastScrollValue = 0;
        scroller = ValueAnimator.ofInt(0, distance).setDuration(duration);
        scroller.setInterpolator(new DecelerateInterpolator());
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                doScroll(value - lastScrollValue);
                lastScrollValue = value;
            }
        });
        scroller.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A stopped animation is no longer the scroller and ends nothing.
                if (animation != scroller) {
                    return;
                }
                scroller = null;
                if (thenJustify) {
                    justify();
                } else {
                    finishScrolling();
                }
            }
        });
        scroller.start();
    }

    private void stopAnimation() {
        if (scroller != null) {
            ValueAnimator animator = scroller;
            // Cleared before cancel because cancel reports the end to the listeners, and
            // onAnimationEnd must then see the animator is no longer current.
            scroller = null;
            animator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still consumes the event so the gesture is not passed on to other views while the wheel
        // cannot turn.
        if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running turn without finishing it, so isScrollingPerformed stays set and
                // lifting the finger settles the wheel rather than counting as a tap.
                stopAnimation();
                downY = lastTouchY = event.getY();
                // Keeps the parent from taking the vertical drag as its own scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within the touch slop are ignored until a turn starts, so a slightly shaky
                // tap still counts as a click.
                if (!isScrollingPerformed && Math.abs(event.getY() - downY) < touchSlop) {
                    break;
                }
                startScrolling();
                int delta = (int) (event.getY() - lastTouchY);
                // Advances only by the whole-pixel part that was scrolled, so fractions carry into
                // the next move instead of being lost.
                lastTouchY += delta;
                doScroll(delta);
                break;
            case MotionEvent.ACTION_UP:
                if (!isScrollingPerformed) {
                    // Rows from the centre, rounded, e.g. height 500, item 100, y 420 gives 1.7,
                    // so 2 below the current item; taps on empty rows past the ends are ignored.
                    int index = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    if (index >= 0 && index < getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                } else {
                    // Pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // A quarter second of travel, e.g. 2000 px/s turns 500 px over 500 ms,
                        // clamped at the ends by doScroll, then justify settles the offset.
                        animateScroll((int) (velocity * 0.25f), 500, true);
                    } else {
                        justify();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    // A cancelled drag settles on the nearest item like a slow release.
                    justify();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so its updates no longer drive a wheel that has left the window.
        stopAnimation();
    }
}
