/*
 * Builds the widget's "get off" reminder text from a JSON list of schedule events, and binds the
 * widget's click broadcast. getGetOffReminderContent decodes the JSON using the type captured by
 * ScheduleEventListType. It then filters the events through
 * ScheduleRemindHelper.filterValidEvents, strips the trailing "下车" from qualifying titles and
 * joins what remains with "、". hasGetOffSchedule only checks whether that text is non-empty, so
 * both follow the same title rule. bindGetOffPendingIntent is independent of the other two and
 * routes clicks to SmallMiteTroWidgetProvider.
 */
package mitetro.helper

import android.app.PendingIntent
import android.content.Intent
import android.text.TextUtils
import com.google.gson.Gson
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.widget.MiteTroReminderRemoteView
import com.miui.personalassistant.service.zalneza.park_asst.widget.SmallMiteTroWidgetProvider
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.utils.AppLog
import app.zalneza.util.ScheduleRemindHelper

object MiteTroReminderHelper {
    /**
     * 取出所有满足[下车]条件的日程内容，用、拼成一个字符串
     */
    fun getGetOffReminderContent(scheduleContent: String): String {
        var eventList: List<ScheduleReminderEvent>
        // The inner conditional turns empty input into "" and otherwise returns the input
        // unchanged, so this test is just isEmpty(scheduleContent). Empty content skips JSON
        // parsing entirely.
        if (TextUtils.isEmpty(if (TextUtils.isEmpty(scheduleContent)) "" else scheduleContent)) {
            eventList = ArrayList()
        } else {
            // Without the TypeToken subclass, generic erasure would leave Gson unable to tell that
            // the list elements are ScheduleReminderEvent.
            eventList = ScheduleRemindHelper.filterValidEvents(
                Gson().fromJson(
                    scheduleContent,
                    ScheduleEventListType().type
                )
            )
        }
        if (eventList.isEmpty()) {
            AppLog.info(
                "ZalneZa_MiteTroHelper",
                "getGetOffReminderContent failed eventList is empty"
            )
            // An empty result means "no reminder". hasGetOffSchedule depends on that meaning.
            return ""
        }
        val resultTitle: MutableList<String?> = ArrayList()
        for (event in eventList) {
            val title = event.title
            // removeSuffix returns the title unchanged when the suffix is absent. For example,
            // "西单下车" becomes "西单", while "下车" alone becomes "" and is rejected below.
            val replaceTitle: String = title.removeSuffix("下车")
            // A title is kept only if it ends with "下车" and removing that suffix leaves a
            // non-empty result. Any other title is only logged.
            if (title.length > 0 && title.endsWith("下车")
                && !TextUtils.isEmpty(replaceTitle)
            ) {
                resultTitle.add(replaceTitle)
            } else {
                AppLog.info(
                    "ZalneZa_MiteTroHelper",
                    "getGetOffReminderContent title not conditions"
                )
            }
        }
        val size = resultTitle.size
        val stringBuilder = StringBuilder()
        // Puts "、" between entries only, never after the last one. For example, ["西单", "国贸"] gives
        // "西单、国贸" and ["西单"] gives "西单". If no title qualifies, the result is "" even though
        // eventList was non-empty.
        for (i in 0..<size) {
            val s = resultTitle[i]

            if (i != size - 1) {
                stringBuilder.append(s).append("、")
            } else {
                stringBuilder.append(s)
            }
        }
        return stringBuilder.toString()
    }

    /**
     * 判断是否有满足`下车`条件的日程
     */
    fun hasGetOffSchedule(miteTroWidgetData: MiteTroReminderWidgetData): Boolean {
        val content = getGetOffReminderContent(miteTroWidgetData.scheduleContent)
        // True only when at least one valid event title ends in "下车" with text before it.
        val hasGetOffSchedule = !TextUtils.isEmpty(content)
        AppLog.info(
            "ZalneZa_MiteTroHelper",
            "hasGetOffSchedule hasGetOffSchedule=$hasGetOffSchedule"
        )
        return hasGetOffSchedule
    }

    /**
     * 绑定挂件中下车提醒的点击广播
     */
    fun bindGetOffPendingIntent(view: MiteTroReminderRemoteView) {
        val intent = Intent()
        intent.setClass(PAApplication.instance, SmallMiteTroWidgetProvider::class.java)
        // The request code is fixed and FLAG_UPDATE_CURRENT is set, so every call reuses and
        // updates the same broadcast PendingIntent instead of adding a new one.
        val requestCode = 2000
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getBroadcast(
            PAApplication.instance,
            requestCode,
            intent,
            flags
        )
        // Works as a template for the collection items. Item clicks are sent as broadcasts to
        // SmallMiteTroWidgetProvider.
        view.setPendingIntentTemplate(R.id.park_asst_start_get_off_reminder_finish_rl, pendingIntent)
    }
}
