/*
 * Names the K-line chart periods as string keys, from five minutes through one hour, then day,
 * week and month; the values themselves are the keys.
 */
package com.lanvirio.guoyin.chart;

public class Type {
    /**
     * 5min
     */
    public static final String MIN5 = "min5";
    /**
     * 15min
     */
    public static final String MIN15 = "min15";
    /**
     * 30min
     */
    public static final String MIN30 = "min30";
    /**
     * 60min
     */
    public static final String MIN60 = "min60";

    /**
     * Day
     */
    public static final String DAY = "day";
    /**
     * Week
     */
    public static final String WEEK = "week";
    /**
     * Month
     */
    public static final String MONTH = "month";


}
