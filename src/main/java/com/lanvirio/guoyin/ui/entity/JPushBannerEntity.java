/*
 * Holds a banner payload. objectFromData parses it from JSON with a new Gson on each call, mapping
 * keys that equal the field names.
 */
package com.lanvirio.guoyin.ui.entity;

import com.google.gson.Gson;

public class JPushBannerEntity {

    public String bannerId;
    public String bannerType;
    public String bannerTitle;
    public String bannerImage;

    public static JPushBannerEntity objectFromData(String str) {

        return new Gson().fromJson(str, JPushBannerEntity.class);
    }
}
