/*
 * Holds one warning's id, varietyId, date, state and price, all as strings, including the price.
 */
package com.lanvirio.guoyin.ui.entity;

public class WarningEntity {

    public String ristEarlyWarningId;
    public String varietyId;
    public String YuJingDate;
    public String YuJingState;
    public String ristEarlyWarningPrice;
}
