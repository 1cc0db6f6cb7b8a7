package com.miui.personalassistant.service.shortcut.widget.shortcut

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.base.WidgetStateCache
import com.miui.personalassistant.service.shortcut.page.index.ShortcutActivity
import com.miui.personalassistant.service.shortcut.utils.ShortcutHelper
import com.miui.personalassistant.service.shortcut.widget.BaseShortcutWidgetProvider
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.PendingIntentUtils
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.WidgetUtils
import androidx.core.util.Consumer
import app.shortcut2.WidgetUpdateDispatcher
import app.task2.TaskScheduler
import prefs.DataStoreWriter
import shortcut.ShortcutDeleteRunnable
import shortcut.ShortcutWidgetUpdater
import shortcut.WidgetMigrationCallback
import shortcut.WidgetMigrator
import java.util.concurrent.TimeUnit

abstract class ShortcutWidgetProvider : BaseShortcutWidgetProvider() {

    /**
     * Called when a broadcast is received.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    public override fun onReceive(context: Context, intent: Intent) {
        Log.i("ShortcutWidget.Provider", "onReceive action: " + intent.action + " , this = " + this)
        super.onReceive(context, intent)
    }

    /**
     * Updates the AppWidgets whose ids are carried by the intent.
     *
     * @param context   The application context
     * @param intent    The intent holding the ids in {@link AppWidgetManager#EXTRA_APPWIDGET_IDS}.
     */
    override fun onMiuiUpdate(context: Context, intent: Intent) {
        // Throws if the intent carries no id array.
        val appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!
        val appWidgetManager = AppWidgetManager.getInstance(context)
        onUpdate(context, appWidgetManager, appWidgetIds)
    }

    /**
     * Called to update the AppWidget.
     *
     * @param context   The application context
     * @param appWidgetManager  The target AppWidgetManager
     * @param appWidgetIds  All the AppWidget IDs for this AppWidget
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // 静默刷新配置（按需+缓存）
        val currentTime = System.currentTimeMillis()
        val lastUpdateConfigTime = PreferenceUtils.preferences.getLong(
            "shortcut_request_config_timestamp", 0L
        )

        // A refresh is forced only when isNotAgreed is true and the stored stamp is over five
        // minutes old. With no stamp the default 0 forces the first one.
        val forceUpdateConfig = CtaDialogManager.CtaStatusUtil.isNotAgreed(context)
                && lastUpdateConfigTime + CONFIG_REFRESH_INTERVAL < currentTime
        if (forceUpdateConfig) {
            // The stamp is written before the background load, so onUpdate calls within the next
            // five minutes do not force again.
            DataStoreWriter.putLong("shortcut_request_config_timestamp", currentTime)
        }
        // WidgetUpdateDispatcher runs only after ShortcutWidgetUpdater finishes.
        BackgroundLoader.execute(ShortcutWidgetUpdater(context, forceUpdateConfig, this)).then(
            WidgetUpdateDispatcher(this, context, appWidgetManager, appWidgetIds) as Consumer<Boolean>, null
        )

    }

    /**
     * Updates the layout of an AppWidget, logging any error.
     *
     * @param context   The application context
     * @param manager  The target AppWidgetManager
     * @param appWidgetId  The id of the AppWidget
     * @param widget  Widget information with configuration info.
     */
    fun updateLayoutSafely(
        context: Context,
        manager: AppWidgetManager,
        appWidgetId: Int,
        widget: ShortcutWidget?
    ) {
        // Catches errors so one broken widget does not stop the caller's other work. Null style,
        // type and options fall back to this provider's defaults.
        try {
            DebugLog.logDebug("ShortcutWidget.Provider", "updateWidgetLayout appWidgetId = $appWidgetId")
            renderWidget(context, manager, appWidgetId, null, null, null, widget)
        } catch (e: Exception) {
            Log.e("ShortcutWidget.Provider", "updateWidgetLayout error: $appWidgetId", e)
        }
    }

