/*
 * Captures the generic List<ScheduleReminderEvent> type for Gson deserialization.
 */
package mitetro.helper

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent

class ScheduleEventListType : TypeToken<List<ScheduleReminderEvent>>() {
}
