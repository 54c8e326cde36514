/*
 * A delivery address that can be passed between screens as a Parcelable. writeToParcel writes the
 * nine string fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. The class has getters only, and the Parcel constructor is the only place in this class
 * that assigns the fields.
 */
package com.lanvirio.guoyin.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delivery address; isDefault is "true" for the user's default address.
 */
public class AddressEntity implements Parcelable {

    private String deliveryId;
    private String deliveryPerson;
    private String deliveryPersonPhone;
    private String postCode;
    private String province;
    private String city;
    private String district;
    private String detailDelivery;
    /**
     * A string, not a boolean, so callers compare it with "true"; it is null when it was never
     * set.
     */
    private String isDefault;

    public String getDeliveryId() {
        return deliveryId;
    }

    public String getDeliveryPerson() {
        return deliveryPerson;
    }

    public String getDeliveryPersonPhone() {
        return deliveryPersonPhone;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetailDelivery() {
        return detailDelivery;
    }

    public String getIsDefault() {
        return isDefault;
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor; a field added in one place
        // but not at the same position in the other shifts every later field, for example reading
        // the post code into the phone.
        dest.writeString(this.deliveryId);
        dest.writeString(this.deliveryPerson);
        dest.writeString(this.deliveryPersonPhone);
        dest.writeString(this.postCode);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.detailDelivery);
        dest.writeString(this.isDefault);
    }

    /**
     * Leaves every field null.
     */
    public AddressEntity() {
    }

    /**
     * Reads must follow writeToParcel field by field, and code outside the package and its
     * subclasses comes in through CREATOR.
     */
    protected AddressEntity(Parcel in) {
        this.deliveryId = in.readString();
        this.deliveryPerson = in.readString();
        this.deliveryPersonPhone = in.readString();
        this.postCode = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.detailDelivery = in.readString();
        this.isDefault = in.readString();
    }

    /**
     * Android finds this field by its name CREATOR when it rebuilds the object from a Parcel, so
     * it must stay public, static and final.
     */
    public static final Parcelable.Creator<AddressEntity> CREATOR = new Parcelable.Creator<AddressEntity>() {
        @Override
        public AddressEntity createFromParcel(Parcel source) {
            return new AddressEntity(source);
        }

        @Override
        public AddressEntity[] newArray(int size) {
            // The array has the given size and every slot is null.
            return new AddressEntity[size];
        }
    };
}
