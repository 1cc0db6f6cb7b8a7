/*
 * Int constants 0 to 2 for a device category, checked by a source-only IntDef, so lint can flag
 * other ints where the annotation is used.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设备字段给出的值范围为0-2：
 * 0表示耳机，
 * 1表示音响，
 * 2表示手环或类似可穿戴设备
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {DeviceCategory.EARPHONE, DeviceCategory.SPEAKER, DeviceCategory.BANDS})
public @interface DeviceCategory {
    int EARPHONE = 0;
    int SPEAKER = 1;
    int BANDS = 2;
}
