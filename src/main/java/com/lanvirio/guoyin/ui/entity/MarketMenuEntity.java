/*
 * Holds one market entry's id, title and type as strings.
 */
package com.lanvirio.guoyin.ui.entity;

public class MarketMenuEntity {

    public String marketId;
    public String marketTitle;
    public String marketType;
}
