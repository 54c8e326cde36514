/*
 * Holds an analyst's profile as six strings and moves it between Android components as a
 * Parcelable. The CREATOR rebuilds it through the Parcel constructor, which must read fields in
 * the same order writeToParcel writes them.
 */
package com.lanvirio.guoyin.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AnalystEntity implements Parcelable {

    public String userId;
    public String userName;
    public String avatar;
    public String userNick;
    public String type;
    public String userSignature;


    public AnalystEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.avatar);
        dest.writeString(this.userNick);
        dest.writeString(this.type);
        dest.writeString(this.userSignature);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A new field must go at the same position in
     * both methods, or every later field is shifted.
     */
    protected AnalystEntity(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.avatar = in.readString();
        this.userNick = in.readString();
        this.type = in.readString();
        this.userSignature = in.readString();
    }

    public static final Parcelable.Creator<AnalystEntity> CREATOR = new Parcelable.Creator<AnalystEntity>() {
        @Override
        public AnalystEntity createFromParcel(Parcel source) {
            return new AnalystEntity(source);
        }

        @Override
        public AnalystEntity[] newArray(int size) {
            return new AnalystEntity[size];
        }
    };
}
