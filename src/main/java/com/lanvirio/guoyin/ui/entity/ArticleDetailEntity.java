/*
 * Carries an article's id and its content as plain strings.
 */
package com.lanvirio.guoyin.ui.entity;

public class ArticleDetailEntity {
    public String articleId;
    public String articleContent;   // 内容
}
