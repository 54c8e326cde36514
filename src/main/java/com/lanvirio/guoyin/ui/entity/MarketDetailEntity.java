/*
 * Holds one market variety's id, title, type, float prices and time strings. SelfProductEntity's
 * constructor copies most of it.
 */
package com.lanvirio.guoyin.ui.entity;

public class MarketDetailEntity {

    public String marketVarietyId;
    public String marketVarietyTitle;
    public String marketVarietyType;

    public float openPrice;
    public float highPrice;
    public float lowPrice;
    public float yesOpenPrice;
    public float buyPrice;
    public float sellPrice;
    public String addTime;
    public String mt4_time;
    public String mt4_type;
}
