/*
 * Carries a phone number and its country code across a Parcel, reading and writing them in the
 * same order: an int, then a string.
 */
package com.xiaomi.phonenum.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PlainPhoneNumber implements Parcelable {
    public static final Parcelable.Creator<PlainPhoneNumber> CREATOR = new Parcelable.Creator<PlainPhoneNumber>() {
        @Override
        public PlainPhoneNumber createFromParcel(Parcel source) {
            return new PlainPhoneNumber(source);
        }

        @Override
        public PlainPhoneNumber[] newArray(int size) {
            return new PlainPhoneNumber[size];
        }
    };

    public final int countryCode;
    public final String number;

    /**
     * Reads fields in the order writeToParcel writes them. Changing one side without the other
     * shifts every later value. This is the only constructor, so instances come only from a
     * Parcel.
     */
    public PlainPhoneNumber(Parcel in) {
        countryCode = in.readInt();
        number = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(countryCode);
        dest.writeString(number);
    }
}
