/*
 * Holds an online notice: nine strings describing the sender, the viewer and an infoGuid. Gson
 * parses it from JSON and it is passed around as a Parcelable. Compared with ChatHubEntity, it has
 * no info, ShortTime or SendTime fields and no table mapping.
 */
package com.lanvirio.guoyin.signal.hub.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatOnLineEntity implements Parcelable {

    public String SendId;
    public String SendGuid;
    public String SendName;
    public String SendHend;
    public String infoGuid;
    public String LookId;
    public String LookGuid;
    public String LookName;
    public String LookHend;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These nine writes are mirrored one for one by the reads in ChatOnLineEntity(Parcel).
        // Swapping any two would silently swap field values on the receiving side, because all of
        // them are strings.
        dest.writeString(this.SendId);
        dest.writeString(this.SendGuid);
        dest.writeString(this.SendName);
        dest.writeString(this.SendHend);
        dest.writeString(this.infoGuid);
        dest.writeString(this.LookId);
        dest.writeString(this.LookGuid);
        dest.writeString(this.LookName);
        dest.writeString(this.LookHend);
    }

    public ChatOnLineEntity() {
    }

    protected ChatOnLineEntity(Parcel in) {
        this.SendId = in.readString();
        this.SendGuid = in.readString();
        this.SendName = in.readString();
        this.SendHend = in.readString();
        this.infoGuid = in.readString();
        this.LookId = in.readString();
        this.LookGuid = in.readString();
        this.LookName = in.readString();
        this.LookHend = in.readString();
    }

    /**
     * Lets Android rebuild this object, and arrays of it, from a Parcel.
     */
    public static final Parcelable.Creator<ChatOnLineEntity> CREATOR = new Parcelable.Creator<ChatOnLineEntity>() {
        @Override
        public ChatOnLineEntity createFromParcel(Parcel source) {
            return new ChatOnLineEntity(source);
        }

        @Override
        public ChatOnLineEntity[] newArray(int size) {
            return new ChatOnLineEntity[size];
        }
    };
}
