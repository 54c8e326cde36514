/*
 * Shows a Sunday-first strip of seven days for the current week, with today marked, and a list of
 * calendar entries for the selected day loaded from the server. initData works out today's index,
 * builds the date strings for each column, loads today's entries and attaches click handlers that
 * reselect a column and reload for its date. Each request moves the progress layout through
 * loading, then empty, content or error, and an error's retry repeats the same date.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseFragment;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.CalenderServer;
import com.lanvirio.guoyin.ui.adapter.CalenderAdapter;
import com.lanvirio.guoyin.ui.entity.CalenderEntity;
import com.lanvirio.guoyin.ui.view.HomeListView;
import com.lanvirio.guoyin.ui.view.WeekView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历
 */

public class CalenderFragment extends BaseFragment {
    @Bind(R.id.listView)
    HomeListView listView;
    @Bind(R.id.ll_week)
    LinearLayout llWeek;
    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;
    /**
     * Index 0 is Sunday, matching the 0-6 value from getDay, and the strip's children are read in
     * this same order.
     */
    private String[] dayString = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private List<String> dayShortList = new ArrayList<>();
    private List<String> dayLongList = new ArrayList<>();
    /**
     * Index 0-6 of today's column, shared by dayString, dayShortList and dayLongList.
     */
    private int today;
    private CalenderServer server;
    private FinishListener listener;

    public void setFinishListener(FinishListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calender, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        server = new CalenderServer();
    }

    @Override
    protected void initData() {
        // today must be set before initDateString, because the date offsets are computed from it.
        today = getDay();
        initDateString();
        requestServer(dayLongList.get(today));
        // Each child is cast to WeekView and indexed into the seven-entry lists, so the strip must
        // hold at most seven WeekView children.
        for (int i = 0; i < llWeek.getChildCount(); i++) {
            final WeekView weekView = (WeekView) llWeek.getChildAt(i);
            weekView.setWeek(dayString[i]);
            weekView.setDate(dayShortList.get(i));
            if (i == today) {
                weekView.setWeek("今天");
                weekView.setSelected(true);
            }
            final int finalI = i;
            weekView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < llWeek.getChildCount(); j++) {
                        ((WeekView) llWeek.getChildAt(j)).setSelected(false);
                    }
                    ((WeekView) llWeek.getChildAt(finalI)).setSelected(true);
                    requestServer(dayLongList.get(finalI));
                }
            });
        }
        // The listener is only notified if it was set before initData runs.
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return progressLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public HomeListView getListView() {
        return listView;
    }

    public int getDay() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0-6; a
        // Wednesday gives 4 - 1 = 3.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 初始化日期字符串
     */
    public void initDateString() {
        SimpleDateFormat formatShortDate = new SimpleDateFormat("MM/dd");
        SimpleDateFormat formatLongDate = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date();
        long time = dt.getTime();
        long daytime = 24 * 60 * 60 * 1000;
        for (int i = 0; i < 7; i++) {
            // With today = 3, i = 0 gives offset -3 and i = 6 gives +3, so the lists cover Sunday
            // to Saturday of the current week.
            int dayOffset = i - today;
            long newtime = dayOffset * daytime + time;
            Date date = new Date(newtime);
            dayShortList.add(formatShortDate.format(date.getTime()));
            dayLongList.add(formatLongDate.format(date.getTime()));
        }
    }

    public void requestServer(final String date) {
        // The loading page is shown on every request, including clicks and error retries.
        showLoadingPage();
        server.getCalenderList(date, new Callback<List<CalenderEntity>>() {

            public void onSuccess(List<CalenderEntity> response) {
                // A null or empty response gets the empty page rather than an empty list.
                if (response == null || response.size() == 0) {
                    showEmptyPage();
                } else {
                    showContentPage();
                    // A new adapter replaces the previous day's list on each successful load.
                    listView.setAdapter(new CalenderAdapter(getContext(), response));
                }
            }

            public void onFailure(int resultCode, String errorText) {
                showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry captures the same date, so a failed day is reloaded rather
                        // than today.
                        requestServer(date);
                    }
                });
            }
        });
    }

    @Override
    public void onCancelRequest() {
        server.cancelAllRequest();
    }

    /**
     * Called once initData has filled in the week strip and started the first request.
     */
    public interface FinishListener {
        void onFinish();
    }
}
