/*
 * Draws an intraday price chart: an orange line of trade prices and a green line of average prices
 * over a six-row grid, with value labels and the session's start and end times. The public
 * initData stores the session times and base price, then the private initData sets each point's x
 * from its timestamp and fits a y range centred on the base price. Size changes, refreshLastPoint
 * and addPoint rerun that layout on the kept list. A long press, tracked through a
 * GestureDetector, selects the nearest point, draws a crosshair with its time and shows its values
 * in the top strip.
 */
package com.lanvirio.guoyin.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.entity.TimeLineEntity;
import com.lanvirio.guoyin.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeChart extends View implements GestureDetector.OnGestureListener {
    private List<TimeLineEntity> datas;
    private float valueStart, valueMax, valueMin;
    /**
     * Plot height in pixels (the view height less both paddings) and full view width; onDraw skips
     * drawing while either is 0.
     */
    private int h = 0;
    private int w = 0;
    /**
     * These are given in dp here and turned into pixels once in init, so init must run only once
     * per view or they are scaled twice.
     */
    private int topPadding = 15, bottomPadding = 15;
    private int gridRows = 6, gridColumns = 1;

    private Paint greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint orangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private PointF startPoint;
    private float scaleY = 1f;
    private float textSzie = 10;
    /**
     * Point timestamps and session bounds must match this pattern; it parses with the default
     * locale.
     */
    SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat fshortTime = new SimpleDateFormat("HH:mm");

    private GestureDetectorCompat mDetector;
    private boolean isLongPress = false;

    private int selectedIndex;
    /**
     * The session bounds and the break between two sessions, in sdfParse format; only the public
     * initData sets them.
     */
    private String startTime, endTime, fristendTime, secondstartTime;

    public TimeChart(Context context) {
        super(context);
        datas = new ArrayList<>();
        init();
    }

    public TimeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        datas = new ArrayList<>();
        init();
    }

    public TimeChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        datas = new ArrayList<>();
        init();
    }

    public void setValueStart(float valueStart) {
        this.valueStart = valueStart;
    }

    private void init() {
        mDetector = new GestureDetectorCompat(getContext(), this);
        redPaint.setColor(getResources().getColor(R.color.red_add));
        redPaint.setStrokeWidth(dp2px(1));
        topPadding = dp2px(topPadding);
        bottomPadding = dp2px(bottomPadding);
        textSzie = sp2px(textSzie);
        gridPaint.setColor(Color.parseColor("#353941"));
        gridPaint.setStrokeWidth(dp2px(1f));
        textPaint.setColor(Color.parseColor("#B1B2B6"));
        textPaint.setTextSize(textSzie);
        textPaint.setStrokeWidth(dp2px(0.5f));
        greenPaint.setColor(Color.parseColor("#90A901"));
        greenPaint.setStrokeWidth(dp2px(0.5f));
        greenPaint.setTextSize(textSzie);
        orangePaint.setColor(Color.parseColor("#FF6600"));
        orangePaint.setStrokeWidth(dp2px(0.5f));
        orangePaint.setTextSize(textSzie);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so onLongPress can set isLongPress before the move
        // handling below. Returning true keeps move and up events coming even though the gesture
        // callbacks return false.
        mDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startPoint = new PointF(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && isLongPress) {
                    calculateSelectedX(event.getX());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isLongPress = false;
                invalidate();
                break;

        }
        return true;
    }

    private void calculateSelectedX(float x) {
        if (datas.isEmpty()) {
            return;
        }
        // Maps x linearly onto the index range, with the last point's x as the right end, and
        // rounds. With 241 points ending at x = 480, a touch at x = 100 gives 100 / 480 * 240 +
        // 0.5 = 50.5, so index 50. If the last x is 0 the division yields NaN or infinity, which
        // the int cast and the clamps below turn into 0 or the last index.
        selectedIndex = (int) (x * 1f / (datas.get(datas.size() - 1).x) * (datas.size() - 1) + 0.5f);
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex > datas.size() - 1) {
            selectedIndex = datas.size() - 1;
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.h = h - topPadding - bottomPadding;
        this.w = w;

        // x positions depend on the width, so a new size reruns the layout on the kept list.
        if (!datas.isEmpty()) {
            initData(null);
        }
    }

    public void initData(List<TimeLineEntity> data, String startTime, String endTime, String fristendTime, String secondstartTime, float yesOpenPrice) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.fristendTime = fristendTime;
        this.secondstartTime = secondstartTime;
        setValueStart(yesOpenPrice);
        initData(data);
    }

    private void initData(List<TimeLineEntity> data) {
        valueMax = Float.MIN_VALUE;
        valueMin = Float.MAX_VALUE;
        if (data != null) {
            // null means keep the current list and only recompute the x positions and the value
            // range.
            this.datas.clear();
            this.datas.addAll(data);
        }

        if (datas.isEmpty()) {
            // No points yet, e.g. before the first trade of the day: nothing to lay out.
            invalidate();
            return;
        }
        Date dateStart;
        Date dateEnd;
        long timeall = 1;
        long timeallOffset = 0;
        try {
            dateStart = sdfParse.parse(datas.get(0).date);
            dateEnd = sdfParse.parse(datas.get(datas.size() - 1).date);
            timeallOffset = dateEnd.getTime() - dateStart.getTime();

            Date tStart, tEnd;
            tEnd = sdfParse.parse(endTime);
            tStart = sdfParse.parse(startTime);
            timeall = tEnd.getTime() - tStart.getTime();

            // leave the break between the two trading sessions out of the time axis
            if (!TextUtils.isEmpty(fristendTime) && !TextUtils.isEmpty(secondstartTime)) {
                Date fEnd, sStart;
                fEnd = sdfParse.parse(fristendTime);
                sStart = sdfParse.parse(secondstartTime);
                long lunchTime = sStart.getTime() - fEnd.getTime();
                // A data span that ends after the second session starts includes the whole break,
                // so the break is taken out of it too; the session span always loses it. With a 2
                // hour break, a span from 9:30 to 14:00 counts as 2.5 hours.
                if (dateEnd.getTime() > sStart.getTime()) {
                    timeallOffset -= lunchTime;
                }
                timeall -= lunchTime;
            }


        } catch (ParseException e) {
            e.printStackTrace();
            // Any time that can't be parsed leaves the data span at 0, so every point gets x = 0.
            timeallOffset = 0;
        }
        // Gap between points as a share of width: data span over session span, shared by the gaps
        // between the points. A full session of 241 points at w = 480 gives a gap of 2 px.
        float space = timeallOffset * 1f * w / Math.max(1, datas.size() - 1) / timeall;

        // Assigns each point its x and collects the lowest and highest of both prices.
        for (int i = 0; i < datas.size(); i++) {
            float x = space * i * 1f;
            datas.get(i).x = x;
            TimeLineEntity point = datas.get(i);
            if (valueMax < point.averagePrice) {
                valueMax = point.averagePrice;
            }
            if (valueMax < point.knockdownPrice) {
                valueMax = point.knockdownPrice;
            }

            if (valueMin > point.averagePrice) {
                valueMin = point.averagePrice;
            }
            if (valueMin > point.knockdownPrice) {
                valueMin = point.knockdownPrice;
            }

        }

        // The larger distance from valueStart on either side sets a range symmetric about it, so
        // valueStart lies at mid-height, on the red grid line. With valueStart 100, a high of 103
        // and a low of 98, val is 3 and the range runs from 96.4 to 103.6.
        float val = valueMax - valueStart;
        float val2 = valueStart - valueMin;
        val = val > val2 ? val : val2;
        // A 20% margin keeps the highest and lowest points off the edges; a flat line at valueStart
        // gets 1% of valueStart, so the range is never zero.
        float max = val > 0 ? val * 1.2f : valueStart * 0.01f;
        valueMax = valueStart + max;
        valueMin = valueStart - max;
        scaleY = h / (valueMax - valueMin);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#202326"));
        if (w == 0 || h == 0 || this.datas == null || this.datas.size() == 0) {
            return;
        }

        // drawGird shifts the canvas down by topPadding and the shift is not undone, so every
        // later y in this pass is measured from the top of the plot area.
        drawGird(canvas);
        if (datas.size() > 0) {

            TimeLineEntity point = datas.get(0);
            // Each pass joins the previous point to point i; the first pass draws a zero-length
            // segment at point 0.
            for (int i = 0; i < datas.size(); i++) {
                canvas.drawLine(point.x, fixY(point.knockdownPrice), datas.get(i).x, fixY(datas.get(i).knockdownPrice), orangePaint);
                canvas.drawLine(point.x, fixY(point.averagePrice), datas.get(i).x, fixY(datas.get(i).averagePrice),
                        greenPaint);
                point = datas.get(i);
            }
        }
        drawText(canvas);
        if (isLongPress) {
            TimeLineEntity point = datas.get(selectedIndex);
            canvas.drawLine(point.x, 0, point.x, h, textPaint);
            canvas.drawLine(0, fixY(point.knockdownPrice), w, fixY(point.knockdownPrice), textPaint);
            try {
                String text = fshortTime.format(sdfParse.parse(point.date));
                // The time label is centred on the crosshair and clamped to stay 1 dp inside both
                // edges.
                float x = point.x - textPaint.measureText(text) / 2f + dp2px(1);
                if (x < dp2px(1)) {
                    x = dp2px(1);
                }
                if (x > w - textPaint.measureText(text) - dp2px(1)) {
                    x = w - textPaint.measureText(text) - dp2px(1);
                }
                canvas.drawText(text, x, h - textSzie, textPaint);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Without a long press, the top strip shows the last point's values.
        drawValue(canvas, isLongPress ? selectedIndex : datas.size() - 1);


    }

    private void drawValue(Canvas canvas, int index) {
        if (index < 0 || index >= datas.size()) {
            return;
        }

        // A negative y puts the text in the top padding strip above the plot, since the canvas is
        // still shifted down by topPadding.
        int y = -dp2px(1);
        String text;
        TimeLineEntity point = datas.get(index);
        text = "成交价:" + point.knockdownPrice + " ";
        float x = dp2px(1);
        canvas.drawText(text, x, y, orangePaint);
        x += orangePaint.measureText(text);

        text = "均价:" + floatToString(point.averagePrice) + " ";
        canvas.drawText(text, x, y, greenPaint);
    }

    private float fixY(float value) {
        // valueMax maps to y = 0 and valueMin to y = h, so higher prices are drawn higher.
        return (valueMax - value) * scaleY;
    }

    private void drawGird(Canvas canvas) {
        canvas.translate(0, topPadding);
        canvas.scale(1, 1);

        float space = h / (float) gridRows;
        int i = 0;
        // Draws gridRows + 1 lines, so both the top and bottom edges get one.
        for (; i <= gridRows; i++) {
            canvas.drawLine(0, space * i, w, space * i, gridPaint);
        }
        // The mid line sits at the y of valueStart, since the value range is centred on it.
        canvas.drawLine(0, (gridRows * space / 2f), w, (gridRows * space / 2f), redPaint);

        // w / gridColumns is integer division before the float store; with one column the vertical
        // lines fall at 0 and w.
        space = w / gridColumns;
        for (i = 0; i <= gridColumns; i++) {
            canvas.drawLine(space * i, 0, space * i, h, gridPaint);
        }
    }

    private void drawText(Canvas canvas) {

        // The top and bottom labels are drawn apart from the loop, which labels only the inner
        // lines, 4 dp under each one.
        canvas.drawText(floatToString(valueMax), 0, dp2px(10), textPaint);
        canvas.drawText("" + floatToString(valueMin), 0, h, textPaint);

        float rowValue = (valueMax - valueMin) / gridRows;
        float space = h / (float) gridRows;
        for (int i = 0; i <= gridRows; i++) {
            String text = floatToString((gridRows - i) * rowValue + valueMin);
            if (i >= 1 && i < gridRows) {
                canvas.drawText(text, 0, (space * i) + dp2px(4), textPaint);
            }
        }

        space = w / gridColumns;

        // The session start and end times go 9 dp under the plot, with the end time right-aligned.
        float y = h + dp2px(9);
        canvas.drawText(DateUtils.toTime(startTime), 0, y, textPaint);
        canvas.drawText(DateUtils.toTime(endTime), w - textPaint.measureText(DateUtils.toTime(endTime)), y, textPaint);
    }


    public int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 and truncates to round: 15 dp at density 2.0 gives 30 px.
        return (int) (dp * scale + 0.5f);
    }

    public int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public String floatToString(float value) {
        // Formats to four decimals, then drops trailing zeros and a trailing point: 12.5 gives
        // 12.5000 and then 12.5, and 3 gives 3.0000 and then 3.
        String reValue = String.format(Locale.US, "%.4f", value);
        char lastChar = reValue.charAt(reValue.length() - 1);
        while (reValue.contains(".") && (lastChar == '0' || lastChar == '.')) {
            reValue = reValue.substring(0, reValue.length() - 1);
            lastChar = reValue.charAt(reValue.length() - 1);
        }
        return reValue;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Sets the flag that the move handling in onTouchEvent checks, then selects the point
        // under the finger.
        isLongPress = true;
        calculateSelectedX(e.getX());
        invalidate();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void refreshLastPoint(float price) {
        // Redraws only when the price changed; initData(null) recomputes the range on the kept
        // list, because the new price may move the extremes.
        if (!datas.isEmpty() && datas.get(datas.size() - 1).knockdownPrice != price) {
            datas.get(datas.size() - 1).knockdownPrice = price;
            initData(null);
        }
    }

    public void addPoint(String date, float price) {
        // Adds nothing to an empty chart; the first points must come through initData.
        if (!datas.isEmpty()) {
            String lastDate = datas.get(datas.size() - 1).date;
            try {

                // Both times are cut before their last colon, which drops the seconds, so 10:31:05
                // and 10:31:40 compare equal and update the last point instead of adding one.
                lastDate = lastDate.substring(0, lastDate.lastIndexOf(":"));
                String date1 = date.substring(0, date.lastIndexOf(":"));
                if (lastDate.equals(date1)) {
                    refreshLastPoint(price);
                } else {
                    TimeLineEntity data = new TimeLineEntity();
                    // A new point takes the previous average price, as no new average is given.
                    data.averagePrice = datas.get(datas.size() - 1).averagePrice;
                    data.knockdownPrice = price;
                    data.date = date;
                    datas.add(data);
                    initData(null);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
