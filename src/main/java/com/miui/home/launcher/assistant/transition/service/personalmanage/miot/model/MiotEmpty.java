/*
 * Full-span list row with view type MIOT_EMPTY and no fields of its own.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotSpanSize;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotViewType;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyModel;

public class MiotEmpty extends RcyModel {
    /**
     * Takes no arguments, so every instance gets the same view type and span.
     */
    public MiotEmpty() {
        super(MiotViewType.MIOT_EMPTY, MiotSpanSize.FULL);
    }
}
