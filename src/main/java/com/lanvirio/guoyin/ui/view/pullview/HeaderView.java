/*
 * Pull-to-refresh header that shows an animated GIF and a status line, driven by PtrFrameLayout's
 * UI callbacks. init inflates the loading layout and loads loading.gif from the assets. The
 * refresh callbacks change the text and start or pause the animation, and detaching from the
 * window recycles the drawable. Every use of the drawable is guarded, so a missing or unreadable
 * asset leaves the image empty while the text updates still run.
 */
package com.lanvirio.guoyin.ui.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.lib.view.PTRView.PtrFrameLayout;
import com.base.lib.view.PTRView.PtrUIHandler;
import com.base.lib.view.PTRView.indicator.PtrIndicator;
import com.lanvirio.guoyin.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HeaderView extends FrameLayout implements PtrUIHandler {
    private TextView tvStatus;
    private GifImageView image;
    private GifDrawable drawable;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final View view = View.inflate(getContext(), R.layout.layout_loading, null);
        this.addView(view);
        // findViewById searches the child that was just added, so these lookups must come after
        // addView.
        image = (GifImageView) findViewById(R.id.image);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        try {
            // On IOException the drawable stays null and the image keeps whatever the layout gives
            // it.
            drawable = new GifDrawable(getContext().getAssets(), "loading.gif");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (drawable != null) {
            image.setImageDrawable(drawable);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // The label depends on whether the frame is in pull-to-refresh mode: that mode uses the
        // string resource, and any other mode uses the literal label.
        if (frame.isPullToRefresh()) {
            tvStatus.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        } else {
            tvStatus.setText("下拉");
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (drawable != null) {
            drawable.start();
        }
        tvStatus.setText(R.string.cube_ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (drawable != null) {
            // When refresh ends the animation is paused rather than reset.
            drawable.pause();
        }
        tvStatus.setText(getResources().getString(R.string.cube_ptr_refresh_complete));
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (drawable != null) {
            // Frees the GIF's decoded data once the header leaves the window.
            drawable.recycle();
        }
    }
}
