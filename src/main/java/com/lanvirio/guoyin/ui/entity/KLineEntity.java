/*
 * Holds one row of the xUtils table KLine: open, close, low and high prices, volume, a time string
 * and further float columns. Each column name equals its field name.
 */
package com.lanvirio.guoyin.ui.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "KLine")
public class KLineEntity {

    /**
     * isId marks this as the table's id column; every other column holds a plain value.
     */
    @Column(name = "id", isId = true)
    public int id;

    @Column(name = "openPrice")
    public float openPrice;

    @Column(name = "closePrice")
    public float closePrice;

    @Column(name = "lowPrice")
    public float lowPrice;

    @Column(name = "highPrice")
    public float highPrice;

    /**
     * volume and datetime are stored as strings, unlike the float price and indicator columns.
     */
    @Column(name = "volume")
    public String volume;

    @Column(name = "datetime")
    public String datetime;

    @Column(name = "macd")
    public float macd;

    @Column(name = "dif")
    public float dif;

    @Column(name = "dea")
    public float dea;

    // KDJ
    @Column(name = "k")
    public float k;

    @Column(name = "d")
    public float d;

    @Column(name = "j")
    public float j;

    // 布林
    @Column(name = "mb")
    public float mb;

    @Column(name = "up")
    public float up;

    @Column(name = "dn")
    public float dn;

    // x期平均值
    @Column(name = "x")
    public float x;

    @Column(name = "MA5Price")
    public float MA5Price;

    @Column(name = "MA10Price")
    public float MA10Price;

    @Column(name = "MA20Price")
    public float MA20Price;

    @Column(name = "rsi1")
    public float rsi1;

    @Column(name = "rsi2")
    public float rsi2;

    @Column(name = "rsi3")
    public float rsi3;

}
