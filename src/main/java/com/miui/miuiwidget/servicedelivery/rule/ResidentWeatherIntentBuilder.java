package com.miui.miuiwidget.servicedelivery.rule;

import androidx.annotation.NonNull;

import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;

/**
 * 常驻天气 2x2 卡片构造器。
 */
public interface ResidentWeatherIntentBuilder {

    /**
     * 构造天气常驻 2x2 卡片。
     *
     * @return 天气服务卡片信息
     */
    @NonNull
    IntentServiceInfo build();
}
