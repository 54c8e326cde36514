/*
 * Pairs an attentionId with the AnalystEntity it refers to.
 */
package com.lanvirio.guoyin.ui.entity;

public class AttentionAnalystEntity {
    public AnalystEntity attentionUser; // 分析师实体类
    public String attentionId;
}
