/*
 * Draws a candlestick price chart with 5-, 10- and 20-point moving averages above a smaller
 * indicator panel (MACD, KDJ, RSI or BOLL lines, picked by childType), with drag to pan, pinch to
 * zoom and a long-press crosshair. notifyLine places each entry at a fixed data-space x, fills in
 * the averages and macd, and sets the pan offset. onDraw then calls calculateDisplay to find the
 * visible index range and value ranges, and the draw methods map values through fixKY and
 * fixChildY. Touch handling changes only offsetX, scaleX and selectedIndex and then invalidates,
 * so each change shows up on the next draw. Subclasses supply onRightSide and onLeftSide, which
 * are called when a drag reaches either end of the data.
 */
package com.lanvirio.guoyin.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.entity.KLineEntity;
import com.lanvirio.guoyin.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses must implement onRightSide and onLeftSide. The view handles its own touch events and
 * is the listener for its own gesture detector.
 */
public abstract class BaseKChart extends RelativeLayout implements GestureDetector.OnGestureListener {

    /**
     * Values for childType; each one picks which indicator fields calculateDisplay scans and which
     * ones drawK and drawValue draw.
     */
    public static final int TYPE_MACD = 1;
    public static final int TYPE_KDJ = 2;
    public static final int TYPE_RSI = 3;
    public static final int TYPE_BOLL = 4;

    /**
     * Selects the lower panel's indicator. A value other than the four constants leaves the child
     * range unscanned and draws no lines or legend in the panel.
     */
    protected int childType = TYPE_MACD;

    protected GestureDetectorCompat mDetector;
    /**
     * Data index under the long-press crosshair. calculateSelectedX keeps it within
     * displayStartX..displayEndX, so drawK and drawText can index datas with it.
     */
    protected int selectedIndex;


    /**
     * Last seen positions of the first and second pointer. Each move event overwrites them, so
     * drags and pinches act on the change since the previous event.
     */
    protected PointF startPoint, startSecondPoint;

    /**
     * Pan offset in data-space units: a point with data x lands at screen x (x + offsetX) *
     * scaleX. Float.MIN_VALUE marks it as not yet placed, and notifyLine checks for that value to
     * right-align the newest data the first time.
     */
    protected float offsetX = Float.MIN_VALUE;
    //画图的高度
    protected int kh = 0;
    /**
     * View width in pixels, set in onSizeChanged; while it is zero, onDraw draws only the
     * background.
     */
    protected int w = 0;
    //画子图的高度
    protected int childh = 0;
    //上边距
    protected int topPadding = 15;
    //底边距
    protected int bottomPadding = 15;
    //k线图和以下图表的间距
    protected int kSpace = 30;

    /**
     * Pixels per value unit in the K area and in the child panel, recomputed by calculateDisplay
     * from the visible ranges.
     */
    protected float scaleKY = 1f;
    protected float scaleChildY = 1f;


    protected float scaleX = 1f;//当前显示的X轴比例
    /**
     * Bounds for the pinch zoom; a pinch step that would cross a bound leaves scaleX at that
     * bound.
     */
    protected float scaleXMax = 2f;
    protected float scaleXMin = 0.5f;

    /**
     * Holds the data-space x of the last point, (size - 1) * pointWidth, as set by notifyLine;
     * with 101 points and a 12 px pointWidth it is 1200.
     */
    protected int dataLen = 0;//数据长度
    protected float displayKMax = 0;//当前屏幕显示的K最大值
    protected float displayKMin = 0;//当前屏幕显示的K最小值
    protected float displayChildMax = 0;//当前屏幕显示的子图表最大值
    protected float displayChildMin = 0;//当前屏幕显示的子图表最小值
    /**
     * These are indices into datas, not x positions, and calculateDisplay finds them by scanning.
     */
    protected int displayStartX = 0;//当前屏幕显示的开始数据点第几个点
    protected int displayEndX = 0;//当前屏幕显示的结束数据点第几个点

    protected int candleWidth = 4;//蜡烛宽度
    protected int candleLineWidth = 1;//蜡烛中间细线宽度
    /**
     * After init this holds pixels, as do the other dp-sized fields; each point's data x is its
     * index times this value.
     */
    protected int pointWidth = 6;//点与点的距离（包含蜡烛宽度+间隔）

    protected int gridRows = 4;//表格行数,包括最后一行
    /**
     * The date labels under the panel sit on the interior column lines.
     */
    private int gridColumns = 4;

    protected int textSize = 10;

    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint ma5Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint ma10Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint ma20Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Every draw method reads these entries, and notifyLine writes x, the moving averages and macd
     * into them.
     */
    protected List<KLineEntity> datas = new ArrayList<>();

