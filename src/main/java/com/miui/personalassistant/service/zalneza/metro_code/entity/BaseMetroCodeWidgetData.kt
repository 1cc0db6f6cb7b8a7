/*
 * Open base class giving metro-code widget data a topic name and instance id, both empty by
 * default.
 */
package com.miui.personalassistant.service.zalneza.metro_code.entity

import androidx.annotation.Keep

@Keep
open class BaseMetroCodeWidgetData {
    var topicName: String = ""
    var instanceId: String = ""
}
