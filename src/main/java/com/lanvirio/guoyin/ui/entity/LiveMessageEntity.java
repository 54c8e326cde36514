/*
 * Holds one live group message as strings and converts it into a LiveHubEntity.
 */
package com.lanvirio.guoyin.ui.entity;

import com.lanvirio.guoyin.signal.hub.entity.LiveHubEntity;

public class LiveMessageEntity {

    public String dataGuid;
    public String grouprId;
    public String sendId;
    public String sendName;
    public String sendAvater;
    public String sendContent;
    public String sendDate;
    public String sendDate_short;

    /**
     * Builds a new LiveHubEntity on each call and copies fields under other names, such as
     * grouprId to GroupId, sendAvater to SendHend and dataGuid to infoGuid. SendGuid has no source
     * here and is always set to an empty string.
     */
    public LiveHubEntity toLiveHub() {

        LiveHubEntity data = new LiveHubEntity();

        data.GroupId = grouprId;
        data.info = sendContent;
        data.SendId = sendId;
        data.SendGuid = "";
        data.SendHend = sendAvater;
        data.SendTime = sendDate;
        data.ShortTime = sendDate_short;
        data.infoGuid = dataGuid;
        data.SendName = sendName;
        return data;
    }
}