    /**
     * Set by onLongPress and cleared on up or cancel. While it is set, single-finger moves move
     * the crosshair instead of panning, and calculateDisplay keeps the previous ranges.
     */
    protected boolean isLongPress = false;

    /**
     * Picks which DateUtils formatters drawText uses for the axis labels.
     */
    private boolean showDate = true;

    public BaseKChart(Context context) {
        super(context);
        init();
    }

    public BaseKChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseKChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Converts the dp and sp defaults to pixels once, so from here on these fields hold pixels;
     * running it again would scale them a second time. The paints also get their colours, stroke
     * widths and text sizes here.
     */
    private void init() {
        // RelativeLayout is a ViewGroup, which skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        mDetector = new GestureDetectorCompat(getContext(), this);
        candleLineWidth = dp2px(candleLineWidth);
        candleWidth = dp2px(candleWidth);
        topPadding = dp2px(topPadding);
        bottomPadding = dp2px(bottomPadding);
        kSpace = dp2px(kSpace);
        pointWidth = dp2px(pointWidth);
        textSize = sp2px(textSize);

        backgroundPaint.setColor(Color.parseColor("#202326"));
        gridPaint.setColor(Color.parseColor("#353941"));
        gridPaint.setStrokeWidth(dp2px(1));

        textPaint.setColor(Color.parseColor("#B1B2B6"));
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(dp2px(0.5f));

        mPaint.setColor(Color.parseColor("#FF2D19"));
        mPaint.setStrokeWidth(dp2px(0.5f));

        linePaint.setColor(Color.parseColor("#FF6600"));
        linePaint.setStrokeWidth(dp2px(0.5f));

        redPaint.setColor(getResources().getColor(R.color.red_add));
        greenPaint.setColor(getResources().getColor(R.color.green_delete));

        ma5Paint.setColor(Color.parseColor("#18CCF6"));
        ma5Paint.setStrokeWidth(dp2px(0.5f));
        ma5Paint.setTextSize(textSize);

        ma10Paint.setColor(Color.parseColor("#FE5EDF"));
        ma10Paint.setStrokeWidth(dp2px(0.5f));
        ma10Paint.setTextSize(textSize);

        ma20Paint.setColor(Color.parseColor("#E7A520"));
        ma20Paint.setStrokeWidth(dp2px(0.5f));
        ma20Paint.setTextSize(textSize);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The available height after paddings and the gap is split 3:1 between the K chart and the
        // child chart; for 415 px with 15, 15 and 30 px that gives 355 px: kh 266 and
        // childh 88.
        int displayh = h - topPadding - bottomPadding - kSpace;
        kh = (int) (displayh * 0.75f);
        childh = (int) (displayh * 0.25f);
        this.w = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector sees every event first so it can fire onLongPress, which sets isLongPress
        // before the move handling below reads it.
        mDetector.onTouchEvent(event);
        // Masking strips the pointer index bits, so secondary-finger down and up events match the
        // cases below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startPoint = new PointF(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Index 1 is the second finger to touch down; its position is the other end of the
                // pinch distance.
                startSecondPoint = new PointF(event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    if (isLongPress) {
                        calculateSelectedX(event.getX());
                        invalidate();
                    } else {
                        // Panning only happens when the data is wider than the visible window in
                        // data-space units, w / scaleX; otherwise the offset is pinned so the data
                        // sits right-aligned.
                        if (dataLen > w / scaleX) {
                            // Dividing the finger's screen movement by scaleX turns it into
                            // data-space units, so the content follows the finger at any zoom.
                            offsetX += (event.getX() - startPoint.x) / scaleX;
                            // The lower bound places the last point half a point inside the right
                            // edge. With dataLen 1200, w 600, scaleX 1 and pointWidth 12 the bound
                            // is -606, which puts the last point at screen x 594. Reaching it
                            // calls onRightSide; the upper bound, pointWidth / 2, keeps the first
                            // point half a point in from the left and calls onLeftSide.
                            if (offsetX < -dataLen + w / scaleX - pointWidth / 2) {
                                offsetX = -dataLen + w / scaleX - pointWidth / 2;
                                onRightSide();
                            } else if (offsetX > pointWidth / 2) {
                                offsetX = pointWidth / 2;
                                onLeftSide();
                            } else {
                                invalidate();
                            }
                            // The anchor moves to the current position, so the next move adds only
                            // its own delta.
                            startPoint.y = event.getY();
                            startPoint.x = event.getX();
                        } else {
                            offsetX = -dataLen + w / scaleX - pointWidth / 2;
                        }
                    }
                } else if (event.getPointerCount() >= 2) {
                    // Compares the finger spacing at the previous event with the spacing now. A
                    // change of more than 1.5 dp either way steps the zoom by 1 percent: fingers
                    // closing shrink scaleX and fingers spreading grow it.
                    float startOffset = Math.abs(startPoint.x - startSecondPoint.x);
                    float endOffset = Math.abs(event.getX(0) - event.getX(1));
                    float offset = startOffset - endOffset;
                    if (offset > dp2px(1.5f)) {//缩小
                        scaleX *= 0.99f;
                        if (scaleX < scaleXMin) {
                            scaleX = scaleXMin;
                        } else {
                            invalidate();
                        }
                    } else if (offset < -dp2px(1.5f)) {
                        scaleX *= 1.01f;
                        if (scaleX > scaleXMax) {
                            scaleX = scaleXMax;
                        } else {
                            invalidate();
                        }
                    }
                    Log.i("scaleX", scaleX + "  " + offset);
                    // Both anchors are refreshed, so each step compares against the last event
                    // rather than the start of the pinch.
                    startPoint.y = event.getY();
                    startPoint.x = event.getX();
                    startSecondPoint.y = event.getY(1);
                    startSecondPoint.x = event.getX(1);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Of the first two pointers, the one not being lifted becomes the drag anchor, so
                // the next single-finger move does not jump by the distance between the fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                startPoint.y = event.getY(remaining);
                startPoint.x = event.getX(remaining);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Ending the gesture clears the crosshair and redraws without it.
                isLongPress = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                isLongPress = false;
                invalidate();
                break;
        }

        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true;
    }

