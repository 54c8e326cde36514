/*
 * Footer for PtrFrameLayout that shows one centered line of text naming the load-more state. The
 * frame calls its PtrUIHandler methods as a pull goes through prepare, loading, complete and
 * reset, and each method chooses the string to show.
 */
package com.base.lib.view.PTRView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.lib.R;
import com.base.lib.view.PTRView.indicator.PtrIndicator;

/**
 * 上拉加载更多的尾部：一行文字显示当前状态
 */
public class PtrClassicDefaultFooter extends FrameLayout implements PtrUIHandler {
    private TextView mTitle;
    /**
     * This is the resource id now shown. It starts at 0, and resource ids are never 0, so the
     * first showText call always sets the text.
     */
    private int mTextRes;

    public PtrClassicDefaultFooter(Context context) {
        this(context, null);
    }

    public PtrClassicDefaultFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        // 15 dp converted to pixels; at density 2.0 this gives 30 px of padding above and below.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        mTitle.setPadding(0, padding, 0, padding);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(Color.DKGRAY);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showText(R.string.cube_ptr_pull_up_to_load);
    }

    private void showText(int res) {
        // The text is set only when the string changes, because onUIPositionChange calls this on
        // every move.
        if (res != mTextRes) {
            mTextRes = res;
            mTitle.setText(res);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        showText(R.string.cube_ptr_pull_up_to_load);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        showText(R.string.cube_ptr_pull_up_to_load);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        showText(R.string.cube_ptr_loading);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // 拉过加载线后提示松手
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // The limit is 1.2 times the footer height. With a 60 px footer the limit is 72 px, so
            // a pull of 70 shows pull-up text and a pull of 72 shows release-to-load text.
            showText(ptrIndicator.isOverOffsetToRefresh()
                    ? R.string.cube_ptr_release_to_load : R.string.cube_ptr_pull_up_to_load);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        showText(R.string.cube_ptr_load_complete);
    }
}
