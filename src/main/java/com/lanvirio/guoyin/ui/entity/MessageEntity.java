/*
 * Holds one message between a sender and a receiver. objectFromData builds it from JSON, and
 * toChatHub turns it into a ChatHubEntity.
 */
package com.lanvirio.guoyin.ui.entity;

import com.google.gson.Gson;
import com.lanvirio.guoyin.signal.hub.entity.ChatHubEntity;

public class MessageEntity {

    public String sendDate;
    public String reciverId;
    public String reciverAvater;
    public String reciverName;
    public String sendId;
    public String sendName;
    public String sendAvater;
    public String sendContent;
    public String reciverGuid;
    public String sendDate_shotr;
    public String sendGuid;
    public String dataGuid;

    /**
     * Uses a new Gson on each call and matches keys to field names, so the JSON key must be
     * spelled sendDate_shotr exactly as the field is. Malformed JSON throws a JsonSyntaxException.
     */
    public static MessageEntity objectFromData(String str) {

        return new Gson().fromJson(str, MessageEntity.class);
    }

    /**
     * 私信内容转为私信Entity
     *
     * @return ChatHubEntity
     */
    public ChatHubEntity toChatHub() {

        // Receiver fields map to the Look* fields and sender fields to the Send* fields;
        // sendDate_shotr becomes ShortTime and dataGuid becomes infoGuid.
        ChatHubEntity data = new ChatHubEntity();

        data.LookHend = reciverAvater;
        data.LookId = reciverId;
        data.LookGuid = reciverGuid;
        data.LookName = reciverName;
        data.info = sendContent;
        data.SendId = sendId;
        data.SendName = sendName;
        data.SendTime = sendDate;
        data.SendHend = sendAvater;
        data.SendGuid = sendGuid;
        data.ShortTime = sendDate_shotr;
        data.infoGuid = dataGuid;

        return data;
    }
}