    private void calculateSelectedX(float x) {
        // Converts a screen x into a data index: the zoom is divided out and the pan offset removed
        // first, then dividing by pointWidth gives a point number, rounded to the nearest by adding
        // 0.5.
        selectedIndex = (int) ((x / scaleX - offsetX) * 1.0f / pointWidth + 0.5f);
        // Example: x 300, scaleX 1, offsetX -606 and pointWidth 12 give (300 + 606) / 12 + 0.5 =
        // 76, the point whose screen x is 306. The clamps below keep the index on a drawn point.
        if (selectedIndex < displayStartX) {
            selectedIndex = displayStartX;
        }
        if (selectedIndex > displayEndX) {
            selectedIndex = displayEndX;
        }
    }


    /*
    重新计算当前屏幕显示的内容
     */
    private void calculateDisplay() {
        // Skipped during a long press, so the visible range and scales stay as they were when the
        // press began and selectedIndex stays valid.
        if (!isLongPress) {
            // Same clamping as in onTouchEvent. It is repeated here so that offsets set elsewhere,
            // such as by notifyLine or after a zoom change, are brought back within bounds before
            // drawing.
            if (dataLen > w / scaleX) {
                if (offsetX < -dataLen + w / scaleX - pointWidth / 2) {
                    offsetX = -dataLen + w / scaleX - pointWidth / 2;
                } else if (offsetX > pointWidth / 2) {
                    offsetX = pointWidth / 2;
                }
            } else {
                offsetX = -dataLen + w / scaleX - pointWidth / 2;
            }
            // The extremes are reset before the scan, so they are rebuilt from the visible points
            // only.
            displayKMax = Float.MIN_VALUE;
            displayKMin = Float.MAX_VALUE;
            displayChildMax = Float.MIN_VALUE;
            displayChildMin = Float.MAX_VALUE;
            boolean isFirst = true;
            // Right end of the visible window in data space; the window runs from -offsetX to this
            // value.
            float displayW = -offsetX + w / scaleX;
            // Every point is tested, not just the old range. The first hit sets displayStartX and
            // each later hit moves displayEndX; this works because x grows with the index.
            for (int i = 0; i < datas.size(); i++) {
                KLineEntity point = datas.get(i);
                if (point.x >= -offsetX && point.x <= displayW) {
                    if (isFirst) {
                        displayStartX = i;
                        isFirst = false;
                    }
                    displayEndX = i;
                    if (displayKMax < point.highPrice) {
                        displayKMax = point.highPrice;
                    }
                    // The 20-point average is part of the range, so its line stays inside the K
                    // area. A zero average is left out of the minimum and treated as not yet
                    // computed.
                    if (displayKMax < point.MA20Price) {
                        displayKMax = point.MA20Price;
                    }

                    if (displayKMin > point.lowPrice) {
                        displayKMin = point.lowPrice;
                    }
                    if (displayKMin > point.MA20Price && point.MA20Price != 0) {
                        displayKMin = point.MA20Price;
                    }
                    if (childType == TYPE_MACD) {
                        if (displayChildMax < point.macd) {
                            displayChildMax = point.macd;
                        }
                        if (displayChildMax < point.dea) {
                            displayChildMax = point.dea;
                        }
                        if (displayChildMax < point.dif) {
                            displayChildMax = point.dif;
                        }
                        if (displayChildMin > point.macd) {
                            displayChildMin = point.macd;
                        }
                        if (displayChildMin > point.dea) {
                            displayChildMin = point.dea;
                        }
                        if (displayChildMin > point.dif) {
                            displayChildMin = point.dif;
                        }
                    } else if (childType == TYPE_KDJ) {
                        if (displayChildMax < point.k) {
                            displayChildMax = point.k;
                        }
                        if (displayChildMax < point.d) {
                            displayChildMax = point.d;
                        }
                        if (displayChildMax < point.j) {
                            displayChildMax = point.j;
                        }
                        if (displayChildMin > point.k) {
                            displayChildMin = point.k;
                        }
                        if (displayChildMin > point.d) {
                            displayChildMin = point.d;
                        }
                        if (displayChildMin > point.j) {
                            displayChildMin = point.j;
                        }
                    } else if (childType == TYPE_RSI) {
                        if (displayChildMax < point.rsi1) {
                            displayChildMax = point.rsi1;
                        }
                        if (displayChildMax < point.rsi2) {
                            displayChildMax = point.rsi2;
                        }
                        if (displayChildMax < point.rsi3) {
                            displayChildMax = point.rsi3;
                        }
                        if (displayChildMin > point.rsi1) {
                            displayChildMin = point.rsi1;
                        }
                        if (displayChildMin > point.rsi2) {
                            displayChildMin = point.rsi2;
                        }
                        if (displayChildMin > point.rsi3) {
                            displayChildMin = point.rsi3;
                        }
                    } else if (childType == TYPE_BOLL) {
                        if (displayChildMax < point.up) {
                            displayChildMax = point.up;
                        }
                        if (displayChildMin > point.dn) {
                            displayChildMin = point.dn;
                        }
                    }
                }
            }
            // Scales are updated only when the range is non-empty, which avoids dividing by zero
            // when all visible values are equal. For example, max 110, min 90 and kh 266 give 13.3
            // px per unit.
            if (displayKMax != displayKMin) {
                scaleKY = kh * 1.0f / (displayKMax - displayKMin);
            }
            if (displayChildMin != displayChildMax) {
                scaleChildY = childh * 1.0f / (displayChildMax - displayChildMin);
            }

            Log.i("calculateDisplay", datas.size() + " " + displayStartX + "   " + displayEndX + "   " + displayKMax + "    " + displayKMin + "  " + scaleKY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is painted before the early return, so an empty or unsized chart still
        // shows it.
        canvas.drawColor(Color.parseColor("#202326"));
        // Nothing else is drawn until onSizeChanged has set the sizes and data exists, since the
        // layout and the index range depend on both.
        if (w == 0 || kh == 0 || datas == null || datas.isEmpty()) {
            return;
        }
        canvas.save();
        // All drawing below measures y from the top of the chart area, below topPadding.
        canvas.translate(0, topPadding);
        canvas.scale(1.0f, 1.0f);

        // Must run before the draw calls, which read displayStartX, displayEndX and both scales.
        calculateDisplay();
        Log.i("offsetX", offsetX + "  ScaleX" + scaleX);
        drawGird(canvas);
        drawK(canvas);
        drawText(canvas);
        // The legend shows the crosshair point during a long press and the last visible point
        // otherwise.
        drawValue(canvas, isLongPress ? selectedIndex : displayEndX);
        canvas.restore();
    }


    /**
     * Maps a price to a y in the K area: the visible maximum maps to 0 and the minimum to kh. With
     * max 110 and 13.3 px per unit, 100 maps to 133.
     */
    private float fixKY(float value) {
        return (displayKMax - value) * scaleKY;
    }

    /**
     * Maps an indicator value into the child panel, which starts kh + kSpace below the top. With
     * max 2, min -2 and childh 88, scaleChildY is 22, so 0 maps to 44 + kh + kSpace.
     */
    private float fixChildY(float value) {
        return (displayChildMax - value) * scaleChildY + kh + kSpace;
    }

    /**
     * Returns a baseline that centres the text vertically on y by subtracting half of ascent plus
     * descent; since ascent is negative, this moves the baseline down. With ascent -20 and descent
     * 5, y 100 gives 107.5.
     */
    public float fixTextY(float y) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return (fontMetrics.descent - fontMetrics.ascent) / 2 + y - fontMetrics.descent;
    }

    /*
    画表格
     */
    private void drawGird(Canvas canvas) {
        int i;
        // Row lines run from 0 to kh inclusive, gridRows + 1 of them; with kh 266 and four rows
        // they are 66.5 px apart.
        float rowSpace = kh / (float) gridRows;
        for (i = 0; i <= gridRows; i++) {
            canvas.drawLine(0, rowSpace * i, w, rowSpace * i, gridPaint);
        }
        // The child panel gets only a top and a bottom border, with no inner rows.
        canvas.drawLine(0, kh + kSpace, w, kh + kSpace, gridPaint);
        canvas.drawLine(0, kh + kSpace + childh, w, kh + kSpace + childh, gridPaint);

        float columnSpace = w / (float) gridColumns;
        // Each column line is drawn twice, once in each area, which leaves the gap between the
        // areas empty.
        for (i = 0; i <= gridColumns; i++) {
            canvas.drawLine(columnSpace * i, 0, columnSpace * i, kh, gridPaint);
            canvas.drawLine(columnSpace * i, kh + kSpace, columnSpace * i, kh + kSpace + childh, gridPaint);
        }
    }

    /*
    画K线
     */
    private void drawK(Canvas canvas) {
        // Inside this transform, data-space x values are drawn directly: translate and scale
        // together put a point at (x + offsetX) * scaleX. Only x is scaled, so heights stay in
        // pixels.
        canvas.save();
        canvas.translate(offsetX * scaleX, 0);
        canvas.scale(scaleX, 1);
        if (datas.size() > 0) {

            // Starting lastPoint at the first visible point makes the first iteration draw
            // zero-length segments, so lines join consecutive visible points only.
            KLineEntity lastPoint = datas.get(displayStartX);
            for (int i = displayStartX; i <= displayEndX; i++) {
                KLineEntity currentPoint = datas.get(i);

                drawCandle(canvas, currentPoint.x, currentPoint.highPrice, currentPoint.lowPrice, currentPoint.openPrice, currentPoint.closePrice);
                // A zero average on the previous point counts as not computed, so no segment is
                // drawn from it. notifyLine fills in an average only once enough earlier points
                // exist.
                if (lastPoint.MA5Price != 0) {
                    canvas.drawLine(lastPoint.x, fixKY(lastPoint.MA5Price), datas.get(i).x, fixKY(currentPoint.MA5Price), ma5Paint);
                }
                if (lastPoint.MA10Price != 0) {
                    canvas.drawLine(lastPoint.x, fixKY(lastPoint.MA10Price), datas.get(i).x, fixKY(currentPoint.MA10Price), ma10Paint);
                }
                if (lastPoint.MA20Price != 0) {
                    canvas.drawLine(lastPoint.x, fixKY(lastPoint.MA20Price), datas.get(i).x, fixKY(currentPoint.MA20Price), ma20Paint);
                }

                // MACD draws a bar for macd plus lines for dea and dif; the other types draw three
                // lines each.
                if (childType == TYPE_MACD) {
                    drawMACD(canvas, currentPoint.x, currentPoint.macd);

                    canvas.drawLine(lastPoint.x, fixChildY(lastPoint.dea), datas.get(i).x, fixChildY(currentPoint.dea), ma5Paint);
                    canvas.drawLine(lastPoint.x, fixChildY(lastPoint.dif), datas.get(i).x, fixChildY(currentPoint.dif), ma10Paint);

                } else if (childType == TYPE_KDJ) {

                    canvas.drawLine(lastPoint.x, fixChildY(lastPoint.k), datas.get(i).x, fixChildY(currentPoint.k), ma5Paint);

                    canvas.drawLine(lastPoint.x, fixChildY(lastPoint.d), datas.get(i).x, fixChildY(currentPoint.d), ma10Paint);

                    canvas.drawLine(lastPoint.x, fixChildY(lastPoint.j), datas.get(i).x, fixChildY(currentPoint.j), ma20Paint);

                } else if (childType == TYPE_RSI) {

                    canvas.drawLine(lastPoint.x, fixChildY(lastPoint.rsi1), datas.get(i).x, fixChildY(currentPoint.rsi1), ma5Paint);

                    canvas.drawLine(lastPoint.x, fixChildY(lastPoint.rsi2), datas.get(i).x, fixChildY(currentPoint.rsi2), ma10Paint);

                    canvas.drawLine(lastPoint.x, fixChildY(lastPoint.rsi3), datas.get(i).x, fixChildY(currentPoint.rsi3), ma20Paint);

                } else if (childType == TYPE_BOLL) {
                    canvas.drawLine(lastPoint.x, fixChildY(lastPoint.up), datas.get(i).x, fixChildY(currentPoint.up), ma5Paint);

                    canvas.drawLine(lastPoint.x, fixChildY(lastPoint.mb), datas.get(i).x, fixChildY(currentPoint.mb), ma10Paint);

                    canvas.drawLine(lastPoint.x, fixChildY(lastPoint.dn), datas.get(i).x, fixChildY(currentPoint.dn), ma20Paint);

                }
                lastPoint = datas.get(i);
            }

        }
        if (isLongPress) {
            KLineEntity point = datas.get(selectedIndex);
            float x = point.x;
            float y = fixKY(point.closePrice);
            // The crosshair is drawn in data space: a vertical line through the selected point in
            // both areas, and a horizontal line at its close price from -offsetX to -offsetX + w /
            // scaleX, which covers the full view width after scaling.
            canvas.drawLine(x, 0, x, kh, textPaint);
            canvas.drawLine(-offsetX, y, -offsetX + w / scaleX, y, textPaint);
            canvas.drawLine(x, kh + kSpace, x, kh + kSpace + childh, textPaint);
        }

        canvas.restore();
    }

    /*
    画文字
     */
    private void drawText(Canvas canvas) {
        // The top label's baseline sits 9 dp down so the label fits in the first row; the bottom
        // label's baseline is on the K area's bottom line.
        canvas.drawText(floatToString(displayKMax), 0, dp2px(9), textPaint);
        canvas.drawText(floatToString(displayKMin), 0, kh, textPaint);
        // Inner rows are labelled top down: row i shows min + (gridRows - i) * rowValue. With max
        // 110, min 90 and four rows, row 1 shows 105, centred on its line by fixTextY.
        float rowValue = (displayKMax - displayKMin) / gridRows;
        float rowSpace = kh / (float) gridRows;
        int i;
        for (i = 1; i < gridRows; i++) {
            String text = floatToString(displayKMin + (gridRows - i) * rowValue);
            canvas.drawText(text, 0, fixTextY((i) * rowSpace), textPaint);
        }

        canvas.drawText(floatToString(displayChildMax), 0, kh + kSpace + dp2px(9), textPaint);
        canvas.drawText(floatToString(displayChildMin), 0, kh + kSpace + childh, textPaint);


        float columnSpace = w / (float) gridColumns;
        // Date labels go 9 dp below the child panel's bottom border.
        float y = kh + kSpace + childh + dp2px(9);
        i = 1;
        // When the data is narrower than the screen it is right-aligned, so columns left of where
        // it starts get no label. For example, dataLen 240, scaleX 1 and columnSpace 150 give
        // (int)(4 - 1.6) + 1 = 3, so only column 3 is labelled.
        if (dataLen < w / scaleX) {
            i = (int) (gridColumns - dataLen * scaleX / columnSpace) + 1;
        }
        for (; i < gridColumns; i++) {
            // Column i takes the index at the same fraction of the way between the first and last
            // visible points, using integer arithmetic; with 50 and 150 and four columns, column 2
            // shows index 100. Each label is centred on its column line.
            int index = (displayEndX - displayStartX) * i / gridColumns + displayStartX;
            String text;
            if (showDate) {
                text = DateUtils.toDate(datas.get(index).datetime);
            } else {
                text = DateUtils.toTime(datas.get(index).datetime);
            }
            canvas.drawText(text, i * columnSpace - textPaint.measureText(text) / 2, y, textPaint);
        }
        String text;
        // The left-edge label appears only when the data overfills the window, since otherwise no
        // data sits at the left edge. The right-edge label is right-aligned to the view width.
        if (dataLen > w / scaleX) {
            if (showDate) {
                text = DateUtils.toDate(datas.get(displayStartX).datetime);
            } else {
                text = DateUtils.toDateTime(datas.get(displayStartX).datetime);
            }
            canvas.drawText(text, 0, y, textPaint);
        }
        if (showDate) {
            text = DateUtils.toDate(datas.get(displayEndX).datetime);
        } else {
            text = DateUtils.toDateTime(datas.get(displayEndX).datetime);
        }
        canvas.drawText(text, w - textPaint.measureText(text), y, textPaint);

        // The local w below shadows the field, so this block reads the view width as this.w.
        if (isLongPress) {
            KLineEntity point = datas.get(selectedIndex);
            // This is the inverse of the transform in drawK, turning the selected point's data x
            // into a screen x.
            float x = (point.x + offsetX) * scaleX;
            float w;
            y = dp2px(9);
            text = point.datetime;
            w = textPaint.measureText(text) / 2;
            // The time box is centred on the crosshair but pushed back inside the view whenever it
            // would cross either side.
            if (x - w < 0) {
                x = w;
            }
            if (x + w > this.w) {
                x = this.w - w;
            }
            canvas.drawRect(x - w, 0, x + w, dp2px(10), backgroundPaint);
            canvas.drawText(text, x - w, y, textPaint);

            // The close-price tag is right-aligned to the view edge at the crosshair's y, on a box
            // 9 dp tall centred there.
            text = point.closePrice + "";
            w = dp2px(9) / 2;
            y = fixKY(point.closePrice);
            x = this.w - textPaint.measureText(text);
            canvas.drawRect(x, y - w, this.w, y + w, backgroundPaint);
            canvas.drawText(text, x, fixTextY(y), textPaint);
        }
    }

    /*
    画图表数值
     */
    private void drawValue(Canvas canvas, int index) {
        // An index outside datas draws no legend.
        if (index < 0 || index >= datas.size()) {
            return;
        }
        // Because the canvas is shifted down by topPadding, a baseline at -1 dp puts the MA legend
        // in the top padding, just above the K area.
        int y = -dp2px(1);
        KLineEntity point = datas.get(index);
        // Each entry starts where the previous one ends, advanced by the measured width of its
        // text including the trailing space.
        String text = "MA5:" + floatToString(point.MA5Price) + " ";
        float x = dp2px(1);
        canvas.drawText(text, x, y, ma5Paint);
        x += ma5Paint.measureText(text);
        text = "MA10:" + floatToString(point.MA10Price) + " ";
        canvas.drawText(text, x, y, ma10Paint);
        x += ma10Paint.measureText(text);
        text = "MA20:" + floatToString(point.MA20Price) + " ";
        canvas.drawText(text, x, y, ma20Paint);

        if (childType == TYPE_KDJ) {
            y = kh + kSpace + dp2px(9);
            // The child legend shares the baseline of the child maximum label, so it starts after
            // that label's width to avoid overlapping it.
            x = textPaint.measureText(floatToString(displayChildMax) + " ");
            text = "K:" + floatToString(point.k) + " ";
            canvas.drawText(text, x, y, ma5Paint);
            x += ma5Paint.measureText(text);
            text = "D:" + floatToString(point.d) + " ";
            canvas.drawText(text, x, y, ma10Paint);
            x += ma10Paint.measureText(text);
            text = "J:" + floatToString(point.j) + " ";
            canvas.drawText(text, x, y, ma20Paint);
        } else if (childType == TYPE_RSI) {
            y = kh + kSpace + dp2px(9);
            x = textPaint.measureText(floatToString(displayChildMax) + " ");
            text = "RSI1:" + floatToString(point.rsi1) + " ";
            canvas.drawText(text, x, y, ma5Paint);
            x += ma5Paint.measureText(text);
            text = "RSI2:" + floatToString(point.rsi2) + " ";
            canvas.drawText(text, x, y, ma10Paint);
            x += ma10Paint.measureText(text);
            text = "RSI3:" + floatToString(point.rsi3) + " ";
            canvas.drawText(text, x, y, ma20Paint);
        } else if (childType == TYPE_MACD) {
            y = kh + kSpace + dp2px(9);
            x = textPaint.measureText(floatToString(displayChildMax) + " ");
            text = "DIF:" + floatToString(point.dif) + " ";
            canvas.drawText(text, x, y, ma10Paint);
            x += ma5Paint.measureText(text);
            text = "DEA:" + floatToString(point.dea) + " ";
            canvas.drawText(text, x, y, ma5Paint);
            x += ma10Paint.measureText(text);
            text = "MACD:" + floatToString(point.macd) + " ";
            canvas.drawText(text, x, y, ma20Paint);
        } else if (childType == TYPE_BOLL) {
            y = kh + kSpace + dp2px(9);
            x = textPaint.measureText(floatToString(displayChildMax) + " ");
            text = "UP:" + floatToString(point.up) + " ";
            canvas.drawText(text, x, y, ma5Paint);
            x += ma5Paint.measureText(text);
            text = "MB:" + floatToString(point.mb) + " ";
            canvas.drawText(text, x, y, ma10Paint);
            x += ma10Paint.measureText(text);
            text = "DN:" + floatToString(point.dn) + " ";
            canvas.drawText(text, x, y, ma20Paint);
        }

    }


    /**
     * Rising candles (close above open, so close maps to a smaller y) use redPaint and falling
     * ones use greenPaint; each branch passes the smaller y as the rectangle's top. The body is
     * candleWidth wide and the wick candleLineWidth wide, and scaleX widens both because this runs
     * inside drawK's transform.
     */
    private void drawCandle(Canvas canvas, float x, float high, float low, float open, float close) {
        high = fixKY(high);
        low = fixKY(low);
        open = fixKY(open);
        close = fixKY(close);
        int r = candleWidth / 2;
        int lineR = candleLineWidth / 2;
        if (open > close) {
            canvas.drawRect(x - r, close, x + r, open, redPaint);
            canvas.drawRect(x - lineR, high, x + lineR, low, redPaint);
        } else if (open < close) {
            canvas.drawRect(x - r, open, x + r, close, greenPaint);
            canvas.drawRect(x - lineR, high, x + lineR, low, greenPaint);
        } else {
            // An unchanged price gets a body 1 px tall, so it still shows as a line.
            canvas.drawRect(x - r, open, x + r, close + 1, redPaint);
            canvas.drawRect(x - lineR, high, x + lineR, low, redPaint);
        }
    }

    /**
     * Bars grow from the zero line. A value above zero has a smaller y and uses redPaint; a value
     * below zero uses greenPaint. In each case the smaller y is the top.
     */
    private void drawMACD(Canvas canvas, float x, float macd) {
        macd = fixChildY(macd);
        int r = candleWidth / 2;
        if (macd > fixChildY(0)) {
            canvas.drawRect(x - r, fixChildY(0), x + r, macd, greenPaint);
        } else {
            canvas.drawRect(x - r, macd, x + r, fixChildY(0), redPaint);
        }
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // This return value does not decide whether the view keeps receiving events, because
        // onTouchEvent returns true on its own.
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
        // Starts crosshair mode at the pressed point; later single-finger moves in onTouchEvent
        // update the selection until the finger lifts.
        isLongPress = true;
        calculateSelectedX(e.getX());
        invalidate();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.i("velocityX", velocityX + "");
        return false;
    }

    public int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating: 0.5 dp at density 3 gives
        // 1.5 + 0.5, which truncates to 2.
        return (int) (dp * scale + 0.5f);
    }

