/*
 * Captures the nullable list-of-events type at runtime so that Gson can deserialize typed
 * elements.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent

class ScheduleReminderEventListType : TypeToken<MutableList<ScheduleReminderEvent?>?>()
