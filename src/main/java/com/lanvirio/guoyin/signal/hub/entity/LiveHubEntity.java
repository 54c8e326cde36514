/*
 * Holds one group chat message as strings: sender details, GroupId, text, two time values and
 * infoGuid. Gson fills it from JSON, and it crosses component boundaries as a Parcelable.
 */
package com.lanvirio.guoyin.signal.hub.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveHubEntity implements Parcelable {

    public String SendId;
    public String SendGuid;
    public String SendName;
    public String SendHend;
    public String GroupId;
    public String info;
    public String ShortTime;
    public String SendTime;
    public String infoGuid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel is positional, so these nine writes and the nine reads in
        // LiveHubEntity(Parcel) must stay in the same order. Otherwise values land in the wrong
        // fields without any error.
        dest.writeString(this.SendId);
        dest.writeString(this.SendGuid);
        dest.writeString(this.SendName);
        dest.writeString(this.SendHend);
        dest.writeString(this.GroupId);
        dest.writeString(this.info);
        dest.writeString(this.ShortTime);
        dest.writeString(this.SendTime);
        dest.writeString(this.infoGuid);
    }

    public LiveHubEntity() {
    }

    protected LiveHubEntity(Parcel in) {
        this.SendId = in.readString();
        this.SendGuid = in.readString();
        this.SendName = in.readString();
        this.SendHend = in.readString();
        this.GroupId = in.readString();
        this.info = in.readString();
        this.ShortTime = in.readString();
        this.SendTime = in.readString();
        this.infoGuid = in.readString();
    }

    /**
     * Lets Android rebuild this object, and arrays of it, from a Parcel.
     */
    public static final Parcelable.Creator<LiveHubEntity> CREATOR = new Parcelable.Creator<LiveHubEntity>() {
        @Override
        public LiveHubEntity createFromParcel(Parcel source) {
            return new LiveHubEntity(source);
        }

        @Override
        public LiveHubEntity[] newArray(int size) {
            return new LiveHubEntity[size];
        }
    };
}
