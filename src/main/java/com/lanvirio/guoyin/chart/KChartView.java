/*
 * Extends the base K-line chart with a period tab strip, a loading view and paging of candle data.
 * A touch that reaches the left side asks the listener for more data through onFooterRefresh, and
 * a flag blocks further requests until refreshCompelete is called, which also hides the loading
 * view. Loaded candles go into the shared datas list: footer loads at index 0 and header loads at
 * the end, and the two time getters read those two ends.
 */
package com.lanvirio.guoyin.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvirio.guoyin.ui.entity.KLineEntity;
import com.lanvirio.guoyin.ui.view.KChartTabView;
import com.lanvirio.guoyin.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class KChartView extends BaseKChart {
    private KChartRefreshListener refreshListener;
    /**
     * True from a footer request until refreshCompelete; also reset after inflation.
     */
    private boolean isRefreshing = false;
    protected KChartTabView tabView;
    private View loadingView;

    public KChartView(Context context) {
        super(context);
    }

    public KChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRefreshListener(KChartRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must put the tab strip as child 0 and the loading view as child 1; any other
        // view at child 0 makes the cast throw.
        loadingView = getChildAt(1);
        tabView = (KChartTabView) getChildAt(0);
        tabView.setOnTabSelectListener(new KChartTabView.TabSelectListener() {
            @Override
            public void onTabSelected(int type) {
                // A tab pick changes only the sub-chart type; invalidate redraws with it.
                childType = type;
                invalidate();
            }
        });
        isRefreshing = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The tab strip's height plus 1 dp is stored before super runs. The strip is moved after
        // super, using kh and topPadding as they stand once super returns.
        kSpace = tabView.getMeasuredHeight() + dp2px(1);
        super.onSizeChanged(w, h, oldw, oldh);
        tabView.setTranslationY(kh + topPadding);
    }

    @Override
    public void onLeftSide() {
        // isRefreshing stops repeat requests while one is pending; only refreshCompelete clears
        // it. It is set before the listener runs, since a load served from the cache completes
        // within the call.
        if (!isRefreshing && refreshListener != null) {
            isRefreshing = true;
            refreshListener.onFooterRefresh(KChartView.this);
        }
    }

    @Override
    public void onRightSide() {

    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    public void refreshCompelete() {
        isRefreshing = false;
        hideLoading();
    }

    public Date getFristDataTime() {
        // Reads the end of datas that addHeaderData appends to; returns null when the list is
        // empty or the time can't be parsed.
        if (!datas.isEmpty()) {
            try {
                String s = datas.get(datas.size() - 1).datetime;
                // Date-only strings take the short format, as in getLastDataTime.
                return s.length()==10?DateUtils.DateFormat.parse(s):DateUtils.longTimeFormat.parse(s);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Date getLastDataTime() {
        if (!datas.isEmpty()) {
            try {
                // Index 0 is where addFooterData inserts, so this reads the most recently
                // prepended candle.
                String s = datas.get(0).datetime;
                return s.length()==10?DateUtils.DateFormat.parse(s):DateUtils.longTimeFormat.parse(s);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void addHeaderData(List<KLineEntity> data) {
        if (data != null && !data.isEmpty()) {
            datas.addAll(data);
            notifyLine();
        }
    }

    public void addFooterData(List<KLineEntity> data) {
        if (data != null && !data.isEmpty()) {
            // Prepends the whole batch in its own order, ahead of the existing candles.
            datas.addAll(0, data);
            notifyLine();
        }
    }

    public interface KChartRefreshListener {
        void onFooterRefresh(KChartView chartView);
    }

    public boolean isEmpty() {
        return datas.isEmpty();
    }
}
