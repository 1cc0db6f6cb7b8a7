/*
 * List row with view type MIOT_ALL at full span that carries a single number, the device count.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotSpanSize;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotViewType;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyModel;

public class MiotAll extends RcyModel {

    /**
     * Set once in the constructor and final. Nothing checks it, so zero or negative values pass
     * through.
     */
    public final int deviceCount;

    public MiotAll(int deviceCount) {
        super(MiotViewType.MIOT_ALL, MiotSpanSize.FULL);
        this.deviceCount = deviceCount;
    }
}
