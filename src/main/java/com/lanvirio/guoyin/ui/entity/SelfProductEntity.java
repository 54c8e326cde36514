/*
 * Holds a variety's id, type, name, prices and time. It is built from a MarketDetailEntity or
 * rebuilt from a Parcel through CREATOR, and the Parcel constructor must read fields in the order
 * writeToParcel writes them.
 */
package com.lanvirio.guoyin.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SelfProductEntity implements Parcelable {

    public String varietyId;
    public String varietyType;
    public String varietyName;

    public float openPrice;
    public float highPrice;
    public float lowPrice;
    public float yestoryOpenPrice;

    public float buyPrice;
    public float sellPrice;

    public String date;
    public String mt4_type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.varietyId);
        dest.writeString(this.varietyType);
        dest.writeString(this.varietyName);
        dest.writeFloat(this.openPrice);
        dest.writeFloat(this.highPrice);
        dest.writeFloat(this.lowPrice);
        dest.writeFloat(this.yestoryOpenPrice);
        dest.writeFloat(this.buyPrice);
        dest.writeFloat(this.sellPrice);
        dest.writeString(this.date);
        dest.writeString(this.mt4_type);
    }

    /**
     * Leaves every string null and every price at 0.
     */
    public SelfProductEntity() {
    }

    protected SelfProductEntity(Parcel in) {
        this.varietyId = in.readString();
        this.varietyType = in.readString();
        this.varietyName = in.readString();
        this.openPrice = in.readFloat();
        this.highPrice = in.readFloat();
        this.lowPrice = in.readFloat();
        this.yestoryOpenPrice = in.readFloat();
        this.buyPrice = in.readFloat();
        this.sellPrice = in.readFloat();
        this.date = in.readString();
        this.mt4_type = in.readString();
    }

    public static final Creator<SelfProductEntity> CREATOR = new Creator<SelfProductEntity>() {
        @Override
        public SelfProductEntity createFromParcel(Parcel source) {
            return new SelfProductEntity(source);
        }

        @Override
        public SelfProductEntity[] newArray(int size) {
            return new SelfProductEntity[size];
        }
    };

    /**
     * Copies every MarketDetailEntity field except mt4_time under the names used here, for example
     * marketVarietyTitle to varietyName, yesOpenPrice to yestoryOpenPrice and addTime to date. A
     * null data throws a NullPointerException.
     */
    public SelfProductEntity(MarketDetailEntity data) {

        varietyId = data.marketVarietyId;
        varietyType = data.marketVarietyType;
        varietyName = data.marketVarietyTitle;

        openPrice = data.openPrice;
        highPrice = data.highPrice;
        lowPrice = data.lowPrice;
        yestoryOpenPrice = data.yesOpenPrice;

        buyPrice = data.buyPrice;
        sellPrice = data.sellPrice;
        date = data.addTime;
        mt4_type = data.mt4_type;
    }
}
