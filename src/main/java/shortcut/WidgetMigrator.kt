/*
 * Moves a shortcut widget's stored record from an old app widget id to a new one, then redraws the
 * widget. get looks up both ids in ShortcutWidgetRepository and rewrites the old record under the
 * new id, inserting or updating it. It then deletes rows under the old id and calls the provider's
 * renderWidget with flags marking the id change as complete. It returns false, writing nothing,
 * when no record exists for the old id.
 */
package shortcut

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import androidx.core.util.Supplier
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutWidgetProvider

class WidgetMigrator(
        private val provider: ShortcutWidgetProvider,
        private val context: Context,
        private val newAppWidgetId: Int,
        private val oldAppWidgetId: Int,
        private val options: Bundle?
    ) : Supplier<Boolean?> {

    override fun get(): Boolean {
        var isMigrateSuccess = false

        // 获取过期的旧widgetId的widgetData
        val shortcutWidgetRepository = ShortcutWidgetRepository.getInstance(context)
        val oldWidgetData = shortcutWidgetRepository.getWidgetByAppWidgetId(oldAppWidgetId)

        // 获取新widgetId对应的widgetData
        val newWidgetData = shortcutWidgetRepository.getWidgetByAppWidgetId(newAppWidgetId)

        // Without an old record there is nothing to migrate, so nothing is written or rendered.
        if (oldWidgetData == null) {
            return false
        }

        // 同步数据
        oldWidgetData.appWidgetId = newAppWidgetId
        // The id is reassigned before writing, so the stored record carries newAppWidgetId. Insert
        // is used when the new id has no record yet; otherwise the record is updated.
        if (newWidgetData == null) {
            shortcutWidgetRepository.insertWidget(oldWidgetData)
        } else {
            shortcutWidgetRepository.updateWidget(oldWidgetData)
        }
        val shortcutWidgetRepository1 =
            ShortcutWidgetRepository.getInstance(context)
        // Removing the old-id rows comes after the write, so the record exists under one id or the
        // other at every step.
        shortcutWidgetRepository1.deleteWidgetByAppWidgetId(oldAppWidgetId)
        isMigrateSuccess = true

        // 迁移成功后刷新小部件
        if (isMigrateSuccess) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // Options supplied by the caller are used when present; otherwise the options stored
            // for the new id are fetched.
            var widgetOptions = options
            if (widgetOptions == null) {
                widgetOptions = appWidgetManager.getAppWidgetOptions(newAppWidgetId)
            }
            // These flags travel in the options handed to renderWidget and mark the id change as
            // finished.
            widgetOptions.putBoolean("miuiIdChanged", false)
            widgetOptions.putBoolean("miuiIdChangedComplete", true)
            provider.renderWidget(
                context,
                appWidgetManager,
                newAppWidgetId,
                null,
                null,
                widgetOptions,
                null
            )
        }
        return isMigrateSuccess
    }
}
