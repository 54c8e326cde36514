package com.lanvirio.guoyin.ui.entity;

/**
 * Home banner: the image shown in the pager and the id its detail page is fetched by.
 */
public class BannerEntity {

    private String bannerId;
    private String bannerImage;

    public String getBannerId() {
        return bannerId;
    }

    public String getBannerImage() {
        return bannerImage;
    }
}
