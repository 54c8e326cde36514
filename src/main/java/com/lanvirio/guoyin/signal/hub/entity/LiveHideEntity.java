/*
 * Identifies a group message to hide by GroupId and infoGuid. Gson builds it from JSON, and it can
 * be parcelled.
 */
package com.lanvirio.guoyin.signal.hub.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveHideEntity implements Parcelable {

    public String GroupId;
    public String infoGuid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // GroupId is written before infoGuid, and the Parcel constructor must read them in that
        // order.
        dest.writeString(this.GroupId);
        dest.writeString(this.infoGuid);
    }

    public LiveHideEntity() {
    }

    protected LiveHideEntity(Parcel in) {
        this.GroupId = in.readString();
        this.infoGuid = in.readString();
    }

    public static final Parcelable.Creator<LiveHideEntity> CREATOR = new Parcelable.Creator<LiveHideEntity>() {
        @Override
        public LiveHideEntity createFromParcel(Parcel source) {
            return new LiveHideEntity(source);
        }

        @Override
        public LiveHideEntity[] newArray(int size) {
            return new LiveHideEntity[size];
        }
    };
}
