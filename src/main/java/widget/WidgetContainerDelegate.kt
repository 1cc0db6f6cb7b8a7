/*
 * Wraps another WidgetContainer, so each app widget passing through first gets a freshly allocated
 * id bound to its provider, a host view from widgetHost and an entry in the widgets list. The view
 * is then handed to container, which does the placement; generateWidget passes straight through.
 * All five fields must be set before use, since most paths dereference them with !!.
 * allocAndBindWidgetId is the shared step and writes the new id into the item only on success.
 * releaseWidget and updateWidget's failure path delete ids from the host.
 */
package widget

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.assist.PaAppWidgetHost
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.AppWidgetOptionsHelper
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo

class WidgetContainerDelegate : WidgetContainer {
    var appWidgetManager: AppWidgetManager? = null
    var context: Context? = null
    var container: WidgetContainer? = null
    var widgetHost: PaAppWidgetHost? = null
    var widgets: ArrayList<ItemInfo>? = null

    /**
     * toString prints versionCode as fixed text 0 alongside the provider info.
     */
    class UpdateAppInfo {
        var providerInfo: AppWidgetProviderInfo? = null


        override fun toString(): String {
            return "UpdateAppInfo{versionCode=0, providerInfo=" + this.providerInfo + '}'
        }
    }

    class WidgetRecords {
        val widgets: ArrayList<ItemInfo> = ArrayList()
        var selected: ArrayList<ItemInfo>? = null
    }

    /**
     * Allocates a new id even when the item already has one. For example, an item with appWidgetId
     * 40 that receives 57 counts as an existing widget, and its id becomes 57 once bound. The cast
     * and allocation sit outside the try, so a failure there reaches the caller.
     */
    private fun allocAndBindWidgetId(info: ItemInfo): Boolean {
        val appWidgetInfo = info as AppWidgetItemInfo
        val providerInfo = appWidgetInfo.providerInfo
        val allocateAppWidgetId = this.widgetHost!!.allocateAppWidgetId()
        // Only a negative originWidgetId is replaced, so the first allocated id becomes the origin
        // and later rebinds keep it.
        if (appWidgetInfo.originWidgetId < 0) {
            appWidgetInfo.originWidgetId = allocateAppWidgetId
        }
        val hasExistWidget = appWidgetInfo.appWidgetId > 0 && appWidgetInfo.appWidgetId != allocateAppWidgetId
        try {
            Log.i("AppWidgetDelegate", "widgetExtras: ${appWidgetInfo.widgetExtras}")
            val createOptions = AppWidgetOptionsHelper.createOptions(this.context, appWidgetInfo)

            Log.i("AppWidgetDelegate", "allocAndBindWidgetId: widgetOptions = $createOptions")

            val bindAppWidgetIdIfAllowed = this.appWidgetManager!!.bindAppWidgetIdIfAllowed(
                allocateAppWidgetId,
                providerInfo.profile,
                providerInfo.provider,
                createOptions
            )

            // Reported only when binding succeeded, as appWidgetId changes only then.
            if (hasExistWidget && bindAppWidgetIdIfAllowed) {
                // This runs before appWidgetId is reassigned below, so the item still holds the
                // old id and the new one arrives as the argument.
                StackEventSink.onWidgetIdChanged(appWidgetInfo, allocateAppWidgetId)
            }

            // Refused bind or exception returns false, deletes the fresh id and leaves appWidgetId
            // unchanged.
            if (!bindAppWidgetIdIfAllowed) {
                Log.e("AppWidgetDelegate", "allocAndBindWidgetId abort, bound failed")
                this.widgetHost!!.deleteAppWidgetId(allocateAppWidgetId)
                return false
            }
        } catch (e: Exception) {
            Log.e("AppWidgetDelegate", "allocAndBindWidgetId exception happen: ", e)
            this.widgetHost!!.deleteAppWidgetId(allocateAppWidgetId)
            return false
        }

        // Written only after a successful bind, so after a failure the item keeps its previous id.
        appWidgetInfo.appWidgetId = allocateAppWidgetId

        return true
    }

