/*
 * Parcelable record made of an int type tag, six strings and a long time, so that instances can be
 * written to and rebuilt from a Parcel.
 */
package com.xiaomi.miot;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceDescInfo implements Parcelable {

    public static final int DEVICE_SPEND = 1;
    public static final int DEVICE_DESC = 2;
    /**
     * type 参见上述相关常量
     */
    public int type;
    public String did;
    public String deviceName;
    public String icon;
    public String model;
    public String desc;
    public String prop;
    public long time;

    /**
     * CREATOR is the static field Android looks up to rebuild instances, and it hands each Parcel
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<DeviceDescInfo> CREATOR = new Parcelable.Creator<DeviceDescInfo>() {
        @Override
        public DeviceDescInfo createFromParcel(Parcel in) {
            return new DeviceDescInfo(in);
        }

        @Override
        public DeviceDescInfo[] newArray(int i) {
            return new DeviceDescInfo[i];
        }
    };

    public DeviceDescInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: type, then the six strings
     * from did to prop, then time. Any reordering or added field must change both methods
     * together, or values shift into the wrong fields.
     */
    public DeviceDescInfo(Parcel in) {
        this.type = in.readInt();
        this.did = in.readString();
        this.deviceName = in.readString();
        this.icon = in.readString();
        this.model = in.readString();
        this.desc = in.readString();
        this.prop = in.readString();
        this.time = in.readLong();
    }


    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.type);
        parcel.writeString(this.did);
        parcel.writeString(this.deviceName);
        parcel.writeString(this.icon);
        parcel.writeString(this.model);
        parcel.writeString(this.desc);
        parcel.writeString(this.prop);
        parcel.writeLong(this.time);
    }

}
