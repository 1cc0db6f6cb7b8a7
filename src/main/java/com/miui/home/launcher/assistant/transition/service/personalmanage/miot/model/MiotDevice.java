/*
 * Immutable row at half span. Three display strings, four boolean flags and a DeviceInfo are all
 * fixed at construction.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotSpanSize;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotViewType;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyModel;
import com.xiaomi.miot.DeviceInfo;

public class MiotDevice extends RcyModel {
    public final String name;
    public final String status;
    public final String icon;
    public final boolean isOnline;
    public final boolean isSwitch;
    public final boolean isOn;
    public final boolean isRemoteCtr;

    public final DeviceInfo originData;

    /**
     * Parameters come in the order name, icon, status, unlike the fields, which run name, status,
     * icon. Both are Strings, so swapping them still compiles.
     */
    public MiotDevice(@NonNull String name,
                      @NonNull String icon,
                      @NonNull String status,
                      boolean isOnline,
                      boolean isSwitch,
                      boolean isOn,
                      boolean isRemoteCtr,
                      DeviceInfo originData) {
        super(MiotViewType.MIOT_DEVICE, MiotSpanSize.HALF);
        this.name = name;
        this.status = status;
        this.icon = icon;
        this.isOnline = isOnline;
        this.isSwitch = isSwitch;
        this.isOn = isOn;
        this.isRemoteCtr = isRemoteCtr;
        this.originData = originData;
    }
}
