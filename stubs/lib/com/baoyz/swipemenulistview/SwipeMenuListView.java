/*
 * Replacement for baoyz SwipeMenuListView (the library is not served from Maven Central): a
 * ListView whose rows open with a horizontal drag to show, at their right, the menu that the
 * SwipeMenuCreator made for the row's view type; tapping a menu item calls the
 * OnMenuItemClickListener with (adapter position, menu, item index), and the row closes unless it
 * returns true. One row is open at a time.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchState;
    private SwipeRow touchRow;
    private int touchRowStartOpen;
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // Rebinds the rows on screen, so they get the new creator's menus.
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void closeRow(SwipeRow row) {
        row.setOpen(0);
        if (openRow == row) {
            openRow = null;
        }
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_NONE;
        int position = pointToPosition((int) downX, (int) downY);
        View view = getChildAt(position - getFirstVisiblePosition());
        touchRow = view instanceof SwipeRow ? (SwipeRow) view : null;
        touchRowStartOpen = touchRow == null ? 0 : touchRow.open;
        if (openRow != null && openRow != touchRow) {
            closeRow(openRow);
        }
    }

    /**
     * Decides once per gesture whether it swipes a row (mostly horizontal) or scrolls the list;
     * a swipe cancels the list's own handling of the gesture.
     */
    private boolean checkSwipe(MotionEvent ev) {
        if (touchState == TOUCH_NONE && touchRow != null && touchRow.menuWidth() > 0) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                touchState = TOUCH_SWIPE;
                getParent().requestDisallowInterceptTouchEvent(true);
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            } else if (dy > touchSlop) {
                touchState = TOUCH_SCROLL;
            }
        }
        return touchState == TOUCH_SWIPE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkSwipe(ev)) {
                    touchRow.setOpen(touchRowStartOpen + (int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    touchState = TOUCH_NONE;
                    // Settles open when dragged past half the menu, else closed.
                    if (touchRow.open > touchRow.menuWidth() / 2) {
                        // The row snaps open or shut at once and only the drag distance counts,
                        // whereas the library's menu layout also opens on a fast fling and
                        // animates the move with a Scroller.
                        touchRow.setOpen(touchRow.menuWidth());
                        openRow = touchRow;
                    } else {
                        closeRow(touchRow);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Wraps each row view of the app's adapter in a SwipeRow with its menu.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new SwipeRow(getContext(), content);
            }
            // The creator may be set after the adapter; rows made before get their menu now.
            if (row.menu == null || row.creator != menuCreator) {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                setMenu(row, menu);
            }
            row.position = position;
            closeRow(row);
            return row;
        }

        private void setMenu(final SwipeRow row, SwipeMenu menu) {
            row.menu = menu;
            row.creator = menuCreator;
            row.menuLayout.removeAllViews();
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView view = new TextView(item.getContext());
                view.setGravity(Gravity.CENTER);
                view.setBackground(item.getBackground());
                view.setText(item.getTitle());
                if (item.getTitleSize() > 0) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                view.setTextColor(item.getTitleColor());
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener == null
                                || !onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
                            closeRow(row);
                        }
                    }
                });
                row.menuLayout.addView(view, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(android.database.DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    /**
     * A row: the app's row view and, to its right, the menu; opening by n pixels moves both left
     * by n, so n pixels of the menu show.
     */
    private static class SwipeRow extends FrameLayout {
        final View content;
        final LinearLayout menuLayout;
        SwipeMenu menu;
        SwipeMenuCreator creator;
        int position;
        int open;

        SwipeRow(Context context, View content) {
            super(context);
            this.content = content;
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            menuLayout = new LinearLayout(context);
            addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        int menuWidth() {
            return menuLayout.getMeasuredWidth();
        }

        void setOpen(int x) {
            x = Math.max(0, Math.min(x, menuWidth()));
            if (x != open) {
                int delta = open - x;
                open = x;
                content.offsetLeftAndRight(delta);
                menuLayout.offsetLeftAndRight(delta);
                invalidate();
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int width = right - left;
            int height = bottom - top;
            content.layout(-open, 0, width - open, height);
            menuLayout.layout(width - open, 0, width - open + menuWidth(), height);
        }
    }
}
