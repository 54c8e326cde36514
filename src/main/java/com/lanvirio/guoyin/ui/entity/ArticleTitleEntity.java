/*
 * Carries an article's id, title, creation time string and analystId.
 */
package com.lanvirio.guoyin.ui.entity;

public class ArticleTitleEntity {
    public String articleId;
    public String articleTitle;
    public String articleCreateTime;
    public String analystId;
}
