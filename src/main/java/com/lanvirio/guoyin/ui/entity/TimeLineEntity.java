/*
 * Holds one point of a time chart: a date string and five float values.
 */
package com.lanvirio.guoyin.ui.entity;

public class TimeLineEntity {

    public String date;
    public float x;
    public float averagePrice;
    public float ups;
    public float knockdownPrice;
    public float upsPercent;
}
