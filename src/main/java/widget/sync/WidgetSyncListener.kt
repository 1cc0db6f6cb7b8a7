package widget.sync

import android.util.SparseArray
import android.view.View
import com.miui.personalassistant.base.report.entity.MamlUploadInfo
import com.miui.personalassistant.base.report.entity.WidgetUploadInfo
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.task2.TaskScheduler
import com.miui.personalassistant.maml.edit.DispatchRunnable
import widget.host.ActivityLifecycle
import widget.host.AssistContentHolder
import prefs.DataStoreWriter
import widget.WidgetEvent
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * 监听小组件的新增/移除，进入时将小组件和maml的状态上报到云端
 */
class WidgetSyncListener : WidgetContainer.WidgetAddedListener, ActivityLifecycle {

    /**
     * Holds origin ids already counted; an id flags a change only the first time it is seen.
     * Concurrent, as the main thread and TaskScheduler threads read and change it.
     */
    val pendingWidgetIds: MutableSet<Int> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Shared by add and remove events; changed only inside TaskScheduler tasks.
     */
    val widgetItems = SparseArray<WidgetEvent>()

    open class SyncFlags {
        var hasWidgetChange = false
        var hasMamlChange = false
    }

    class WidgetSnapshot : SyncFlags() {
        var widgetItems = emptyList<AppWidgetItemInfo>()
        var mamlItems = emptyList<MaMlItemInfo>()
    }

    data class HomeWidgetsStatus(
        var widgets: List<WidgetUploadInfo> = emptyList(),
        var mamls: List<MamlUploadInfo> = emptyList()
    ): SyncFlags()

    override fun onWidgetAdded(v: View, itemInfo: ItemInfo) {
        TaskScheduler.execute {
            // Moved items always sync; others only while their id is not counted yet, and only
            // items not stored yet (id not positive) are uploaded.
            val originWidgetId = if (itemInfo.originWidgetId > 0) itemInfo.originWidgetId else itemInfo.widgetId
            if ((itemInfo.movement != null || !pendingWidgetIds.contains(originWidgetId)) && itemInfo.id <= 0) {
                WidgetSyncHelper.syncInfo(itemInfo, 1)
            }
        }
    }

    override fun onWidgetChanged(views: MutableList<View>?) {
        // do nothing
    }

    override fun onWidgetRemoved(v: View, widgetId: Int) {
        TaskScheduler.execute(DispatchRunnable(4, v, this))
    }
    /**
     * type 1 marks a widget change, 2 a maml change; other types record the id without setting a
     * flag.
     */
    fun collectSyncFlags(widgetId: Int, syncFlags: SyncFlags, type: Int) {
        val id = Integer.valueOf(widgetId)
        // The id is recorded before the early returns, so it is used up even if no flag changes.
        // add checks and records in one step, so two threads cannot both count the same id.
        if (!pendingWidgetIds.add(id)) return
        if (syncFlags.hasWidgetChange && syncFlags.hasMamlChange) return
        when (type) {
            1 -> syncFlags.hasWidgetChange = true
            2 -> syncFlags.hasMamlChange = true
            else -> return
        }
    }

    /**
     * If there is no container or widget list, nothing runs and the throttle timestamp is left
     * unchanged.
     */
    override fun onEnter(isRecommendView: Boolean) {
        AssistContentHolder.getInstance().getWidgetContainer()?.run {
            this.getAllWidgets()?.mapNotNull { it.itemInfo }?.let { syncAllWidgets(it) }
        }
    }

    fun syncAllWidgets(itemInfos: List<ItemInfo>) {
        // Throttled to once per 30 minutes: lastSync 1,000,000 and now 2,000,000 differ by less
        // than 1,800,000, so nothing runs.
        val timeStamp = System.currentTimeMillis()
        val lastSync = PreferenceUtils.preferences.getLong("global_upload_last_sync_all_timestamp", 0L)
        if (timeStamp - lastSync < TimeUnit.MINUTES.toMillis(30L)) return
        // Saved before any upload, so a failed sync still waits the full 30 minutes.
        DataStoreWriter.putLong("global_upload_last_sync_all_timestamp", timeStamp)
        val syncFlags = WidgetSnapshot()
        syncFlags.widgetItems = emptyList()
        syncFlags.mamlItems = emptyList()
        val widgetItems = mutableListOf<AppWidgetItemInfo>()
        val mamlItems = mutableListOf<MaMlItemInfo>()
        itemInfos.forEach { item ->
            if (item.widgetId > 0) {
                // Keyed by origin id so a moved widget keeps the same identity.
                val originWidgetId = if (item.originWidgetId > 0) item.originWidgetId else item.widgetId
                collectSyncFlags(originWidgetId, syncFlags, item.itemType)
                (item as? AppWidgetItemInfo)?.let { widgetItems.add(it) }
                (item as? MaMlItemInfo)?.let { mamlItems.add(it) }
            }
        }
        syncFlags.widgetItems = widgetItems
        syncFlags.mamlItems = mamlItems
        TaskScheduler.execute(SyncAllTask(this, syncFlags))
    }
}