    /**
     * info must be non-null. The view is created and added to container before any toast, and the
     * bind result inside createWidgetView is not checked.
     */
    override fun addWidget(view2: View?, info: ItemInfo?) {
        val createWidgetView = createWidgetView(info!!)
        this.container!!.addWidget(createWidgetView, info)
        val ctx = this.context
        if (ctx != null) {
            info?.let { item ->
                if (item.showCountWarningToast) {
                    val warningToast = item.countLimitWarningToast
                    var showToast: String
                    if (TextUtils.isEmpty(warningToast)) {
                        showToast = ctx.getString(R.string.pa_picker_toast_count_limit_warning)
                    } else {
                        showToast = item.countLimitWarningToast
                    }

                    ToastUtils.showToast(ctx, showToast)
                    item.showCountWarningToast = false
                    item.countLimitWarningToast = ""
                } else if (item.showAddSuccessToast) {
                    ToastUtils.showToast(ctx, ctx.getString(R.string.pa_picker_toast_add_successfully))
                    item.showAddSuccessToast = false
                }
            }
        }

        if (createWidgetView != null) {
            // Options are looked up by originWidgetId, which persists across rebinds. The four
            // move keys are stripped before the options are pushed to the view.
            val param = AppWidgetOptionsHelper.getOptions(info.originWidgetId)

            if (param != null) {
                try {
                    param.remove("miuiIdChangedComplete")
                    param.remove("miuiIdChanged")
                    param.remove("miuiNewIds")
                    param.remove("miuiOldIds")
                } catch (e: Exception) {
                    Log.e("WidgetMoveCompat", "removeMoveOptions failed", e)
                }

                (createWidgetView as AppWidgetHostView).updateAppWidgetOptions(param)
            } else {
                Log.w("AppWidgetDelegate", "updateInstalledItemInfo bundle is null:" + info.appName)
            }
        }
    }

    /**
     * Records the item and requests a view whether or not binding succeeded. widgets is not
     * checked for an existing entry, so repeated calls add duplicates.
     */
    private fun createWidgetView(info: ItemInfo): View? {
        val appWidgetItemInfo = info as AppWidgetItemInfo

        this.allocAndBindWidgetId(appWidgetItemInfo)
        this.widgets!!.add(appWidgetItemInfo)

        return this.widgetHost!!.createWidgetView(this.context, appWidgetItemInfo)
    }

    override fun generateWidget(view2: View?, info: ItemInfo?): View {
        return this.container!!.generateWidget(view2, info)
    }

    /**
     * Same bind, record and create sequence as createWidgetView. The item stays in widgets even if
     * container.insertWidget returns false.
     */
    override fun insertWidget(view: View?, info: ItemInfo?, index: Int): Boolean {
        val appWidgetItemInfo = info as AppWidgetItemInfo

        this.allocAndBindWidgetId(appWidgetItemInfo)
        this.widgets!!.add(appWidgetItemInfo)
        Log.i("AppWidgetDelegate", "insertWidget: " + info.toString())

        val newView = this.widgetHost!!.createWidgetView(this.context, appWidgetItemInfo)
        return this.container!!.insertWidget(newView, info, index)
    }

    /**
     * Acts only on app widgets with status 1: it deletes the host id, drops the item from widgets
     * and returns that id. For anything else it returns -1 and changes nothing.
     */
    private fun releaseWidget(info: ItemInfo): Int {
        if (info.status == 1 && info is AppWidgetItemInfo) {
            this.widgetHost?.deleteAppWidgetId(info.appWidgetId)
            this.widgets?.remove(info)
            return info.appWidgetId
        }
        return -1
    }

