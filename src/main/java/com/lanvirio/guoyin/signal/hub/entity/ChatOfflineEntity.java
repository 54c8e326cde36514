/*
 * Carries a logout notice with two strings, logoutGuid and id. It is parsed from JSON by Gson and
 * parcelled in that order.
 */
package com.lanvirio.guoyin.signal.hub.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatOfflineEntity implements Parcelable {

    public String logoutGuid;
    public String id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes logoutGuid and then id. The Parcel constructor must read them back in the same
        // order, since both are strings and a swap would go unnoticed.
        dest.writeString(this.logoutGuid);
        dest.writeString(this.id);
    }

    public ChatOfflineEntity() {
    }

    protected ChatOfflineEntity(Parcel in) {
        this.logoutGuid = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<ChatOfflineEntity> CREATOR = new Parcelable.Creator<ChatOfflineEntity>() {
        @Override
        public ChatOfflineEntity createFromParcel(Parcel source) {
            return new ChatOfflineEntity(source);
        }

        @Override
        public ChatOfflineEntity[] newArray(int size) {
            return new ChatOfflineEntity[size];
        }
    };
}
