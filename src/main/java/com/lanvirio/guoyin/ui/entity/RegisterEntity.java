/*
 * Holds a registration result parsed from JSON by objectFromData. userId is an int here, so a
 * non-numeric userId value makes parsing throw.
 */
package com.lanvirio.guoyin.ui.entity;

import com.google.gson.Gson;

public class RegisterEntity {

    public int userId;
    public String userNick;
    public String avatar;
    public String userSignature;
    public String phoneNumber;
    public String type;

    public static RegisterEntity objectFromData(String str) {

        return new Gson().fromJson(str, RegisterEntity.class);
    }
}
