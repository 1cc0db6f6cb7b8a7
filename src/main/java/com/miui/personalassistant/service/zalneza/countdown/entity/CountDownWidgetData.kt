package com.miui.personalassistant.service.zalneza.countdown.entity

import androidx.annotation.Keep

/**
 * 倒计时widget
 * instanceId 实例id
 * title 标题
 * isGuide 是否为引导态
 * countdownList 列表
 */
@Keep
data class CountDownWidgetData(
    var instanceId: String = "",
    var title: String = "",
    var isGuide: Boolean = false,
    var countdownList: MutableList<CountDownInfo> = mutableListOf(),
)
