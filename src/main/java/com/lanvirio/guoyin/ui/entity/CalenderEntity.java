/*
 * Holds one calendar item's id, title, event, date, values and country data as strings. It passes
 * between Android components as a Parcelable, rebuilt by CREATOR through the Parcel constructor.
 */
package com.lanvirio.guoyin.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CalenderEntity implements Parcelable {

    // 日历ID
    public String fcId;
    // 日历日期
    public String fcCreateTime;
    // 日历事件
    public String fcEvent;
    // 国家
    public String country;
    // 国旗
    public String nationalFlag;
    // 前值
    public String fcFormerValue;
    // 预测值
    public String fcPredicatedValue;
    // 实际值
    public String fcActualValue;
    // 日历标题
    public String fcTitle;
    /**
     * This is the only field without a comment. It is parcelled second, right after fcId.
     */
    public String Guid;


    public CalenderEntity() {
    }

    /**
     * Reads fcId, Guid, fcTitle, fcEvent, fcCreateTime, the three values, country, then
     * nationalFlag. This differs from declaration order, but it must match writeToParcel exactly,
     * or strings land in the wrong fields.
     */
    protected CalenderEntity(Parcel in) {
        this.fcId = in.readString();
        this.Guid = in.readString();
        this.fcTitle = in.readString();
        this.fcEvent = in.readString();
        this.fcCreateTime = in.readString();
        this.fcFormerValue = in.readString();
        this.fcPredicatedValue = in.readString();
        this.fcActualValue = in.readString();
        this.country = in.readString();
        this.nationalFlag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fcId);
        dest.writeString(this.Guid);
        dest.writeString(this.fcTitle);
        dest.writeString(this.fcEvent);
        dest.writeString(this.fcCreateTime);
        dest.writeString(this.fcFormerValue);
        dest.writeString(this.fcPredicatedValue);
        dest.writeString(this.fcActualValue);
        dest.writeString(this.country);
        dest.writeString(this.nationalFlag);
    }

    public static final Creator<CalenderEntity> CREATOR = new Creator<CalenderEntity>() {
        @Override
        public CalenderEntity createFromParcel(Parcel source) {
            return new CalenderEntity(source);
        }

        @Override
        public CalenderEntity[] newArray(int size) {
            return new CalenderEntity[size];
        }
    };
}
