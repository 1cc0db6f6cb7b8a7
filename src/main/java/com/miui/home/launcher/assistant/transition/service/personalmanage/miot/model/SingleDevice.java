/*
 * BaseDevice row with view type SINGLE_DEVICE at full span, filled from one BluetoothDevice.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model;

import com.miui.home.launcher.assistant.module.model.BluetoothDevice;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotSpanSize;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotViewType;

/**
 * 单设备卡片
 */
public class SingleDevice extends BaseDevice {

    /**
     * Differs from MultiDeviceVM only in view type and class; it adds no fields.
     */
    public SingleDevice(BluetoothDevice bluetoothDevice) {
        super(MiotViewType.SINGLE_DEVICE, MiotSpanSize.FULL, bluetoothDevice);
    }
}
