/*
 * Mutable generic record of a widget's name, instance id, status, error text, payload of type T,
 * code, intent data, start and end.
 */
package com.miui.personalassistant.service.zalneza.common.ui

import androidx.annotation.Keep

@Keep
data class WidgetData<T>(

    var widgetName: String = "",

    var instanceId: String? = "",

    var status: String? = "",

    var errorContent: String? = "",

    var data: T? = null,

    var code: Int = 0,

    var intentData: String? = "",

    var start: Long = -1,

    var end: Long = -1
)
