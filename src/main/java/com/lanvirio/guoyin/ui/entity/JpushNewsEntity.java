/*
 * Holds a news payload parsed from JSON by objectFromData, with keys equal to the six field names.
 * Malformed JSON makes it throw.
 */
package com.lanvirio.guoyin.ui.entity;

import com.google.gson.Gson;

public class JpushNewsEntity {

    public String infoCaption;
    public String infoId;
    public String infoImage;
    public String infoPid;
    public String infoCreateTime;
    public String infoContent;

    public static JpushNewsEntity objectFromData(String str) {

        return new Gson().fromJson(str, JpushNewsEntity.class);
    }
}
