/*
 * Sits between a widget container and the app-widget host. Adding, inserting, replacing or
 * updating first allocates a fresh widget id from the host and asks AppWidgetManager to bind it to
 * the item's provider. The host view is built next and forwarded to the wrapped container.
 * appWidgetItems records the items this delegate has bound, and a failed bind deletes the fresh id
 * again. generateWidget passes straight through without binding.
 */
package widget

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.WidgetHostView
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo

import widget.host.PaAppWidgetHost

class AppWidgetDelegate : WidgetContainer {

    /**
     * These lateinit fields have no default; reading one before assignment throws
     * UninitializedPropertyAccessException, so all must be set before any widget call.
     */
    lateinit var appWidgetHost: PaAppWidgetHost
    /**
     * Items added on add, insert and on a successful or refused replace, and on a successful
     * update; removed by deleteAppWidget and when replace or update succeeds.
     */
    lateinit var appWidgetItems: ArrayList<ItemInfo>
    lateinit var context: Context
    /**
     * The wrapped container that places the views; most overrides hand their result to it after
     * binding.
     */
    lateinit var container: WidgetContainer
    lateinit var appWidgetManager: AppWidgetManager

    /**
     * A fresh id is always allocated from the host. originWidgetId is set only on the first
     * allocation, and appWidgetId changes only when binding succeeds. Returns false on a refused
     * bind or an exception, and then deletes the fresh id from the host.
     */
    fun allocAndBindWidgetId(itemInfo: AppWidgetItemInfo): Boolean {
        val providerInfo = itemInfo.providerInfo
        // Allocated before anything else, so every failure path below must delete it.
        val newWidgetId = appWidgetHost.allocateAppWidgetId()
        // A negative originWidgetId marks an item never allocated before; later allocations keep
        // this first id, which addWidget uses to look up options.
        if (itemInfo.originWidgetId < 0) {
            itemInfo.originWidgetId = newWidgetId
        }
        // Computed from the old id before binding: an item at id 12 that gets 15 reports the
        // change, while an item still at 0 or -1 does not.
        val needToLog = itemInfo.appWidgetId > 0 && newWidgetId != itemInfo.appWidgetId
        try {
            Log.i(TAG, "widgetExtras: " + itemInfo.widgetExtras)
            val options = AppWidgetUtils.buildWidgetOptions(context, itemInfo)
            Log.i(TAG, "allocAndBindWidgetId: widgetOptions = $options")
            // Returns false when binding this provider is not permitted without user consent; the
            // options carry the item's extras built above.
            val allowBind = appWidgetManager.bindAppWidgetIdIfAllowed(
                newWidgetId,
                providerInfo.getProfile(),
                providerInfo.provider,
                options
            )
            // Reported only when binding succeeded, as appWidgetId changes only then.
            if (needToLog && allowBind) {
                StackEventSink.onWidgetIdChanged(
                    itemInfo,
                    newWidgetId
                )
            }
            if (!allowBind) {
                Log.e(TAG, "allocAndBindWidgetId abort, bound failed")
                appWidgetHost.deleteAppWidgetId(newWidgetId)
                return false
            }
        } catch (e: Exception) {
            Log.e(TAG, "allocAndBindWidgetId exception happen: ", e)
            appWidgetHost.deleteAppWidgetId(newWidgetId)
            return false
        }
        // Reached only after a successful bind, so a failed call leaves appWidgetId at its earlier
        // value.
        itemInfo.appWidgetId = newWidgetId
        return true
    }

    override fun addWidget(container: View?, item: ItemInfo?) {
        // A null item fails here. createAppWidgetView also binds an id and records the item.
        val view = createAppWidgetView(item!!)
        this.container.addWidget(view, item)
        context?.let {
            // The count warning takes priority over the success toast; each flag is cleared after
            // showing, so a toast appears once per item.
            if (item.showCountWarningToast) {
                val text = if (TextUtils.isEmpty(item.countLimitWarningToast)) {
                    it.getString(R.string.pa_picker_toast_count_limit_warning)
                } else {
                    item.countLimitWarningToast
                }
                ToastUtils.showToast(it, text)
                item.showCountWarningToast = false
                item.countLimitWarningToast = ""
            } else if (item.showAddSuccessToast) {
                ToastUtils.showToast(it, it.getString(R.string.pa_picker_toast_add_successfully))
                item.showAddSuccessToast = false
            }
        }
        if (view != null) {
            // Options are read by originWidgetId, the first id ever allocated, not the current
            // appWidgetId.
            val options = AppWidgetUtils.getAppWidgetOptions(item.originWidgetId)
            if (options != null) {
                // Strip the widget move markers before handing the options back to the view
                try {
                    options.remove("miuiIdChangedComplete")
                    options.remove("miuiIdChanged")
                    options.remove("miuiNewIds")
                    options.remove("miuiOldIds")
                } catch (e: Exception) {
                    Log.e("WidgetMoveCompat", "removeMoveOptions failed", e)
                }
                (view as AppWidgetHostView).updateAppWidgetOptions(options)
            } else {
                Log.w("AppWidgetDelegate", "updateInstalledItemInfo bundle is null:" + item.appName)
            }
        }
    }

    fun createAppWidgetView(item: ItemInfo): View {
        // Items that are not AppWidgetItemInfo throw ClassCastException. The item is recorded and
        // its view created whatever allocAndBindWidgetId returns.
        val autoAdd = item as AppWidgetItemInfo
        allocAndBindWidgetId(autoAdd)
        appWidgetItems.add(autoAdd)
        return appWidgetHost.createItemView(context, autoAdd)
    }

