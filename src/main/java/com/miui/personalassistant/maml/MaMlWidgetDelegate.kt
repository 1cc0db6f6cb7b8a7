package com.miui.personalassistant.maml

import android.content.Context
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.view.View
import widget.ResultCallback
import com.miui.maml.widget.edit.WidgetEditSave
import com.miui.maml.widget.edit.createLink
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.MaMlHostView
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import java.io.File
import java.util.HashSet
import java.util.IdentityHashMap
import java.util.Locale

/**
 * A [WidgetContainer] delegate that builds the MaMl host view for an item and passes it on to
 * the wrapped container.
 */
class MaMlWidgetDelegate(val context: Context, val widgetContainer: WidgetContainer) :
    WidgetContainer {

    /** Tracks pending update requests keyed by target ItemInfo. */
    private val pendingRequests = IdentityHashMap<ItemInfo, ResultCallback>()

    /** Target ItemInfos that have a pending update request. */
    private val pendingInfos = HashSet<ItemInfo>()

    /** The pending update requests; the home page drops them all when it is destroyed. */
    val pendingUpdates: MutableMap<ItemInfo, ResultCallback>
        get() = pendingRequests

    /** The items still waiting on the delegate; dropped with the update requests. */
    val pendingAdds: MutableSet<ItemInfo>
        get() = pendingInfos

    /** Pre-created MaMlHostView waiting to be consumed by addWidget(). */
    @JvmField
    var preCreatedHostView: MaMlHostView? = null

    /** Metadata of [preCreatedHostView], used to validate consumption. */
    @JvmField
    var preCreatedInfo: MaMlItemInfo? = null

    /** Counter bumped by [discardPreCreatedHostView]. */
    @JvmField
    var preCreateGeneration = 0

    /**
     * @param context cannot be null
     * @param widgetContainer cannot be null
     */
    init {
        require(context != null) { "context == null" }
        require(widgetContainer != null) { "widgetContainer == null" }
    }

    /**
     * Creates MaMl widget view
     *
     * @param info see [MaMlItemInfo]
     * @return MaMlHostView
     */
    fun createHostView(info: MaMlItemInfo): MaMlHostView {
        // The inner finally ends the "newHostView" section even if the constructor throws, so
        // begin/end calls stay paired under the outer section.
        Trace.beginSection("PA#MaMl#createHostView")
        try {
            Trace.beginSection("PA#MaMl#newHostView")
            val mamlHostView = try {
                MaMlHostView(context, info)
            } finally {
                Trace.endSection()
            }
            mamlHostView.contentDescription = info.title
            mamlHostView.clearFocus()
            // A gadgetId of zero or less counts as unassigned; the new id is written back to info
            // so later calls for the same item reuse it.
            var gadgetId = info.gadgetId
            if (gadgetId <= 0) {
                gadgetId = MaMlWidgetCompat.nextMamlId()
            }
            info.gadgetId = gadgetId
            mamlHostView.setWidgetId(gadgetId)
            val movement: ItemInfo.WidgetMovement? = info.movement
            if (movement != null) {
                // A moved item gets the local id "homeWidgetId,widgetId", e.g. 12 and 34 give
                // "12,34"; otherwise it is just "34".
                WidgetEditSave.setLocalId(
                    mamlHostView,
                    String.format(
                        Locale.getDefault(),
                        "%d,%d",
                        movement.homeWidgetId,
                        info.widgetId
                    )
                )
            } else {
                WidgetEditSave.setLocalId(mamlHostView, info.widgetId.toString())
            }
            Log.i(
                TAG,
                "createHostView: isEditable = " + info.isEditable +
                        ", customEditUri = " + info.customEditUri + ", configPath = " + info.configPath + ", editUri = " + info.editUri
            )
            // Runs after setLocalId on purpose: the custom edit link reads the local id back from
            // the host view.
            if (info.isEditable) {
                fillEditUri(info, mamlHostView)
            }
            return mamlHostView
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Add widget to host view
     *
     * @param view widget view
     * @param info data of widget
     */
    override fun addWidget(view: View?, info: ItemInfo) {
        // Throws ClassCastException if info is not a MaMlItemInfo.
        val mamlItemInfo = info as MaMlItemInfo
        Log.i(TAG, "addMaMlWidget : $info")
        // With an empty resPath nothing is added, no toast is shown and a pre-created view is left
        // in place.
        if (TextUtils.isEmpty(mamlItemInfo.resPath)) {
            Log.w(
                TAG,
                "Try to create MaMl widget with empty resource: resPath == null"
            )
            return
        }
        Trace.beginSection("PA#MaMl#addWidget")
        try {
            // A pre-created view is reused only if resPath, spanX and spanY match; otherwise it is
            // destroyed and a fresh one is built.
            val hostView = obtainPreCreatedHostView(mamlItemInfo) ?: createHostView(mamlItemInfo)
            // The passed view is not used; the delegate's own host view is added instead.
            widgetContainer.addWidget(hostView, info)
            // The count warning wins over the success toast; both flags are cleared so each toast
            // shows once per item.
            if (info.showCountWarningToast) {
                val text: String = if (TextUtils.isEmpty(info.countLimitWarningToast)) {
                    context.getString(R.string.pa_picker_toast_count_limit_warning)
                } else {
                    info.countLimitWarningToast
                }
                ToastUtils.showToast(context, text)
                info.showCountWarningToast = false
                info.countLimitWarningToast = ""
            } else if (info.showAddSuccessToast) {
                ToastUtils.showToast(context, context.getString(R.string.pa_picker_toast_add_successfully))
                info.showAddSuccessToast = false
            }
        } finally {
            Trace.endSection()
        }
        Log.i(TAG, "addMaMlWidget complete : $info")
    }

    /**
     * Creates the host view and inserts it through the wrapped container
     *
     * @param view widget view
     * @param info data of widget
     * @return false if the resource is empty
     */
    override fun insertWidget(view: View, info: ItemInfo, from: Int): Boolean {
        val mamlItemInfo = info as MaMlItemInfo
        if (TextUtils.isEmpty(mamlItemInfo.resPath)) {
            Log.w(TAG, "Try to create MaMl widget with empty resource: resPath == null")
            return false
        }
        val mamlHostView = createHostView(mamlItemInfo)
        val result = widgetContainer.insertWidget(mamlHostView, info, from)
        if (from == 1) {
            Log.i(
                TAG,
                "operation maml container result:" +
                        " productId=${mamlItemInfo.productId}, version=${mamlItemInfo.versionCode}, accepted=$result"
            )
        }
        if (info.showCountWarningToast) {
            val text: String = if (TextUtils.isEmpty(info.countLimitWarningToast)) {
                context.getString(R.string.pa_picker_toast_count_limit_warning)
            } else {
                info.countLimitWarningToast
            }
            ToastUtils.showToast(context, text)
            info.showCountWarningToast = false
            info.countLimitWarningToast = ""
        } else if (info.showAddSuccessToast && result) {
            ToastUtils.showToast(context, context.getString(R.string.pa_picker_toast_add_successfully))
            info.showAddSuccessToast = false
        }
        // Returns the wrapped container's result when resPath is non-empty.
        return result
    }

    /**
     * Creates the host view and updates it through the wrapped container
     *
     * @param view widget view
     * @param info data of widget
     * @param to target of the update
     * @return false if the resource is empty
     */
    override fun updateWidget(view: View, info: ItemInfo, to: ItemInfo): Boolean {
        // Cancel any pending async update request for the target item.
        cancelPendingUpdate(to)

        // The pending request for the target was already dropped above, even if this returns
        // false.
        val mamlItemInfo = info as MaMlItemInfo
        if (TextUtils.isEmpty(mamlItemInfo.resPath)) {
            Log.w(TAG, "Try to create MaMl widget with empty resource: resPath == null")
            return false
        }
        val hostView = createHostView(mamlItemInfo)
        return widgetContainer.updateWidget(hostView, info, to)
    }

    /**
     * Creates the host view and replaces through the wrapped container
     *
     * @param view widget view
     * @param fromInfo data of widget
     * @param toInfo target of the replacement
     * @return false if the resource is empty
     */
    override fun replaceWidget(view: View, fromInfo: ItemInfo, toInfo: ItemInfo): Boolean {
        // See updateWidget: same cleanup applies to replacement target.
        cancelPendingUpdate(toInfo)

        val mamlItemInfo = fromInfo as MaMlItemInfo
        if (TextUtils.isEmpty(mamlItemInfo.resPath)) {
            Log.w(TAG, "Try to create MaMl widget with empty resource: resPath == null")
            return false
        }
        val mamlHostView = createHostView(mamlItemInfo)
        return widgetContainer.replaceWidget(mamlHostView, fromInfo, toInfo)
    }

    /**
     * Does nothing
     *
     * @param infos
     */
    override fun removeWidget(infos: MutableList<ItemInfo>) {
        // ignore
    }

    /**
     * Remove a widget view
     *
     * @param view MaMl host view
     */
    override fun removeWidget(view: View) {
        // The view's tag must be an ItemInfo or the cast throws.
        deleteWidgetFiles(view.tag as ItemInfo)
    }

    /**
     * Generate a View for display which is from a ItemInfo
     *
     * @param view widget view
     * @param info data of widget
     * @return resolved view
     */
    override fun generateWidget(view: View, info: ItemInfo): View? {
        return widgetContainer.generateWidget(view, info)
    }

    /**
     * Cancels a pending update and marks the widget's files for deletion
     *
     * @param info data of widget
     * @return 0 if files were handled, -1 otherwise
     */
    fun deleteWidgetFiles(info: ItemInfo): Int {
        cancelPendingUpdate(info)

        Log.i(TAG, "removeWidget : $info")
        // Only status 1 MaMl items have files handled. The files are marked for deletion at VM
        // exit, not deleted now.
        if (info.status == 1 && info is MaMlItemInfo) {
            // Deletion failures are only printed.
            try {
                if (!TextUtils.isEmpty(info.configPath)) {
                    File(info.configPath).deleteOnExit()
                }
                val file = File(MaMlWidgetCompat.getProductPath(PAApplication.sContext, info.productId))
                Log.i("MaMlWidgetCompat", "deleteFiles : $info")
                Log.i("MaMlWidgetCompat", "deleteFiles : " + file.absolutePath)
                file.deleteOnExit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }
        return -1
    }

    /**
     * Releases the widget before its view leaves the container: a pending update for it is dropped.
     */
    fun releaseWidget(info: ItemInfo) {
        cancelPendingUpdate(info)
        pendingInfos.remove(info)
    }

    /**
     * Cancel any pending async update request targeting [info].
     */
    private fun cancelPendingUpdate(info: ItemInfo?) {
        if (info == null) {
            return
        }
        // Keyed by identity, so only the same ItemInfo instance cancels a request; an equal copy
        // does not.
        val cb = pendingRequests.remove(info)
        if (cb != null) {
            AppLogger.i(TAG, "updateWidgetAsync pending request cancelled, target=${describeItemInfo(info)}")
        }
    }


    /**
     * Read pre-created HostView if it matches [info], else discard it.
     *
     * Called from [addWidget].
     */
    private fun obtainPreCreatedHostView(info: MaMlItemInfo): MaMlHostView? {
        val hostView = preCreatedHostView ?: return null
        val cached = preCreatedInfo
        val matched = cached != null
                && cached.resPath == info.resPath
                && cached.spanX == info.spanX
                && cached.spanY == info.spanY
        // Both fields are cleared before the match check, so a pre-created view is handed out once
        // or destroyed, never kept.
        preCreatedHostView = null
        preCreatedInfo = null
        if (!matched) {
            Log.i(TAG, "obtainPreCreatedHostView mismatch, destroy. productId=${info.productId}")
            hostView.onDestroy()
            return null
        }
        // Take over the ids of the pre-created view.
        info.gadgetId = cached!!.gadgetId
        info.configPath = cached.configPath
        info.editUri = cached.editUri
        // removeWidget(view) reads this tag back as the ItemInfo.
        hostView.tag = info
        Log.i(TAG, "obtainPreCreatedHostView reuse, productId=${info.productId}, gadgetId=${info.gadgetId}")
        return hostView
    }

    /**
     * Discard pending pre-created HostView and bump [preCreateGeneration].
     */
    fun discardPreCreatedHostView() {
        // Bumped before the null check, so every call advances it even when nothing is pending.
        preCreateGeneration++
        val hostView = preCreatedHostView
        preCreatedHostView = null
        preCreatedInfo = null
        if (hostView != null) {
            Log.i(TAG, "discardPreCreatedHostView destroy pending host")
            hostView.onDestroy()
        }
    }

    /**
     * A custom edit URI takes precedence; otherwise the config path is derived from gadgetId,
     * which createHostView has already assigned.
     */
    private fun fillEditUri(info: MaMlItemInfo, mamlHostView: MaMlHostView) {
        if (!TextUtils.isEmpty(info.customEditUri)) {
            info.editUri = createLink(
                info.productId, info.type, info.resPath, info.configPath, true, "pa",
                info.customEditUri, WidgetEditSave.getLocalId(mamlHostView)
            )
        } else if (TextUtils.isEmpty(info.configPath)) {
            info.configPath = MaMlWidgetCompat.getConfigPath(info.gadgetId, context)
        }
        // A plain link is built only if no link exists yet and a config path is known.
        if (!TextUtils.isEmpty(info.configPath) && TextUtils.isEmpty(info.editUri)) {
            info.editUri = createLink(
                info.productId, info.type, info.resPath, info.configPath, true
            )
        }
        Log.i(TAG, "createHostView: newEditUri = " + info.editUri)
    }

    companion object {
        /** Short description of [info] for logging. */
        @JvmStatic
        fun describeItemInfo(info: ItemInfo?): String {
            if (info == null) {
                return "null"
            }
            // identityHashCode is logged because pending requests are matched by reference, so
            // equal-looking infos stay apart.
            return "{implUniqueCode=${info.implUniqueCode}, identity=${System.identityHashCode(info)}, " +
                    "cell=(${info.cellX},${info.cellY}), stackId=${info.stackId}, orderInStack=${info.orderInStack}}"
        }

        private const val TAG = "MaMlWidgetDelegate"

        /**
         * Notify the caller of the add result; exceptions thrown by the callback are logged and
         * swallowed.
         *
         * @param callback callback registered via addWidgetAsync
         * @param result whether the widget was added
         */
        @JvmStatic
        fun notifyAddResult(callback: ResultCallback?, result: Boolean) {
            // Exceptions from the callback are logged, not rethrown, so the caller carries on.
            try {
                callback?.accept(result)
            } catch (t: Exception) {
                Log.e(TAG, "addWidgetAsync callback failed, added=$result", t)
            }
        }
    }
}
