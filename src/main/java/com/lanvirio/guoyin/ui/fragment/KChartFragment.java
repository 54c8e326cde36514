/*
 * Shows candlestick bars for one market and bar interval, reading bars first from KChartDB and
 * fetching from KChartServer only the part of the window the database does not cover. A load
 * window is 500 bars of the chosen interval ending at a given time. onSelected loads the window
 * ending now, and each footer refresh loads an older window. Server bars are saved to the database
 * and appended to the chart together with the cached bars. getPreDate and getNextDate step by one
 * bar interval; for minute and hour intervals they also turn off date display on the chart.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.os.Bundle;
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
import com.lanvirio.guoyin.chart.KChartView;
import com.lanvirio.guoyin.db.KChartDB;
import com.lanvirio.guoyin.net.server.KChartServer;
import com.lanvirio.guoyin.ui.entity.KChartEntity;
import com.lanvirio.guoyin.ui.entity.KLineEntity;
import com.lanvirio.guoyin.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KChartFragment extends BaseFragment {

    /**
     * Both arguments are read back in onCreate. lineType chooses the bar interval in every switch,
     * and any value not listed falls back to daily steps.
     */
    public static KChartFragment newInstance(String marketType, String lineType) {

        KChartFragment fragment = new KChartFragment();

        Bundle bundle = new Bundle();

        bundle.putString("marketType", marketType);
        bundle.putString("lineType", lineType);

        fragment.setArguments(bundle);

        return fragment;

    }

    private String marketType;
    private String lineType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        // lineType must also be non-null, because a switch on a null String throws
        // NullPointerException.
        marketType = getArguments().getString("marketType");
        lineType = getArguments().getString("lineType");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        // Inflated without a parent. getProgressLayout later casts this root to ProgressLayout, so
        // the layout's root element must be one.
        View rootView = View.inflate(getContext(), R.layout.fragment_kchart, null);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Bind(R.id.chart)
    KChartView chart;

    /**
     * Created on an onSelected while isFirst holds. requestServer reads it, so no load may run
     * before that.
     */
    private KChartDB db;

    /**
     * Stays true until a load finds cached rows or a server response with bars. While it is true,
     * each onSelected starts a fresh load.
     */
    private boolean isFirst = true;

    /**
     * Number of bars in a load window for every interval except month, which uses a fixed span of
     * 3000 days.
     */
    public static final int dataCount = 500;

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initData() {

        chart.setRefreshListener(new KChartView.KChartRefreshListener() {
            @Override
            public void onFooterRefresh(KChartView chart) {

                Date date = chart.getLastDataTime();
                if (date != null) {
                    // Steps back one bar interval from the time the chart reports. For min5 and a
                    // time of 10:00, the new window ends at 09:55 and starts 2500 minutes earlier.
                    // A null time means nothing is requested.
                    requestServer(getPreDate(date));
                }

            }
        });

    }

    @Override
    public void onSelected() {

        // Loads only while isFirst holds, and builds a new database handle for each such attempt.
        if (isFirst) {
            db = new KChartDB(marketType, lineType);

            requestServer(new Date());
        }

    }

    public void requestServer(Date date) {

        long start = date.getTime();

        // start moves back dataCount bars of the interval: for day and a date of now it becomes
        // 500 days earlier, for min60 500 hours earlier. Minute and hour intervals also hide dates
        // on the chart.
        switch (lineType) {

            case "day":
                start = date.getTime() - dataCount * DateUtils.oneDay;
                break;

            case "min5":
                start = date.getTime() - dataCount * 5 * DateUtils.oneMinute;
                chart.setShowDate(false);
                break;

            case "min15":
                start = date.getTime() - dataCount * 15 * DateUtils.oneMinute;
                chart.setShowDate(false);
                break;

            case "min30":
                start = date.getTime() - dataCount * 30 * DateUtils.oneMinute;
                chart.setShowDate(false);
                break;

            case "min60":
                start = date.getTime() - dataCount * DateUtils.oneHour;
                chart.setShowDate(false);
                break;

            case "week":
                start = date.getTime() - dataCount * 7 * DateUtils.oneDay;
                break;

            case "month":
                start = date.getTime() - 100 * 30 * DateUtils
                        .oneDay;
                break;

            default:
                start = date.getTime() - dataCount * DateUtils.oneDay;
                break;

        }

        // Cached bars between start and date are read first. They are appended to the chart on
        // every success path, whether or not the server is called.
        final List<KLineEntity> dbData = db.getKs(DateUtils.longTimeFormat.format(new Date(start)), DateUtils.longTimeFormat.format(date));

        if (!dbData.isEmpty()) {
            //数据库有数据

            String dbDate = dbData.get(dbData.size() - 1).datetime;

            Log.i("数据库中的date", dbDate);

            try {

                Date cachedDate;
                // A 10-character value is parsed as a date only with DateFormat; anything else is
                // parsed as a full timestamp with longTimeFormat.
                if (dbDate.length() == 10) {
                    cachedDate = DateUtils.DateFormat.parse(dbDate);
                } else {
                    cachedDate = DateUtils.longTimeFormat.parse(dbDate);
                }

                // start moves only for a cached time inside the window, and then to one bar after
                // it. For example, day bars cached up to yesterday make start today, so only the
                // missing tail is requested.
                if (cachedDate.getTime() <= date.getTime() && cachedDate.getTime() >= start) {
                    start = getNextDate(cachedDate).getTime();
                }

            } catch (ParseException e) {
                // On a parse failure start keeps its value, so the whole window is requested.
                e.printStackTrace();
            }

            isFirst = false;
        }


        // The content page is shown before the request so the chart's own loading indicator is
        // visible.
        showContentPage();

        chart.showLoading();

        // When the cache already reaches date (start is not before it), no request is made and
        // only cached bars are appended.
        if (start < date.getTime()) {

            new KChartServer().getChart(marketType, DateUtils.longTimeFormat.format(new Date(start)), DateUtils.longTimeFormat.format(date), lineType,
                    new Callback<KChartEntity>() {
                        @Override
                        public void onSuccess(KChartEntity response) {
                            // The view may be gone before the answer arrives.
                            if (chart == null) {
                                return;
                            }

                            if (response.kline != null && !response.kline.isEmpty()) {
                                final List<KLineEntity> lines = response.kline;

                                // New bars are stored before display, so a later load of the same
                                // window finds them in the cache.
                                db.save(lines);

                                chart.addFooterData(lines);

                                isFirst = false;

                                showContentPage();
                            }

                            // Cached bars are appended after the server bars on every success,
                            // even when the response holds none.
                            chart.addFooterData(dbData);

                        }

                        @Override
                        public void onFailure(int resultCode, String errorText) {
                            if (chart == null) {
                                return;
                            }

                            showToast(errorText);

                            // An error page with retry replaces only an empty chart; with bars
                            // already shown, the toast is the only feedback. Retry reloads the
                            // window ending now.
                            if (chart.isEmpty()) {
                                showErrorPage(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestServer(new Date());
                                    }
                                });
                            }

                        }

                        @Override
                        public void onFinish() {
                            // Runs after either outcome and ends the chart's footer refresh state.
                            if (chart != null) {
                                chart.refreshCompelete();
                            }
                        }
                    });

        } else {
            chart.refreshCompelete();
            chart.addFooterData(dbData);
        }

    }


    @Override
    protected ProgressLayout getProgressLayout() {
        return (ProgressLayout) getView();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets chart to null, so no chart call may run after this; the request
        // callbacks check for it.
        ButterKnife.unbind(this);
    }

    /**
     * Moves back one bar interval (a calendar month for month). Like requestServer, it also
     * switches date display off for minute and hour intervals.
     */
    public Date getPreDate(Date date) {

        long time = date.getTime();

        switch (lineType) {

            case "day":
                time -= DateUtils.oneDay;
                break;

            case "min5":
                time -= 5 * DateUtils.oneMinute;
                chart.setShowDate(false);
                break;

            case "min15":
                time -= 15 * DateUtils.oneMinute;
                chart.setShowDate(false);
                break;

            case "min30":
                time -= 30 * DateUtils.oneMinute;
                chart.setShowDate(false);
                break;

            case "min60":
                time -= DateUtils.oneHour;
                chart.setShowDate(false);
                break;

            case "week":
                time -= 7 * DateUtils.oneDay;
                break;

            case "month":
                time = addMonths(date, -1);
                break;

            default:
                time -= DateUtils.oneDay;
                break;

        }

        return new Date(time);
    }


    /**
     * The inverse of getPreDate. requestServer uses it to resume one bar after the last cached
     * row, with the same side effect on date display.
     */
    public Date getNextDate(Date date) {

        long time = date.getTime();

        switch (lineType) {

            case "day":
                time += DateUtils.oneDay;
                break;

            case "min5":
                time += 5 * DateUtils.oneMinute;
                chart.setShowDate(false);
                break;

            case "min15":
                time += 15 * DateUtils.oneMinute;
                chart.setShowDate(false);
                break;

            case "min30":
                time += 30 * DateUtils.oneMinute;
                chart.setShowDate(false);
                break;

            case "min60":
                time += DateUtils.oneHour;
                chart.setShowDate(false);
                break;

            case "week":
                time += 7 * DateUtils.oneDay;
                break;

            case "month":
                time = addMonths(date, 1);
                break;

            default:
                time += DateUtils.oneDay;
                break;

        }

        return new Date(time);

    }

    private static long addMonths(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

}