    fun renderWidget(
        context: Context,
        manager: AppWidgetManager,
        appWidgetId: Int,
        widgetStyle: Int?,
        widgetType: Int?,
        options: Bundle?,
        updateWidget: ShortcutWidget?,
    ) {
        // Explicit arguments override the provider defaults, so one provider can render a widget
        // of another style.
        val type = widgetType ?: getWidgetType()
        val style = widgetStyle ?: this.widgetStyle()
        val widget = updateWidget ?: ShortcutWidgetRepository.getInstance(context)
            .getWidgetByAppWidgetId(appWidgetId)
        if (widget == null) {
            Log.w("ShortcutWidget.Provider", "invalid widget $appWidgetId")
            return
        }
        // Titles are shown only on style 2 and only when the preference is on.
        val displayTitle = PreferenceUtils.preferences.getBoolean("shortcut_with_title", false) && style == 2
        val layoutId = if (style == 2) {
            if (displayTitle) {
                R.layout.pa_widget_shortcut_4x2_with_title
            } else {
                R.layout.pa_widget_shortcut_4x2
            }
        } else {
            R.layout.pa_widget_shortcut_2x2
        }
        val remoteViews = RemoteViews(context.packageName, layoutId)
        val isWidgetInPa = WidgetUtils.isWidgetInPA(context, appWidgetId)
        // Configure widget views
        if (type >= 0) {
            var i = 0
            // type is also the number of icon slots: 3 for Small and 9 for Medium.
            while (i != type) {
                val iconId = BaseShortcutWidgetProvider.iconIds[i]

                // User shortcuts fill slots first, then the fill list. For example, a Medium
                // widget with 4 user shortcuts takes slot 6 from filledSmartShortcuts[2].
                // shortcuts plus the fill list must cover every slot, or indexing throws.
                val shortCut = if (i < widget.shortcuts.size) {
                    widget.shortcuts[i]
                } else if (style == 2) {
                    // Style 2 fills from filledSmartShortcuts and style 1 from filledShortcuts.
                    widget.filledSmartShortcuts[i - widget.shortcuts.size]
                } else {
                    widget.filledShortcuts[i - widget.shortcuts.size]
                }
                if (displayTitle) {
                    bindShortcutItem(context, appWidgetId, remoteViews, iconId, shortCut, i, isWidgetInPa, titleViewId = BaseShortcutWidgetProvider.titleIds[i],
                        clickViewId = BaseShortcutWidgetProvider.itemIds[i]
                    )
                } else {
                    bindShortcutItem(context, appWidgetId, remoteViews, iconId, shortCut, i, isWidgetInPa)
                }
                if (i == type) break
                ++i
            }
            // Bind the "more" entry and the additional shortcut icons
            val additionalShortcuts = widget.additionalShortcuts
            AppWidgetUtils.configureView(remoteViews, appWidgetId, R.id.addition_item)
            // The click is routed to the Small or Medium provider by style alone.
            val providerName = if (style == 1) {
                SmallShortcutWidgetProvider::class.java.name
            } else {
                MediumShortcutWidgetProvider::class.java.name
            }
            val intent = Intent("com.miui.personalassistant.action.WIDGET_CLICK_ITEM")
            intent.component = ComponentName(context.packageName, providerName)
            intent.putExtra("appWidgetId", appWidgetId)
            intent.putExtra("itemType", "more")
            intent.putExtra("is_widget_in_pa", isWidgetInPa)
            // PendingIntent matching ignores extras. Putting the intent's own URI, which includes
            // appWidgetId, into data gives each widget a distinct PendingIntent. Without it,
            // request code 0 and FLAG_UPDATE_CURRENT would overwrite one widget's "more" target
            // with another's.
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            // With titles on, the click goes on item9 with a "more" title. Otherwise it goes on
            // addition_item.
            if (displayTitle) {
                remoteViews.setOnClickPendingIntent(R.id.item9, pendingIntent)
                remoteViews.setTextViewText(
                    R.id.title9,
                    context.resources.getString(R.string.pa_shortcut_desc_more_title)
                )
            } else {
                remoteViews.setOnClickPendingIntent(R.id.addition_item, pendingIntent)
            }
            remoteViews.setContentDescription(
                R.id.addition_item,
                context.resources.getString(R.string.pa_shortcut_desc_more_button)
            )
            // additionalShortcuts must hold at least four entries.
            for (index in 0 until 4) {
                val viewId = BaseShortcutWidgetProvider.additionIds[index]
                val resources = context.resources
                val size = resources.getDimensionPixelSize(R.dimen.pa_widget_shortcut_addition_item_size)
                val radius = resources.getDimensionPixelSize(R.dimen.pa_widget_shortcut_addition_item_radius)
                ShortcutHelper.drawIconToRemoteViews(context, additionalShortcuts[index], remoteViews, viewId, size, radius)
            }
        }
        // The edit URI is stored in the options before updateAppWidget, so the host has it when
        // the new views arrive.
        val editIntentUri = ShortcutActivity.ShortcutUriFactory.buildUri(appWidgetId, type, style, 2)
        // When options are passed in, that Bundle itself is modified and written back.
        val appWidgetOptions = options ?: manager.getAppWidgetOptions(appWidgetId)
        appWidgetOptions.putString("miuiEditUri", editIntentUri.toString())
        manager.updateAppWidgetOptions(appWidgetId, appWidgetOptions)
        manager.updateAppWidget(appWidgetId, remoteViews)
        Log.i("ShortcutWidget.Provider", "updateWidgetLayout finish appWidgetId: $appWidgetId, widgetStyle: $style")
    }

