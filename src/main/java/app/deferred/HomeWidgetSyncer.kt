/*
 * Reports the app widgets and MAML widgets on the homepage at most once per 30 minutes, and hands
 * widget add and remove events to background tasks. onEnter collects the ItemInfo of each widget
 * view in the container and passes it to uploadWidgets. uploadWidgets sets type flags through
 * markWidget, groups the items by class into a HomeWidgetItems and runs a WidgetReportTask with
 * it. addedWidgetIds is shared across all calls on one instance.
 */
package app.deferred

import android.util.ArraySet
import android.util.SparseArray
import android.view.View
import widget.host.AssistContentHolder
import app.assist.OverlayCallbacks
import app.privacy.PreferenceStore
import app.report.widget.WidgetReportTask
import app.task2.TaskBase
import app.widget.StringPair
import com.miui.personalassistant.base.report.entity.MamlUploadInfo
import com.miui.personalassistant.base.report.entity.WidgetUploadInfo
import com.miui.personalassistant.homepage.cell.drag.DragActionRunnable2
import com.miui.personalassistant.service.express.fragment.FragmentTaskRunnable
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import torrolix.DataStoreWriter
import java.util.concurrent.TimeUnit

/**
 * Tracks homepage widget changes and reports the current widgets.
 */
class HomeWidgetSyncer : WidgetContainer.WidgetStackListener, OverlayCallbacks {

    val addedWidgetIds: ArraySet<Int> = ArraySet()
    val statusChangedWidgets: SparseArray<StringPair> = SparseArray()

    /**
     * Collects widget type flags into [status] for the given [widgetId] if not already seen.
     */
    fun markWidget(widgetId: Int, status: WidgetSyncState, type: Int) {
        // The id is recorded before the flag checks, so a repeated id leaves the flags as they
        // are. Types other than 1 and 2 set no flag.
        if (widgetId in addedWidgetIds) return
        addedWidgetIds.add(widgetId)
        if (status.appWidgetFlag && status.mamlFlag) return
        when (type) {
            1 -> status.appWidgetFlag = true
            2 -> status.mamlFlag = true
        }
    }

    /**
     * Builds a [HomeWidgetItems] snapshot for the given [uploadItems] list and
     * dispatches it to [WidgetReportTask].
     * Runs at most once per 30 minutes.
     */
    fun uploadWidgets(uploadItems: List<ItemInfo>) {
        val now = System.currentTimeMillis()
        val lastSync = PreferenceStore.prefs.getLong("global_upload_last_sync_all_timestamp", 0)
        // Example: a last sync 29 minutes ago returns here, while one 30 minutes ago lets the call
        // proceed. With no stored timestamp, the default 0 lets the call through.
        if (now - lastSync < TimeUnit.MINUTES.toMillis(30L)) return
        // The timestamp is stored before the report is built, so the 30-minute wait starts even if
        // the report task later fails.
        DataStoreWriter.putLong("global_upload_last_sync_all_timestamp", now)

        val status = HomeWidgetItems()

        val unknownTypeWidgets = ArrayList<AppWidgetItemInfo>()
        val unknownTypeMamls = ArrayList<MaMlItemInfo>()
        for (item in uploadItems) {
            // Items without a positive widget id are left out of both the flags and the lists.
            if (item.widgetId <= 0) continue
            // A positive origin id takes the place of the widget id for deduplication.
            markWidget(if (item.originWidgetId > 0) item.originWidgetId else item.widgetId, status, item.itemType)
            if (item is AppWidgetItemInfo) unknownTypeWidgets.add(item)
            if (item is MaMlItemInfo) unknownTypeMamls.add(item)
        }
        status.widgets = unknownTypeWidgets
        status.mamls = unknownTypeMamls
        TaskBase.execute(WidgetReportTask(1, this, status))
    }

    override fun onEnter(isFirst: Boolean) {
        // A missing container or widget list ends the call here without an upload, and views
        // without ItemInfo are left out.
        val container = AssistContentHolder.getInstance().widgetContainer ?: return
        val views = container.allWidgets ?: return
        val items = ArrayList<ItemInfo>()
        for (view in views) {
            view.itemInfo?.let { items.add(it) }
        }
        uploadWidgets(items)
    }

    override fun onWidgetAdded(view: View, item: ItemInfo) {
        TaskBase.execute(DragActionRunnable2(3, this, item))
    }

    override fun onWidgetChanged(views: List<View>?) { /* no-op */ }

    override fun onWidgetRemoved(view: View, index: Int) {
        TaskBase.execute(FragmentTaskRunnable(4, view, this))
    }

    open class WidgetSyncState {
        var appWidgetFlag: Boolean = false
        var mamlFlag: Boolean = false
    }

    /** Upload info of the homepage widgets and MAML widgets. */
    data class HomeWidgetsStatus(
        var widgets: List<WidgetUploadInfo> = emptyList(),
        var mamls: List<MamlUploadInfo> = emptyList()
    ) : WidgetSyncState()

    /** App widgets and MAML widgets found on the homepage. */
    class HomeWidgetItems(
        var widgets: List<AppWidgetItemInfo> = emptyList(),
        var mamls: List<MaMlItemInfo> = emptyList()
    ) : WidgetSyncState()
}
