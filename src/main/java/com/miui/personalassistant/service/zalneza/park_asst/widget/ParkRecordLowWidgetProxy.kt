/*
 * Shares the fallback proxy's park_record_low topic but inherits from MiteTroReminderWidgetProxy
 * instead.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

class ParkRecordLowWidgetProxy : MiteTroReminderWidgetProxy() {
    override val topicName: String get() {
        return "parking.park_record.park_record_low"
    }
}
