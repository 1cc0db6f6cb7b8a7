/*
 * Remote view for the get-off reminder image. updateViews sets the image's accessibility
 * description, showReminderDone attaches a click through setClickPendingIntent with a rotating
 * request code, and updateWidget sends the result through AppWidgetManager. showReminderDone must
 * run before updateWidget, or the new click is not part of what gets sent.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context

import app.privacy.PreferenceStore
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.utils.AppLog
import torrolix.DataStoreWriter

class MiteTroGetOffRemoteView(context: Context, cardInstanceId: String, widgetId: Int) :
    BaseRemoteView(
        context,
        cardInstanceId,
        widgetId,
    ) {

    /**
     * Pushes these views to the widget now.
     */
    fun updateWidget(widgetId: Int) {
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, this)
    }

    override fun updateViews() {
        setContentDescriptionRes(
            R.id.park_asst_get_off_reminder_iv,
            R.string.pa_widget_select_description
        )
    }

    /**
     * Takes the next request code from a stored counter and uses it for the reminder image's
     * click. For example, a stored 5171 (also the default when nothing is stored) gives 5172, 5219
     * gives 5220, and 5220 or above resets to 5171. Codes therefore stay between 5171 and 5220,
     * and the very first call yields 5172.
     */
    fun showReminderDone(widgetId: Int) {
        val preferenceStore = PreferenceStore.prefs
        val finishRequestCode =
            preferenceStore.getInt("key_request_code_reminder_finish", 5171)
        val requestCode: Int
        // Request codes rotate through a fixed range, starting over once the upper bound is reached.
        if (finishRequestCode >= 5220) {
            DataStoreWriter.putInt(
                "key_request_code_reminder_finish",
                5171
            )
            requestCode = 5171
        } else {
            requestCode = finishRequestCode + 1
            DataStoreWriter.putInt(
                "key_request_code_reminder_finish",
                requestCode
            )
            AppLog.info(
                "MiteTroReminderWidgetHelper",
                "getMiteTroRequestCode requestCode=$requestCode"
            )
        }
        AppLog.info(
            "MiteTroReminderWidgetHelper",
            "getMiteTroReminderFinishDoneRequestCode requestCode=$requestCode"
        )
        // The widgetId argument is used here, not the one passed to the constructor.
        setClickPendingIntent(widgetId, R.id.park_asst_get_off_reminder_iv, requestCode, true)
    }

    companion object
}
