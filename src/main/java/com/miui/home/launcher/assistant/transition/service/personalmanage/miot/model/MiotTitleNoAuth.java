/*
 * Full-span header row with view type MIOT_TITLE_NO_AUTH; unlike MiotTitle, it carries no count or
 * flag.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotSpanSize;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno.MiotViewType;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyModel;

public class MiotTitleNoAuth extends RcyModel {

    /**
     * View type and span are fixed, and the constructor takes no arguments.
     */
    public MiotTitleNoAuth() {
        super(MiotViewType.MIOT_TITLE_NO_AUTH, MiotSpanSize.FULL);
    }
}
