/*
 * Widget data that adds a home flag and schedule text to the base fields.
 */
package com.miui.personalassistant.service.zalneza.park_asst.entity

import androidx.annotation.Keep

@Keep
class MiteTroGetOffWidgetData : BaseMiteTroWidgetData() {
    /**
     * Kept as a string, defaulting to "1".
     */
    var isAtHome: String = "1"
    var scheduleContent: String = ""
    /**
     * Reports only whether scheduleContent is empty, never its text.
     */
    override fun toString(): String {
        return "MiteTroGetOffWidgetData(isAtHome='$isAtHome', doneStatus='$doneStatus', topicName='$topicName', instanceId='$instanceId', cardId='$cardId'" +
                "scheduleContent isEmpty='${scheduleContent.isEmpty()}')"
    }
}
