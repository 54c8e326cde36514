/*
 * Holds one news item's id, caption, content, creation time, image and infoPid, the same fields as
 * JpushNewsEntity.
 */
package com.lanvirio.guoyin.ui.entity;

public class NewsEntity {
    public String infoId;
    public String infoCaption;
    public String infoContent;
    public String infoCreateTime;
    public String infoImage;
    public String infoPid;
}
