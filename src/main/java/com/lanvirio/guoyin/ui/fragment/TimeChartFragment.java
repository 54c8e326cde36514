/*
 * Shows a TimeChart for one type and keeps it current in two ways: a full reload from
 * TimeChartServer every two minutes, and single points pushed in through onData. newInstance
 * stores the type and yesOpenPrice as arguments, and onCreate reads them back. initData makes the
 * first load with loading, empty and error pages. On success it starts the handler cycle, in which
 * each message calls requestServer and schedules the next. onDestroyView unbinds the chart and
 * clears pending messages, and each callback that touches the view first checks chart for null.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseFragment;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.chart.TimeChart;
import com.lanvirio.guoyin.net.server.TimeChartServer;
import com.lanvirio.guoyin.signal.hub.entity.MarketHubEntity;
import com.lanvirio.guoyin.ui.entity.TimeChartEntity;

public class TimeChartFragment extends BaseFragment {

    @Bind(R.id.chart)
    TimeChart chart;

    private String type = "";
    private float yesOpenPrice;

    /**
     * 120 * 1000 ms, so reloads come two minutes after the first successful load and every two
     * minutes after that.
     */
    private static final long delayMillis = 120 * 1000;

    // reloads the chart periodically
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestServer();
            // Rescheduled whatever requestServer returns, so the cycle stops only when
            // onDestroyView removes the messages.
            handler.sendEmptyMessageDelayed(1, delayMillis);
        }
    };

    public static TimeChartFragment newInstance(String type, float yesOpen) {
        TimeChartFragment fragment = new TimeChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putFloat("yesOpenPrice", yesOpen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so arguments must have been set, as
        // newInstance does; missing keys fall back to an empty type and 0.
        type = getArguments().getString("type", "");
        yesOpenPrice = getArguments().getFloat("yesOpenPrice", 0.f);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the root of fragment_time_chart must be a ProgressLayout for
        // getProgressLayout's cast.
        View view = View.inflate(getContext(), R.layout.fragment_time_chart, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected void initData() {
        showLoadingPage();
        // A new TimeChartServer is built for each request, here and in requestServer.
        TimeChartServer server = new TimeChartServer();
        server.getTimeChart(type, new Callback<TimeChartEntity>() {
            @Override
            public void onSuccess(TimeChartEntity response) {
                // The view may be gone (chart unbound, handler cleared) before the answer arrives.
                if (chart == null) {
                    return;
                }
                // TimeLine must be non-null; an empty list shows the empty page and starts no
                // polling.
                if (!response.TimeLine.isEmpty()) {
                    showContentPage();
                    chart.initData(response.TimeLine, response.startTime
                            , response.endTime, response.fristendTime, response.secondstartTime, yesOpenPrice);

                    // Polling starts only here, so an empty or failed first load schedules no
                    // reload; the error page's retry reruns initData.
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                } else {
                    showEmptyPage();
                }
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                if (chart == null) {
                    return;
                }
                showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        });
    }

    protected void requestServer() {
        TimeChartServer server = new TimeChartServer();
        server.getTimeChart(type, new Callback<TimeChartEntity>() {
            @Override
            public void onSuccess(TimeChartEntity response) {
                // Polling reloads never change the page state. Empty results and failures are
                // ignored and the previous chart stays, as are answers arriving after the view is
                // gone.
                if (chart != null && !response.TimeLine.isEmpty()) {
                    chart.initData(response.TimeLine, response.startTime
                            , response.endTime, response.fristendTime, response.secondstartTime, yesOpenPrice);
                    Log.i("刷新了", response.TimeLine.size() + "");

                }
            }

            @Override
            public void onFailure(int resultCode, String errorText) {

            }
        });
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return (ProgressLayout) getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The cycle stops together with the view; answers still in flight find chart null.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds one point from data.time and data.sell without a server round trip; calls while no view
     * is bound are dropped.
     */
    public void onData(MarketHubEntity data) {
        if (chart != null) {
            chart.addPoint(data.time, data.sell);
        }
    }
}
