/*
 * Holds a service user's int Id with Name, hend and online strings, and passes them between
 * components as a Parcelable.
 */
package com.lanvirio.guoyin.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceUserEntity implements Parcelable {

    public String hend;
    public String online;
    /**
     * Id is an int, so it parcels as 0 when unset, never as null.
     */
    public int Id;
    public String Name;
    public ServiceUserEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeString(this.Name);
        dest.writeString(this.hend);
        dest.writeString(this.online);
    }

    protected ServiceUserEntity(Parcel in) {
        this.Id = in.readInt();
        this.Name = in.readString();
        this.hend = in.readString();
        this.online = in.readString();
    }

    public static final Parcelable.Creator<ServiceUserEntity> CREATOR = new Parcelable.Creator<ServiceUserEntity>() {
        @Override
        public ServiceUserEntity createFromParcel(Parcel source) {
            return new ServiceUserEntity(source);
        }

        @Override
        public ServiceUserEntity[] newArray(int size) {
            return new ServiceUserEntity[size];
        }
    };
}
