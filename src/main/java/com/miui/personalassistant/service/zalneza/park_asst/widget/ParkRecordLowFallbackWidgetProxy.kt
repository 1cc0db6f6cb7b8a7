/*
 * Supplies the fixed park_record_low topic to behavior inherited from MiteTroReminderProxy.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

class ParkRecordLowFallbackWidgetProxy : MiteTroReminderProxy() {
    override val topicName: String get() {
        return "parking.park_record.park_record_low"
    }
}
