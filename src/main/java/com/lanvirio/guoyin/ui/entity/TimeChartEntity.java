/*
 * Holds a list of TimeLineEntity points with the variety type and time strings, parsed by
 * objectFromData. The list's JSON key must be TimeLine, matching the field name exactly.
 */
package com.lanvirio.guoyin.ui.entity;

import com.google.gson.Gson;

import java.util.List;

public class TimeChartEntity {

    public List<TimeLineEntity> TimeLine;

    public String marketVarietyType;
    public String secondstartTime;
    public String startTime;
    public String fristendTime;
    public String endTime;


    public static TimeChartEntity objectFromData(String str) {

        return new Gson().fromJson(str, TimeChartEntity.class);
    }
}
