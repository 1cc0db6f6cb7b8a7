/*
 * Helpers for widgets hosted by the assistant: resolving a widget's origin id, checking whether it
 * is stored in the assistant database, launching an activity, and reading a JSON WidgetMeta from
 * an Intent. How an activity is launched depends on AssistantOverlayWindow. When an overlay window
 * exists and the request did not come from home, the intent is passed to the launcher through
 * notifyRemote instead of being started locally.
 */
package com.miui.personalassistant.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.database.repository.PADatabase
import kotlin.jvm.JvmStatic

object WidgetUtils {
    const val IS_WIDGET_IN_PA: String = "is_widget_in_pa"

    @JvmStatic
    fun getWidgetOriginId(context: Context, appWidgetId: Int): Int {
        // The database is checked first. The launcher favorites lookup is used only when no entity
        // exists or its originWidgetId is null.
        val widgetInfoEntity = PADatabase.getInstance(context).widgetInfoDao().getOneByAppWidgetId(appWidgetId)
        val originWidgetId = widgetInfoEntity?.originWidgetId ?: LauncherFavoritesHelper.getOriginWidgetId(
            context,
            appWidgetId
        )
        // -1 means no origin was found, so the widget's own id is returned. For example, origin 37
        // returns 37, and origin -1 for id 12 returns 12.
        return if (originWidgetId != -1) originWidgetId else appWidgetId
    }

    @JvmStatic
    fun isWidgetInPA(context: Context, appWidgetId: Int): Boolean {
        // Any database error is reported as "not in PA", which WidgetRegionHelper.read treats as
        // REGION_HOME.
        return try {
            PADatabase.getInstance(context).widgetInfoDao().getOneByAppWidgetId(appWidgetId) != null
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun startTargetActivity(context: Context, isFromHome: Boolean, widgetId: Int, startActivityIntent: Intent) {
        // Without an overlay window there is nothing to hand the intent to, so the activity starts
        // from the given context.
        if (isFromHome || AssistantOverlayWindow.getInstance() == null) {
            context.startActivity(startActivityIntent)
        } else {
            startTargetActivityTransferHome(
                startActivityIntent,
                widgetId
            )
        }
    }

    @JvmStatic
    fun startTargetActivityTransferHome(startActivityIntent: Intent, widgetId: Int) {
        val window = AssistantOverlayWindow.getInstance() ?: return
        // Without a launcher binder the request is dropped silently.
        window.launcherBinder ?: return
        val bundle = Bundle()
        bundle.putParcelable("transfer_start_activity_intent", startActivityIntent)
        bundle.putInt("transfer_start_activity_widget_id", widgetId)
        window.notifyRemote(bundle, "transfer_start_activity", null)
    }

    fun extractWidgetMetaFromIntent(tag: String, intent: Intent): WidgetMeta? {
        val widgetMetaString: String? = intent.getStringExtra("widgetMeta")
        if (TextUtils.isEmpty(widgetMetaString)) {
            PALog.w(tag, "widgetMeta is null")
            return null
        }
        // Malformed JSON makes Gson throw; only a missing or empty extra returns null.
        return Gson().fromJson(widgetMetaString, WidgetMeta::class.java)
    }
}
