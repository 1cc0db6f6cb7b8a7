/*
 * Integer constants naming the two device row types; the annotation is kept in source only, so it
 * has no effect at run time.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.devices;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceViewType {
    int BLUETOOTH = 0;  // 蓝牙卡片
    int MIOT = 1;       // 小米设备卡片
}