    /**
     * Only the id is released; the view is not passed to container. A null view or a tag that is
     * not an AppWidgetItemInfo throws on the cast.
     */
    override fun removeWidget(view: View?) {
        releaseWidget(view?.tag as AppWidgetItemInfo)
    }

    override fun removeWidget(list: MutableList<ItemInfo>?) {
    }

    /**
     * itemInfo is the widget being placed and newItemInfo the one it replaces. The replace
     * proceeds only if binding gave a positive id different from the replaced one. For example,
     * replaced id 30 and bound id 31 proceed. A failed bind returns false, and its fresh id was
     * already deleted in allocAndBindWidgetId.
     */
    override fun replaceWidget(view: View?, itemInfo: ItemInfo?, newItemInfo: ItemInfo?): Boolean {
        val newAppWidget = itemInfo as AppWidgetItemInfo
        val replacedId = if (newItemInfo is AppWidgetItemInfo) {
            (newItemInfo as AppWidgetItemInfo).appWidgetId
        } else {
            -1
        }

        val bound = this.allocAndBindWidgetId(newAppWidget)
        var handled = false
        val replaceIsValid =
            bound && newAppWidget.appWidgetId > 0 && newAppWidget.appWidgetId != replacedId
        if (replaceIsValid) {
            AppLog.info(
                "AppWidgetDelegate",
                "replaceWidget widgetId $replacedId -> ${newAppWidget.appWidgetId}, implUniqueCode=${newAppWidget.implUniqueCode}"
            )
            val replaceView = this.widgetHost!!.createWidgetView(
                this.context,
                itemInfo
            ) as AppWidgetHostView
            handled = this.container!!.replaceWidget(replaceView, itemInfo, newItemInfo)
            if (!handled) {
                // Keep the new id in local records to avoid a stale record.
                val records = this.widgets
                if (records != null && !records.contains(newAppWidget)) {
                    records.add(newAppWidget)
                }
                AppLog.warning(
                    "AppWidgetDelegate",
                    "replaceWidget not applied by container, keep newId=${newAppWidget.appWidgetId} to avoid stale record, replacedId=$replacedId"
                )
                return false
            }
            // On success the placed widget is added and the replaced one removed; unlike the path
            // above, no contains check guards the add.
            this.widgets!!.add(newAppWidget)
            if (newItemInfo is AppWidgetItemInfo) {
                this.widgets!!.remove(newItemInfo)
            }
            return true
        } else {
            AppLog.warning(
                "AppWidgetDelegate",
                "replaceWidget abort: new widget id unavailable, newId=${newAppWidget.appWidgetId}, replacedId=$replacedId, bound=$bound, implUniqueCode=${newAppWidget.implUniqueCode}"
            )
            return handled
        }
    }

    /**
     * On success newItemInfo's record is swapped for itemInfo; on failure itemInfo is released,
     * which only acts when its status is 1, and a newly bound id of any other item is deleted.
     */
    override fun updateWidget(view: View?, itemInfo: ItemInfo?, newItemInfo: ItemInfo?): Boolean {
        val appWidgetItemInfo = itemInfo as AppWidgetItemInfo

        val bound = this.allocAndBindWidgetId(appWidgetItemInfo)

        // The view is created even when binding failed, and it then uses the item's previous id.
        val newView = this.widgetHost!!.createWidgetView(this.context, appWidgetItemInfo)

        if (this.container!!.updateWidget(newView, itemInfo, newItemInfo)) {
            this.widgets!!.remove(newItemInfo)
            this.widgets!!.add(appWidgetItemInfo)
            return true
        }

        this.releaseWidget(appWidgetItemInfo)
        // For a status-1 item, releaseWidget already deleted its current id. This branch handles
        // the other statuses, so a fresh id is deleted only once.
        if (bound && appWidgetItemInfo.status != 1) {
            this.widgetHost!!.deleteAppWidgetId(appWidgetItemInfo.appWidgetId)
        }
        return false
    }
}
