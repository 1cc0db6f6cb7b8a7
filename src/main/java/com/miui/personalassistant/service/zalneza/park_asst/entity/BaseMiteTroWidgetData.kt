/*
 * Shared base for the widget data classes, holding a status code, topic, instance and card
 * identifiers.
 */
package com.miui.personalassistant.service.zalneza.park_asst.entity

import androidx.annotation.Keep

@Keep
abstract class BaseMiteTroWidgetData{
    /**
     * Defaults to 0; strings below default to empty.
     */
    var doneStatus: Int = 0
    var topicName: String = ""
    var instanceId: String = ""
    var cardId: String = ""
}
