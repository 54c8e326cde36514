/*
 * Holds a news category's title and id as strings.
 */
package com.lanvirio.guoyin.ui.entity;

public class NewsCatagoryEntity {

    public String infoCatagoryTitle;
    public String infoCatagoryId;
}
