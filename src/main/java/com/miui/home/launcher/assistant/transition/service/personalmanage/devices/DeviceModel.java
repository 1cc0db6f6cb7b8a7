/*
 * Base list entry whose viewType, one of the DeviceViewType constants, picks the row kind in
 * DeviceAdapter.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.devices;

public class DeviceModel {
    public final int viewType;

    public DeviceModel(int viewType) {
        this.viewType = viewType;
    }
}
