/*
 * Holds one convert entry's id, image URL, title, points and time, all as strings.
 */
package com.lanvirio.guoyin.ui.entity;

public class ScoreConvertEntity {

    public String convertId;
    public String convertImgUrl;
    public String convertTitle;
    public String convertPoints;
    public String convertTime;

}
