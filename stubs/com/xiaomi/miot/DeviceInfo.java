// Stand-in for the smart-home service's com.xiaomi.miot.DeviceInfo: one device of the user's home as
// the service hands it over in a Parcel (the card reads its id, model, name, icon, subtitle or
// subtitle map, on/off state, online flag and whether it shows a switch). The field order in the
// parcel is this class's own; DeviceInfo2 appends its flag after it.
package com.xiaomi.miot;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
    public String did;
    public String model;
    public String deviceName;
    public String icon;
    public String subtitle;
    public Bundle subtitleMap;
    public boolean currentStatus;
    public boolean isOnline;
    public boolean showSlideButton;

    public DeviceInfo() {
    }

    protected DeviceInfo(Parcel in) {
        did = in.readString();
        model = in.readString();
        deviceName = in.readString();
        icon = in.readString();
        subtitle = in.readString();
        subtitleMap = in.readBundle(getClass().getClassLoader());
        currentStatus = in.readByte() != 0;
        isOnline = in.readByte() != 0;
        showSlideButton = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeString(model);
        dest.writeString(deviceName);
        dest.writeString(icon);
        dest.writeString(subtitle);
        dest.writeBundle(subtitleMap);
        dest.writeByte((byte) (currentStatus ? 1 : 0));
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeByte((byte) (showSlideButton ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
