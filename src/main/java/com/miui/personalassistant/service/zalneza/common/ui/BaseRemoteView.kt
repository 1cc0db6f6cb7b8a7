package com.miui.personalassistant.service.zalneza.common.ui

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.RemoteViews
import androidx.annotation.IdRes
import androidx.annotation.StringRes

/**
 * The 2x2 suggestion cards' remote views. componentName is the class name of the card's
 * BaseWidgetProvider: clicks are sent back to it as broadcasts carrying request_code, appWidgetId
 * and the card's intention JSON (miuiDeliveryIntentExtraOption), which its onReceive reads.
 */
abstract class BaseRemoteView(
    val context: Context,
    val componentName: String,
    layoutId: Int
) : RemoteViews(context.packageName, layoutId) {

    /** The raw intention JSON of the card, set by BaseWidgetProvider before setupViews. */
    var intentData: String? = null

    /** Whether the card's views take clicks; the cards pass it to setClickPendingIntent. */
    open val enabled: Boolean = true

    /** Called by BaseWidgetProvider.updateRemoteViews once per widget id, before onWidgetUpdated. */
    fun setupViews() {
        updateViews()
    }

    /** The card's own view setup; data-driven content is bound by the provider's onWidgetUpdated. */
    open fun updateViews() {}

    fun setContentDescriptionRes(@IdRes viewId: Int, @StringRes descriptionRes: Int) {
        setContentDescription(viewId, context.getString(descriptionRes))
    }

    /**
     * A disabled view gets no click. The broadcast goes to this card's provider; the request code
     * tells the provider which action was clicked.
     */
    fun setClickPendingIntent(
        appWidgetId: Int,
        @IdRes viewId: Int,
        requestCode: Int,
        enabled: Boolean,
        instanceId: String? = null
    ) {
        if (!enabled) return
        val intent = Intent().apply {
            component = ComponentName(context.packageName, componentName)
            putExtra("request_code", requestCode)
            putExtra("appWidgetId", appWidgetId)
            putExtra("instance_id", instanceId ?: "")
            putExtra("miuiDeliveryIntentExtraOption", intentData)
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId * 10000 + requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        setOnClickPendingIntent(viewId, pendingIntent)
    }

    companion object {
        /** An empty or malformed colour string gives white, the cards' default text colour. */
        @JvmStatic
        fun parseColor(color: String?): Int {
            return try {
                Color.parseColor(color)
            } catch (e: Exception) {
                Color.WHITE
            }
        }
    }
}
