/*
 * Holds a user's id, nick, avatar, name, signature and type as strings, the same fields as
 * AnalystEntity but without Parcelable.
 */
package com.lanvirio.guoyin.ui.entity;

public class LoginEntity {
    public String userId;
    public String userNick;
    public String avatar;
    public String userName;
    public String userSignature;
    public String type;
}
