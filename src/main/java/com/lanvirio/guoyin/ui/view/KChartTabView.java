/*
 * Tab strip for a chart screen that switches between MACD, KDJ, RSI and BOLL indicator tabs and
 * toggles the screen orientation. Construction inflates the tab layout, binds its views, marks
 * MACD as selected and sends every tab click to onClick. A click selects one tab row, shows its
 * matching indicator view, hides the other three and passes a tab number to the listener. The
 * full-screen button flips the activity between landscape and portrait, and touches inside the
 * strip stop ancestors from intercepting.
 */
package com.lanvirio.guoyin.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class KChartTabView extends RelativeLayout implements View.OnClickListener {


    @Bind(R.id.view_macd)
    View viewMacd;
    @Bind(R.id.rl_macd)
    RelativeLayout rlMacd;
    @Bind(R.id.view_kdj)
    View viewKdj;
    @Bind(R.id.rl_kdj)
    RelativeLayout rlKdj;
    @Bind(R.id.view_rsi)
    View viewRsi;
    @Bind(R.id.rl_rsi)
    RelativeLayout rlRsi;
    @Bind(R.id.view_boll)
    View viewBoll;
    @Bind(R.id.rl_boll)
    RelativeLayout rlBoll;
    @Bind(R.id.tv_fullScreen)
    TextView tvFullScreen;

    /**
     * Optional: clicks still switch tabs when no listener is set.
     */
    private TabSelectListener listener = null;

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public KChartTabView(Context context) {
        super(context);
        init();
    }

    public KChartTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KChartTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View tabLayout = View.inflate(getContext(), R.layout.layout_tab, null);
        // Full-width, wrap-height params for the inflated tab layout inside this RelativeLayout.
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabLayout.setLayoutParams(lp);
        this.addView(tabLayout);
        // Binding must follow addView, because the lookups search this view's children.
        ButterKnife.bind(this);
        // MACD starts selected, but only its selection state is set here and no listener call is
        // made.
        rlMacd.setSelected(true);
        rlKdj.setOnClickListener(this);
        rlMacd.setOnClickListener(this);
        rlRsi.setOnClickListener(this);
        rlBoll.setOnClickListener(this);
        tvFullScreen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab case sets the selection and visibility of all four tabs so that exactly one is
        // active afterwards, then reports 1 for MACD, 2 for KDJ, 3 for RSI or 4 for BOLL.
        switch (v.getId()) {
            case R.id.rl_macd:
                rlKdj.setSelected(false);
                rlRsi.setSelected(false);
                rlMacd.setSelected(true);
                rlBoll.setSelected(false);
                viewKdj.setVisibility(GONE);
                viewMacd.setVisibility(VISIBLE);
                viewRsi.setVisibility(GONE);
                viewBoll.setVisibility(GONE);
                if (listener != null) {
                    listener.onTabSelected(1);
                }
                break;
            case R.id.rl_kdj:
                rlKdj.setSelected(true);
                rlRsi.setSelected(false);
                rlMacd.setSelected(false);
                rlBoll.setSelected(false);
                viewKdj.setVisibility(VISIBLE);
                viewMacd.setVisibility(GONE);
                viewRsi.setVisibility(GONE);
                viewBoll.setVisibility(GONE);
                if (listener != null) {
                    listener.onTabSelected(2);
                }
                break;
            case R.id.rl_rsi:
                rlKdj.setSelected(false);
                rlRsi.setSelected(true);
                rlMacd.setSelected(false);
                rlBoll.setSelected(false);
                viewKdj.setVisibility(GONE);
                viewMacd.setVisibility(GONE);
                viewRsi.setVisibility(VISIBLE);
                viewBoll.setVisibility(GONE);
                if (listener != null) {
                    listener.onTabSelected(3);
                }
                break;
            case R.id.rl_boll:
                rlKdj.setSelected(false);
                rlRsi.setSelected(false);
                rlMacd.setSelected(false);
                rlBoll.setSelected(true);
                viewKdj.setVisibility(GONE);
                viewMacd.setVisibility(GONE);
                viewRsi.setVisibility(GONE);
                viewBoll.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onTabSelected(4);
                }
                break;
            case R.id.tv_fullScreen:
                // The context must be an Activity; the cast fails for any other context.
                Activity activity = (Activity) getContext();
                // Orientation is read from the current configuration, so each tap flips it:
                // portrait goes to landscape, and any other orientation goes to sensor-driven
                // portrait.
                boolean isVertical = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if (isVertical) {//横屏
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                break;
        }
    }

    /**
     * Receives the tab number from 1 to 4 that onClick picks.
     */
    public interface TabSelectListener {
        void onTabSelected(int tabSelectType);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called for every event that reaches this view, so a scrolling ancestor cannot take over
        // a gesture that starts on the tabs; the request passes up through all ancestors.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
