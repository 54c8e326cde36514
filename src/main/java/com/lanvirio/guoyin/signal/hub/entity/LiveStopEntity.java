/*
 * A plain Gson target for stop events. info is an int, unlike the string fields, and the class is
 * not Parcelable.
 */
package com.lanvirio.guoyin.signal.hub.entity;

public class LiveStopEntity {

    public String SendId;
    public String SendGuid;
    public String SendName;
    public String SendHend;
    public int info;
    public String GroupId;
    public String receiveGuid;

}
