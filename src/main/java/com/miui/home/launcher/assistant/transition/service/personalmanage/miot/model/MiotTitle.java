/*
 * Full-span header row with view type MIOT_TITLE, holding a device count and the showAddDevice
 * flag, both fixed once built.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotSpanSize;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotViewType;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyModel;

public class MiotTitle extends RcyModel {

    public final int deviceCount;
    public final boolean showAddDevice;

    /**
     * There is no range check on deviceCount.
     */
    public MiotTitle(int deviceCount, boolean showAddDevice) {
        super(MiotViewType.MIOT_TITLE, MiotSpanSize.FULL);
        this.deviceCount = deviceCount;
        this.showAddDevice = showAddDevice;
    }
}
