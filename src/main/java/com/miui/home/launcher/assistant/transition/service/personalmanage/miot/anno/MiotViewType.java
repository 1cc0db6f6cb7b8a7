/*
 * View type ids 0 to 8 for list rows. Each model here passes one of them to RcyModel in its
 * constructor, except BaseDevice, which gets it from its subclasses.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {
        MiotViewType.DEVICE_TITLE,
        MiotViewType.MULTI_DEVICE,
        MiotViewType.SINGLE_DEVICE,
        MiotViewType.MIOT_TITLE,
        MiotViewType.MIOT_DEVICE,
        MiotViewType.MIOT_EMPTY,
        MiotViewType.MIOT_KNOWN,
        MiotViewType.MIOT_ALL,
        MiotViewType.MIOT_TITLE_NO_AUTH,
})
public @interface MiotViewType {
    // Values are consecutive and unique. A new type needs a new value and an entry in the IntDef
    // list.
    int DEVICE_TITLE = 0;
    int MULTI_DEVICE = 1;
    int SINGLE_DEVICE = 2;
    int MIOT_TITLE = 3;
    int MIOT_DEVICE = 4;
    int MIOT_EMPTY = 5;
    int MIOT_KNOWN = 6;
    int MIOT_ALL = 7;
    int MIOT_TITLE_NO_AUTH = 8;
}
