/*
 * Vertical, centred two-line cell showing a weekday name over a date, whose background and text
 * colours follow the view's selected state. The constructor applies the unselected colours, and
 * setSelected repaints whenever the framework or a caller changes the state.
 */
package com.lanvirio.guoyin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvirio.guoyin.R;

/**
 * One day of the calendar's week row: the weekday name above the date. A selected day is drawn
 * highlighted.
 */
public class WeekView extends LinearLayout {
    private TextView tvWeek;
    private TextView tvDate;

    public WeekView(Context context) {
        // The shorter constructors chain to the three-argument one, so the layout is inflated and
        // coloured exactly once whichever is used.
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_week, this);
        tvWeek = (TextView) findViewById(R.id.tv_week);
        tvDate = (TextView) findViewById(R.id.tv_date);
        // Sets the unselected colours at creation, since until setSelected is first called nothing
        // else would colour the cell.
        showSelected(false);
    }

    public void setWeek(String week) {
        tvWeek.setText(week);
    }

    public void setDate(String date) {
        tvDate.setText(date);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so isSelected and drawable states agree with the colours showSelected
        // then applies.
        super.setSelected(selected);
        showSelected(selected);
    }

    private void showSelected(boolean selected) {
        int text = getResources().getColor(selected ? R.color.week_selected_text : R.color.week_text);
        setBackgroundColor(getResources().getColor(selected ? R.color.week_selected_bg : R.color.week_bg));
        tvWeek.setTextColor(text);
        tvDate.setTextColor(text);
    }
}
