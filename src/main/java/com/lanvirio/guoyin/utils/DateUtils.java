/*
 * Formats the current time and trims or normalizes date-time strings by plain substring cuts,
 * using shared static SimpleDateFormat patterns and millisecond duration constants.
 */
package com.lanvirio.guoyin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  日期的转换
 *
 */

public class DateUtils {
    /**
     * Durations are in milliseconds and each is built from the previous one; for example, oneDay
     * is 86,400,000.
     */
    public static long oneSecond = 1000L;
    public static long oneMinute =  oneSecond * 60L;
    public static long oneHour =  oneMinute * 60L;
    public static long oneDay =  oneHour * 24L;
    public static long oneWeek =  oneDay * 7L;
    public static SimpleDateFormat longTimeFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat shortTimeFormat = new SimpleDateFormat ("HH:mm");
    public static SimpleDateFormat DateFormat = new SimpleDateFormat ("yyyy-MM-dd");
    public static SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    public static SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String getLongDate(){
        Date d = new Date();
        return longTimeFormat.format(d);
    }

    public static String getShortDate(){
        Date d = new Date();
        return shortTimeFormat.format(d);
    }

    public static String toDate(String time){
        // Returns the input unchanged.
        return time;
    }

    public static String toTime(String timeStr){
        String time = timeStr;
        if(time.contains(" ")){
        }
        // Keeps the text after the first space; with no space, indexOf gives -1, so the whole
        // string is kept.
        time = time.substring(time.indexOf(" ")+1,time.length());
        if(time.contains(":")){
            // Drops the last ':' and everything after it, so text in "yyyy-MM-dd HH:mm:ss" form
            // ends as "HH:mm".
            time = time.substring(0,time.lastIndexOf(":"));
        }
        return time;
    }

    /**
     *  去掉年份和秒，如 yyyy-MM-dd HH:mm:ss 返回 MM-dd HH:mm
     * @param timeStr
     * @return
     */
    public static String toDateTime(String timeStr){
        String time = timeStr;
        // Input without ':' comes back unchanged, even if it contains '-'.
        if(time.contains(":")){
            time = time.substring(0,time.lastIndexOf(":"));
            if(time.contains("-")) {
                time = time.substring(time.indexOf("-") + 1, time.length());
            }
        }
        return time;
    }

    /**
     * 按 yyyy-MM-dd HH:mm:ss 解析并重新格式化日期字符串，解析失败返回空串
     * @param dateNow
     * @return
     */
    public static String toDateStirng(String dateNow) {
        String date = "";
        try {
            // DateFormat.parse reads from the start and can stop before the end, and the result is
            // rewritten in the fixed-width pattern. Unparseable or null input falls to the catch
            // and yields "".
            Date d1 = format2.parse(dateNow);
            date = format2.format(d1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

}
