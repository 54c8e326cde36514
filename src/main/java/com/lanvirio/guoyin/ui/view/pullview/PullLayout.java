/*
 * Pull-to-refresh container preset with the GIF HeaderView as its header, the library's classic
 * footer and a light gray background; every constructor runs the same setup.
 */
package com.lanvirio.guoyin.ui.view.pullview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.base.lib.view.PTRView.PtrClassicDefaultFooter;
import com.base.lib.view.PTRView.PtrFrameLayout;

public class PullLayout extends PtrFrameLayout {

    private HeaderView mHeader;

    private PtrClassicDefaultFooter mPtrClassicFooter;

    public PullLayout(Context context) {
        super(context);
        init();
    }

    public PullLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mHeader = new HeaderView(getContext());
        setHeaderView(mHeader);
        // The header and footer are registered as UI handlers as well as set as views, so they
        // receive the refresh callbacks that drive their text and animation.
        addPtrUIHandler(mHeader);

        mPtrClassicFooter = new PtrClassicDefaultFooter(getContext());
        setFooterView(mPtrClassicFooter);
        addPtrUIHandler(mPtrClassicFooter);
        this.setBackgroundColor(Color.parseColor("#e6e6e6"));
    }

    @Override
    public View getHeaderView() {
        // Returns the HeaderView created in init, typed as a plain View.
        return mHeader;
    }

}
