package base.app.core.service.olympic.task

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import base.app.core.service.olympic.widget.OlympicWidgetRenderer
import com.miui.personalassistant.service.olympic.widget.OlympicWidgetProvider
import com.miui.personalassistant.utils.IntentUtils2

/**
 * Handles one broadcast of the olympic widget off the broadcast call: its own clicks (info icon,
 * title, content); every other broadcast goes through the base provider's dispatch.
 */
class OnReceiveTask(
    private val provider: OlympicWidgetProvider,
    private val intent: Intent,
    private val context: Context,
    private val application: Application,
) : Runnable {

    override fun run() {
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        when (intent.action) {
            ACTION_CLICK_INFO -> provider.showOlympicInfo(
                context, intent.getStringExtra(OlympicWidgetRenderer.EXTRA_IMPL_UNIQUE_CODE), appWidgetId
            )
            ACTION_CLICK_TITLE, ACTION_CLICK_CONTENT ->
                IntentUtils2.openUrl(application, intent.getStringExtra(OlympicWidgetRenderer.EXTRA_H5_URL))
            else -> provider.dispatchToBase(context, intent)
        }
    }

    companion object {
        const val ACTION_CLICK_INFO = "com.miui.personalassistant.action.OLYMPIC_CLICK_INFO"
        const val ACTION_CLICK_TITLE = "com.miui.personalassistant.action.OLYMPIC_CLICK_TITLE"
        const val ACTION_CLICK_CONTENT = "com.miui.personalassistant.action.OLYMPIC_CLICK_CONTENT"
    }
}
