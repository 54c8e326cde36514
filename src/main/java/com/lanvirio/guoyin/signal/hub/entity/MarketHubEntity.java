/*
 * Holds one quote: sell and buy as floats, plus time, Name and ext strings. It can be parcelled.
 */
package com.lanvirio.guoyin.signal.hub.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketHubEntity implements Parcelable {
    public float sell;
    public float buy;
    public String time;
    public String Name;
    public String ext;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is Name, buy, sell, time, ext, which differs from the declaration
        // order. The Parcel constructor reads in this same order, using readFloat at the two float
        // positions.
        dest.writeString(this.Name);
        dest.writeFloat(this.buy);
        dest.writeFloat(this.sell);
        dest.writeString(this.time);
        dest.writeString(this.ext);
    }

    public MarketHubEntity() {
    }

    protected MarketHubEntity(Parcel in) {
        this.Name = in.readString();
        this.buy = in.readFloat();
        this.sell = in.readFloat();
        this.time = in.readString();
        this.ext = in.readString();
    }

    public static final Parcelable.Creator<MarketHubEntity> CREATOR = new Parcelable.Creator<MarketHubEntity>() {
        @Override
        public MarketHubEntity createFromParcel(Parcel source) {
            return new MarketHubEntity(source);
        }

        @Override
        public MarketHubEntity[] newArray(int size) {
            return new MarketHubEntity[size];
        }
    };
}
