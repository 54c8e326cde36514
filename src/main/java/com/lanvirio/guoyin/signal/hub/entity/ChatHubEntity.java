/*
 * Holds one chat message, filled by Gson from hub JSON and able to travel between Android
 * components as a Parcelable. xUtils annotations map it to the Chats table, one column per field.
 * The parcel carries the twelve string fields in a fixed order, and the Parcel constructor reads
 * them back in that same order.
 */
package com.lanvirio.guoyin.signal.hub.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Chats")
public class ChatHubEntity implements Parcelable {

    /**
     * This is the id column of the Chats table. It is not written to the parcel, so a copy rebuilt
     * by CREATOR has id 0.
     */
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "SendId")
    public String SendId;
    @Column(name = "SendGuid")
    public String SendGuid;
    @Column(name = "SendName")
    public String SendName;
    @Column(name = "SendHend")
    public String SendHend;
    @Column(name = "info")
    public String info;
    @Column(name = "ShortTime")
    public String ShortTime;
    @Column(name = "SendTime")
    public String SendTime;
    @Column(name = "infoGuid")
    public String infoGuid;
    @Column(name = "LookId")
    public String LookId;
    @Column(name = "LookGuid")
    public String LookGuid;
    @Column(name = "LookName")
    public String LookName;
    @Column(name = "LookHend")
    public String LookHend;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must equal the read order in ChatHubEntity(Parcel). Parcel values are
        // positional, so a new field has to be added at the same place in both.
        dest.writeString(this.SendId);
        dest.writeString(this.SendGuid);
        dest.writeString(this.SendName);
        dest.writeString(this.SendHend);
        dest.writeString(this.info);
        dest.writeString(this.ShortTime);
        dest.writeString(this.SendTime);
        dest.writeString(this.infoGuid);
        dest.writeString(this.LookId);
        dest.writeString(this.LookGuid);
        dest.writeString(this.LookName);
        dest.writeString(this.LookHend);
    }

    /**
     * Gson uses this no-argument constructor to create instances before setting fields.
     */
    public ChatHubEntity() {
    }

    protected ChatHubEntity(Parcel in) {
        this.SendId = in.readString();
        this.SendGuid = in.readString();
        this.SendName = in.readString();
        this.SendHend = in.readString();
        this.info = in.readString();
        this.ShortTime = in.readString();
        this.SendTime = in.readString();
        this.infoGuid = in.readString();
        this.LookId = in.readString();
        this.LookGuid = in.readString();
        this.LookName = in.readString();
        this.LookHend = in.readString();
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ChatHubEntity> CREATOR = new Parcelable.Creator<ChatHubEntity>() {
        @Override
        public ChatHubEntity createFromParcel(Parcel source) {
            return new ChatHubEntity(source);
        }

        @Override
        public ChatHubEntity[] newArray(int size) {
            return new ChatHubEntity[size];
        }
    };
}
