/*
 * Holds a customer service contact's id, GUID, phone, name, avatar, online flag and default
 * message, all as strings.
 */
package com.lanvirio.guoyin.ui.entity;

public class ServiceEntity {

    public String customerServiceId;
    public String customerServiceGUID;
    public String customerServicePhone;
    public String customerServiceName;
    public String customerServiceAvater;
    public String onLine;
    public String defaultNews;
}
