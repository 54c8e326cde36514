package com.lanvirio.guoyin.ui.entity;

/**
 * Banner detail page: its title and the HTML body shown in the web view.
 */
public class BannerDetailsEntity {

    private String bannerTitle;
    private String bannerDetails;

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getBannerDetails() {
        return bannerDetails;
    }
}
