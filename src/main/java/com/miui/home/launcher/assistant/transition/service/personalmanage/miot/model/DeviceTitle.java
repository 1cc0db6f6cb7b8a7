/*
 * List row with view type DEVICE_TITLE at full span; it adds no fields of its own.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotSpanSize;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotViewType;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyModel;

public class DeviceTitle extends RcyModel {

    /**
     * Takes no arguments, so view type and span size are the same for every instance.
     */
    public DeviceTitle() {
        super(MiotViewType.DEVICE_TITLE, MiotSpanSize.FULL);
    }

}
