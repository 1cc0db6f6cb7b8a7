/*
 * Reminder widget data: a time range, permission and provider flags, schedule text, a name and a
 * location string.
 */
package com.miui.personalassistant.service.zalneza.park_asst.entity

import androidx.annotation.Keep

@Keep
class MiteTroReminderWidgetData :
    BaseMiteTroWidgetData() {
    /**
     * Both times default to 0 until set.
     */
    var beginTime: Long = 0L
    var endTime: Long = 0L
    /**
     * These three flags start false.
     */
    var hasFrontLocationPermission: Boolean = false
    var hasBackgroundLocationPermission: Boolean = false
    var hasGpsProviderBoolean = false
    var scheduleContent: String = ""
    var name: String = ""

    /**
     * 车位位置信息，需脱敏
     */
    var location: String = ""


    /**
     * Leaves location out entirely and shows only whether scheduleContent is empty, so neither
     * value's text appears in the output.
     */
    override fun toString(): String {
        return "MiteTroReminderWidgetData(name='$name', doneStatus='$doneStatus', topicName='$topicName', instanceId='$instanceId', cardId='$cardId'" +
                "beginTime='$beginTime'endTime='$endTime'hasFrontLocationPermission='$hasFrontLocationPermission'" +
                "hasBackgroundLocationPermission='$hasBackgroundLocationPermission'hasGpsProviderBoolean='$hasGpsProviderBoolean'" +
                "scheduleContent isEmpty='${scheduleContent.isEmpty()}')"
    }
}
