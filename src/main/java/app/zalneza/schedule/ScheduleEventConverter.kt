/*
 * Room type converter that parses a JSON string into ScheduleReminderEvent objects and passes them
 * through ScheduleReminderHelper.filterEvents. A null string makes Gson return null, which
 * filterEvents turns into an empty list, and any parse exception also gives an empty list.
 */
package app.zalneza.schedule

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent

object ScheduleEventConverter {
    @TypeConverter
    fun toEventList(jsonStr: String?): List<ScheduleReminderEvent>? {
        return try {
            val listType = object : TypeToken<MutableList<ScheduleReminderEvent>>(){}.type
            val scheduleReminderEvent = Gson().fromJson<MutableList<ScheduleReminderEvent>>(jsonStr, listType)
            ScheduleReminderHelper.filterEvents(scheduleReminderEvent)
        } catch (e: Exception) {
            ArrayList()
        }
    }
}
