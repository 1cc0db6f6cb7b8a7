/*
 * Gives Gson the full generic type of a nullable list of nullable schedule events.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent

class ScheduleReminderEventListToken : TypeToken<List<ScheduleReminderEvent?>?>()
