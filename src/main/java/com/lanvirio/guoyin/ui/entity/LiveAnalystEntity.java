/*
 * Holds one live item's id, liveTopIc, time and count strings plus its AnalystEntity. They are
 * parcelled as a unit, so the nested analyst travels with them.
 */
package com.lanvirio.guoyin.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveAnalystEntity implements Parcelable {

    public String liveId;
    public String liveTopIc;
    public String liveTime;
    public String liveCount;
    public AnalystEntity analyster;


    public LiveAnalystEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.liveId);
        dest.writeString(this.liveTopIc);
        dest.writeString(this.liveTime);
        dest.writeString(this.liveCount);
        dest.writeParcelable(this.analyster, flags);
    }

    protected LiveAnalystEntity(Parcel in) {
        this.liveId = in.readString();
        this.liveTopIc = in.readString();
        this.liveTime = in.readString();
        this.liveCount = in.readString();
        // AnalystEntity's class loader lets readParcelable find that class by its stored name.
        // This read must come after the four strings, matching the write order.
        this.analyster = in.readParcelable(AnalystEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveAnalystEntity> CREATOR = new Parcelable.Creator<LiveAnalystEntity>() {
        @Override
        public LiveAnalystEntity createFromParcel(Parcel source) {
            return new LiveAnalystEntity(source);
        }

        @Override
        public LiveAnalystEntity[] newArray(int size) {
            return new LiveAnalystEntity[size];
        }
    };
}