    /**
     * A widget with no bound id gets a host view of its own, not one from the system host: it shows
     * the provider's initial layout and is tagged with its item.
     */
    fun createNativeView(item: AppWidgetItemInfo): AppWidgetHostView {
        val hostView = WidgetHostView(context)
        hostView.setAppWidget(item.appWidgetId, item.providerInfo)
        hostView.updateAppWidget(null)
        hostView.tag = item
        return hostView
    }

    fun deleteAppWidget(item: ItemInfo): Int {
        // Only AppWidgetItemInfo items with status 1 are released; the result is the released id,
        // or -1 when nothing was deleted.
        if (item.status == 1 && item is AppWidgetItemInfo) {
            appWidgetHost?.deleteAppWidgetId(item.appWidgetId)
            appWidgetItems?.remove(item)
            return item.appWidgetId
        }
        return -1
    }

    override fun generateWidget(container: View?, item: ItemInfo?): View {
        return this.container.generateWidget(container, item)
    }

    override fun insertWidget(widget: View?, item: ItemInfo?, index: Int): Boolean {
        item as AppWidgetItemInfo
        allocAndBindWidgetId(item)
        appWidgetItems.add(item)
        Log.i(TAG, "insertWidget: $item")
        val view = appWidgetHost.createItemView(context, item)
        return container.insertWidget(view, item, index)
    }

    override fun removeWidget(container: View?) {
        // The view's tag must be its AppWidgetItemInfo, as createNativeView sets it; a null view
        // or another tag fails the cast. The view itself stays in the container.
        deleteAppWidget(container?.tag as AppWidgetItemInfo)
    }


    override fun removeWidget(container: MutableList<ItemInfo>?) {

    }

    override fun replaceWidget(
        widget: View?,
        newItem: ItemInfo?,
        oldItem: ItemInfo?
    ): Boolean {
        val itemInfo = newItem as AppWidgetItemInfo
        val meetAppWidget = oldItem is AppWidgetItemInfo
        // -1 when the old item is not an app widget, so any positive new id differs from it.
        val replacedWidgetId = (if (meetAppWidget) (oldItem as AppWidgetItemInfo).appWidgetId else -1)
        val bound = allocAndBindWidgetId(itemInfo)
        // Example: the old id is 20 and binding fails, returns 20 again or leaves the new id at 0.
        // In each case nothing reaches the container and the old widget stays.
        if (!bound || itemInfo.appWidgetId <= 0 || itemInfo.appWidgetId == replacedWidgetId) {
            AppLog.error(
                "AppWidgetDelegate",
                "replaceWidget abort: new widget id unavailable, " +
                        "newId=${itemInfo.appWidgetId}, " +
                        "replacedId=$replacedWidgetId, " +
                        "bound=$bound, " +
                        "implUniqueCode=${itemInfo.implUniqueCode}"
            )
            return false
        }
        AppLog.info(
            "AppWidgetDelegate",
            "replaceWidget widgetId $replacedWidgetId -> ${itemInfo.appWidgetId}, implUniqueCode=${itemInfo.implUniqueCode}"
        )
        val newView = appWidgetHost.createItemView(context, itemInfo)
        val replaced = container.replaceWidget(newView, newItem, oldItem)
        if (!replaced) {
            // Keep the newly bound id recorded instead of deleting it
            if (!appWidgetItems.contains(itemInfo)) {
                appWidgetItems.add(itemInfo)
            }
            AppLog.error(
                "AppWidgetDelegate",
                "replaceWidget not applied by container, keep newId=${itemInfo.appWidgetId} " +
                        "to avoid stale record, replacedId=$replacedWidgetId"
            )
            return false
        }
        // On success the new item joins the list and an old app-widget item leaves it; the old
        // host id is not deleted here.
        appWidgetItems.add(itemInfo)
        if (meetAppWidget) {
            appWidgetItems.remove(oldItem)
        }
        return true
    }

    override fun updateWidget(widget: View?, newItem: ItemInfo?, oldItem: ItemInfo?): Boolean {
        val newItemInfo = newItem as AppWidgetItemInfo
        val bound = allocAndBindWidgetId(newItemInfo)
        // The view is built and offered to the container even when binding failed.
        val newView = appWidgetHost.createItemView(context, newItemInfo)
        val updated = container.updateWidget(newView, newItem, oldItem)
        if (!updated) {
            // deleteAppWidget releases items with status 1; a newly bound id of any other item is
            // released here.
            deleteAppWidget(newItemInfo)
            if (bound && newItemInfo.status != 1) {
                appWidgetHost.deleteAppWidgetId(newItemInfo.appWidgetId)
            }
            return false
        }
        // Removing an item that is not in the list leaves the list unchanged.
        appWidgetItems.remove(oldItem)
        appWidgetItems.add(newItemInfo)
        return true
    }

    class UpdateAppInfo {
        var providerInfo: AppWidgetProviderInfo? = null

        override fun toString(): String {
            // versionCode is always printed as 0; the class holds no version field.
            return "UpdateAppInfo{versionCode=0, providerInfo=$providerInfo}"
        }
    }

    class WidgetBucket {
        /**
         * Plain holders: nothing in this file fills or reads these lists.
         */
        val allItems = ArrayList<ItemInfo?>()
        var items: MutableList<ItemInfo?>? = null
    }

    companion object {
        private const val TAG = "AppWidgetDelegate"
    }
}
