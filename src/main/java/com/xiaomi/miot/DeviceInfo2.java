/*
 * Extends DeviceInfo with one boolean flag, appending it as a single byte after the superclass's
 * parcel data.
 */
package com.xiaomi.miot;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo2 extends DeviceInfo implements Parcelable {

    public boolean fileterKey;

    public DeviceInfo2() {}


    protected DeviceInfo2(Parcel in) {
        super(in);
        // Must be read after super(in) consumes the parent's fields, matching writeToParcel, which
        // writes this byte last; any nonzero byte reads as true.
        fileterKey = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (fileterKey ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceInfo2> CREATOR = new Creator<DeviceInfo2>() {
        @Override
        public DeviceInfo2 createFromParcel(Parcel in) {
            return new DeviceInfo2(in);
        }

        @Override
        public DeviceInfo2[] newArray(int size) {
            return new DeviceInfo2[size];
        }
    };
}
