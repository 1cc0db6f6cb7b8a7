package zalneza.mitetro

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent

/**
 * The subclass keeps the generic List<ScheduleReminderEvent> type at runtime so Gson can parse the
 * list.
 */
class ScheduleEventListType : TypeToken<List<ScheduleReminderEvent>>()