    public int sp2px(float spValue) {
        // Uses scaledDensity, so text follows the user's font size setting as well as the screen
        // density.
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Called from onTouchEvent when a drag is clamped at the newest end of the data.
     */
    public abstract void onRightSide();

    /**
     * Called from onTouchEvent when a drag is clamped at the oldest end of the data.
     */
    public abstract void onLeftSide();

    public String floatToString(float f) {
        // Formats with five decimals and a dot separator, then strips trailing zeros and a
        // trailing dot. The dot check stops zeros before the decimal point from being removed, so
        // 100.00000 becomes 100. and then 100.
        String s = String.format(Locale.US, "%.5f", f);
        char c = s.charAt(s.length() - 1);
        while (s.contains(".") && (c == '0' || c == '.')) {
            s = s.substring(0, s.length() - 1);
            c = s.charAt(s.length() - 1);
        }
        return s;

    }

    /*
    更新数据
     */
    public void notifyLine() {
        // Posted to the UI thread, since it writes point.x, the moving averages, dataLen and offsetX
        // that onDraw and the touch handling read, then asks for a redraw.
        post(new Runnable() {
            @Override
            public void run() {
                if (datas == null || datas.isEmpty()) {
                    return;
                }
                // The old width is kept so offsetX can be shifted once the layout is rebuilt.
                float lastDataLen = dataLen;
                dataLen = (datas.size() - 1) * pointWidth;
                float ma5 = 0;
                float ma10 = 0;
                float ma20 = 0;

                // Each point's x is its index times pointWidth, and three running sums hold the
                // closes of the last 5, 10 and 20 points; once i reaches a window size, the close
                // leaving that window is subtracted. At i = 5 the 5-sum holds indices 1 to 5, so
                // MA5Price is their mean. Earlier points keep whatever average they already held.
                for (int i = 0; i < datas.size(); i++) {
                    KLineEntity point = datas.get(i);
                    point.x = i * pointWidth;
                    float closePrice = point.closePrice;
                    ma5 += closePrice;
                    ma10 += closePrice;
                    ma20 += closePrice;
                    if (i >= 5) {
                        ma5 -= datas.get(i - 5).closePrice;
                        point.MA5Price = ma5 / 5;
                    }
                    if (i >= 10) {
                        ma10 -= datas.get(i - 10).closePrice;
                        point.MA10Price = ma10 / 10;
                    }
                    if (i >= 20) {
                        ma20 -= datas.get(i - 20).closePrice;
                        point.MA20Price = ma20 / 20;
                    }
                    // macd is derived here as twice the difference of dif and dea, which are
                    // already on the entry.
                    point.macd = (point.dif - point.dea) * 2;
                }
                // On the first fill the view is right-aligned to the newest point. Later, offsetX
                // drops by the growth in width, so points whose index grew by the number added
                // stay in place on screen: going from 100 to 120 points at pointWidth 12 shifts
                // offsetX by -240.
                if (offsetX == Float.MIN_VALUE) {
                    offsetX = -dataLen + w / scaleX - pointWidth / 2;
                } else {
                    offsetX += (lastDataLen - dataLen);
                }
                postInvalidate();
            }
        });
    }

    public void setShowDate(boolean showDate) {
        // Takes effect on the next redraw, because this setter does not invalidate.
        this.showDate = showDate;
    }
}
