/*
 * Page model for the smart-home entry, created with view type 1.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.devices;

public class MiotDeviceModel extends DeviceModel {

    public MiotDeviceModel() {
        super(1);
    }
}
