package shortcut

import androidx.core.util.Consumer
import com.miui.personalassistant.service.base.WidgetStateCache

/**
 * After a widget's data has moved to its new id, the old id no longer needs protecting from the
 * delete that follows the id change: its mark in WidgetStateCache.pendingFlags is dropped.
 */
class WidgetMigrationCallback(private val oldWidgetId: Int) : Consumer<Boolean?> {

    override fun accept(migrated: Boolean?) {
        WidgetStateCache.pendingFlags.remove(oldWidgetId)
    }
}
