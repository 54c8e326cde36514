/*
 * Holds a list of KLineEntity rows together with the variety type, start time, end time and kType
 * strings.
 */
package com.lanvirio.guoyin.ui.entity;

import java.util.List;

public class KChartEntity {

    public List<KLineEntity> kline;

    public String marketVarietyType;
    public String startTime;
    public String endTime;
    public String kType;
}