    /**
     * Called in response to the [AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED]
     * broadcast.
     *
     * When the widget host reports a changed widget id, the shortcuts of the old widget
     * are migrated to the new one.
     *
     * @param context   The application context
     * @param appWidgetManager  The target AppWidgetManager
     * @param appWidgetId  The id of the AppWidget
     * @param newOptions  The bundle holding the additional option is {@link AppWidgetManager#EXTRA_APPWIDGET_OPTIONS}.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        val idChanged = newOptions.getBoolean(
            "miuiIdChanged"
        )
        val idChangeComplete = newOptions.getBoolean(
            "miuiIdChangedComplete"
        )
        // Acts only on the first notice of an id change, not on the completion notice. Missing
        // keys read as false, so nothing happens.
        if (idChanged && !idChangeComplete) {
            val oldWidgetIds = newOptions.getIntArray(
                "miuiOldIds"
            )
            // Only the first old id is migrated. Throws if the array is missing.
            val oldWidgetId = oldWidgetIds!![0]
            // Marks the old id so the delete that follows the id change keeps its stored shortcuts
            // for migration.
            WidgetStateCache.pendingFlags.put(oldWidgetId, true)
            // While the new id is flagged in WidgetStateCache, the migration is queued in
            // pendingMigrations instead of running now.
            if (WidgetStateCache.getFlag(appWidgetId)) {
                WidgetStateCache.stateValues.put(appWidgetId, oldWidgetId)
            } else {
                BackgroundLoader.execute(
                    WidgetMigrator(
                        this, context, appWidgetId, oldWidgetId, newOptions
                    )
                ).then(WidgetMigrationCallback(oldWidgetId), null)
            }
        }
    }

    /**
     * Called in response to the [AppWidgetManager.ACTION_APPWIDGET_DELETED]
     * broadcast when one or more AppWidget instances have been deleted.
     *
     * Overriding this method is equivalent to registering this receiver in the
     * manifest and filtering for [AppWidgetManager.ACTION_APPWIDGET_DELETED].  Note
     * that either {link #onReceive(android.content.Context,android.content.Intent)} or
     * this method will be called when handling [AppWidgetManager.ACTION_APPWIDGET_DELETED].
     *
     * Ids marked during a host id change are not deleted.
     *
     * See [AppWidgetManager.ACTION_APPWIDGET_DELETED]
     *
     * @param context   The application context
     * @param appWidgetIds  The appWidgetIds for the AppWidget instances that
     * were deleted.
     */
    public override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            val ignoreDelete = WidgetStateCache.pendingFlags[appWidgetId]
            // A missing entry counts as not ignored, so the widget's data is deleted.
            if (java.lang.Boolean.TRUE != ignoreDelete) {
                TaskScheduler.post(ShortcutDeleteRunnable(context, appWidgetId))
            }
        }
    }

    override fun updateWidgetLayout(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        updateLayoutSafely(context, appWidgetManager, appWidgetId, null)
    }

    companion object {

        @JvmField
        val CONFIG_REFRESH_INTERVAL: Long = TimeUnit.MINUTES.toMillis(5)
        const val DEFAULT_VALUE = 0
    }
}
