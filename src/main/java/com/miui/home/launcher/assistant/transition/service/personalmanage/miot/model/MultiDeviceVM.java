/*
 * BaseDevice row with view type MULTI_DEVICE at full span; all device data comes from the
 * BluetoothDevice passed in.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model;

import com.miui.home.launcher.assistant.module.model.BluetoothDevice;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotSpanSize;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotViewType;

/**
 * ViewModel
 */
public class MultiDeviceVM extends BaseDevice {

    /**
     * Same span as SingleDevice, but equals never matches the two.
     */
    public MultiDeviceVM(BluetoothDevice bluetoothDevice) {
        super(MiotViewType.MULTI_DEVICE, MiotSpanSize.FULL, bluetoothDevice);
    }
}
