/*
 * Half-span list row with view type MIOT_KNOWN and no fields of its own.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotSpanSize;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotViewType;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyModel;

public class MiotKnown extends RcyModel {
    /**
     * Along with MiotDevice, one of only two models here that take HALF.
     */
    public MiotKnown() {
        super(MiotViewType.MIOT_KNOWN, MiotSpanSize.HALF);
    }
}
