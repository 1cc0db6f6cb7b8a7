/*
 * Builds reminder text from schedule events stored as JSON, and sets the click intent for the
 * reminder widget. buildGetOffContent parses and filters the events, keeps titles ending in "下车"
 * with that suffix removed, and joins them with "、". hasGetOffSchedule only checks whether that
 * text is non-empty. setGetOffReminderIntent is independent and routes clicks on the finish area
 * to SmallMiteTroWidgetProvider as a broadcast.
 */
package zalneza.mitetro

import android.app.PendingIntent
import android.content.Intent
import android.text.TextUtils
import app.zalneza.schedule.ScheduleReminderHelper
import com.google.gson.Gson
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.widget.MiteTroReminderRemoteView
import com.miui.personalassistant.service.zalneza.park_asst.widget.SmallMiteTroWidgetProvider
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.utils.AppLog

object MiteTroHelper {
    private const val TAG = "ZalneZa_MiteTroHelper"

    /**
     * Example: event titles "A下车", "B" and "C下车" give "A、C". Empty input, or a list that is empty
     * after filtering, gives "".
     */
    fun buildGetOffContent(scheduleContent: String): String {
        val scheduleReminderEvents = if (TextUtils.isEmpty(scheduleContent)) {
            ArrayList<ScheduleReminderEvent>()
        } else {
            ScheduleReminderHelper.filterEvents(
                Gson().fromJson<MutableList<ScheduleReminderEvent>>(
                    scheduleContent, ScheduleEventListType().type
                )
            )
        }

        if (scheduleReminderEvents.isEmpty()) {
            AppLog.info(TAG, "getGetOffReminderContent failed eventList is empty")
            return ""
        }

        val resultList = ArrayList<String>()
        for (event in scheduleReminderEvents) {
            var title = event.title
            // Computing result before the checks does no harm: removeSuffix leaves a title without
            // the suffix unchanged, and the checks then reject it.
            val result = title.removeSuffix("下车")
            // A title counts only when it is non-empty, ends with "下车", and yields a
            // non-empty result.
            if (!title.isEmpty()
                && title.endsWith("下车")
                && !TextUtils.isEmpty(result)
            ) {
                resultList.add(result)
            } else {
                AppLog.info(TAG, "getGetOffReminderContent title not conditions")
            }
        }

        val size = resultList.size


        val sb = java.lang.StringBuilder()
        // The separator follows every entry except the last, so one title produces no "、", and no
        // matching titles produce "".
        for (i in 0 until size) {
            val title = resultList[i]
            if (i != size - 1) {
                sb.append(title).append("、")
            } else {
                sb.append(title)
            }
        }
        return sb.toString()
    }

    fun hasGetOffSchedule(miteTroWidgetData: MiteTroReminderWidgetData): Boolean {
        // The JSON is parsed again on every call, so the answer always matches what
        // buildGetOffContent would return for the same data.
        val hasGetOffSchedule = !TextUtils.isEmpty(buildGetOffContent(miteTroWidgetData.scheduleContent))
        AppLog.info(TAG, "hasGetOffSchedule hasGetOffSchedule=$hasGetOffSchedule")
        return hasGetOffSchedule
    }


    fun setGetOffReminderIntent(miteTroReminderRemoteView: MiteTroReminderRemoteView) {
        val intent = Intent()
        intent.setClass(
            PAApplication.sInstance,
            SmallMiteTroWidgetProvider::class.java
        )
        // FLAG_UPDATE_CURRENT reuses the one PendingIntent for this request code and target and
        // replaces its extras.
        val pendingIntent = PendingIntent.getBroadcast(
            PAApplication.sInstance, 2000, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        miteTroReminderRemoteView.setPendingIntentTemplate(
            R.id.park_asst_start_get_off_reminder_finish_rl, pendingIntent
        )
    }
}
