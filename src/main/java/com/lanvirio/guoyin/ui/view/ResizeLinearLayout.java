/*
 * Passes each size change of the layout on to one listener, after the LinearLayout's own handling,
 * so a screen can react when its height shrinks or grows back. With no listener set it acts as a
 * plain LinearLayout.
 */
package com.lanvirio.guoyin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports its size changes, e.g. when the soft keyboard shrinks the window.
 */
public class ResizeLinearLayout extends LinearLayout {

    private OnSizeChangedListener onSizeChangedListener;

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: setting another replaces it, and passing null stops the reports.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called only after super.onSizeChanged, so the listener sees the new size already
        // applied; w and h are the new size and oldw and oldh the previous one.
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
