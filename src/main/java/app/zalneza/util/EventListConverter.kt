/*
 * Room type converter that turns a stored JSON string into schedule reminder events with Gson,
 * then drops ended events from other accounts through ScheduleRemindHelper.filterValidEvents.
 */
package app.zalneza.util

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent

internal object EventListConverter {
    @JvmStatic
    @TypeConverter
    fun parseEventList(data: String?): List<ScheduleReminderEvent>? {
        try {
            val type = object : TypeToken<MutableList<ScheduleReminderEvent>>() {
            }.type
            val eventItems: MutableList<ScheduleReminderEvent> = Gson().fromJson(data, type)
            return ScheduleRemindHelper.filterValidEvents(eventItems)
        } catch (e: Exception) {
            // Any parse or filter failure gives an empty list rather than null.
            return ArrayList()
        }
    }
}
