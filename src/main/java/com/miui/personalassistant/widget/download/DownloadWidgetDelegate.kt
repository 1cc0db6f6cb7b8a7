/*
 * Wraps another WidgetContainer so that added, replaced and inserted items appear as fresh
 * NeedDownloadCardView placeholders instead of the views passed in. Each of those three paths
 * builds the placeholder with createWidget, tags it with the ItemInfo, shows a one-shot toast
 * driven by flags on that info, then forwards to the wrapped container. Most other container
 * operations do nothing and return fixed values. restoreWidget swaps a loading holder for a
 * placeholder and must leave the caller's CountDownLatch counted down or handed to replaceLoading.
 */
package com.miui.personalassistant.widget.download

import app.widget.HomeWidget
import android.content.ComponentName
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.push.refreshWidget.RefreshWidgetInfo
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

import java.util.concurrent.CountDownLatch

class DownloadWidgetDelegate(
    val context: Context,
    val widgetContainer: WidgetContainer
) : WidgetContainer {
    /**
     * The view argument is ignored. The trace section covers both card creation and the delegated
     * add, and the finally block closes it even if either throws.
     */
    override fun addWidget(view: View?, info: ItemInfo?) {
        Trace.beginSection("")
        try {
            val widgetView = createWidget(info)
            return widgetContainer.addWidget(widgetView, info).also {
                // With a null info the placeholder is still added; only the toast is skipped. Here
                // the toast comes after the add, whereas replace and insert show it before
                // delegating.
                info ?: return
                // The count-limit warning wins over the success toast. Both flags are cleared
                // after showing, so each info triggers at most one toast. The custom text is also
                // emptied, so a later warning on the same info falls back to the default string.
                if (info.showCountWarningToast) {
                    val toast =
                        if (TextUtils.isEmpty(info.countLimitWarningToast)) context.getString(R.string.pa_picker_toast_count_limit_warning) else info.countLimitWarningToast
                    ToastUtils.showToastText(context, toast)
                    info.showCountWarningToast = false
                    info.countLimitWarningToast = ""
                } else if (info.showAddSuccessToast) {
                    ToastUtils.showToastText(
                        context,
                        context.getString(R.string.pa_picker_toast_add_successfully)
                    )
                    info.showAddSuccessToast = false
                }
            }
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Toasts fire before delegating, so they appear even if the wrapped replace returns false.
     */
    override fun replaceWidget(view: View?, info: ItemInfo?, replaceInfo: ItemInfo?): Boolean {
        val widgetView = createWidget(info)
        if (info != null) {
            if (info.showCountWarningToast) {
                val toast =
                    if (TextUtils.isEmpty(info.countLimitWarningToast)) context.getString(R.string.pa_picker_toast_count_limit_warning) else info.countLimitWarningToast
                ToastUtils.showToastText(context, toast)
                info.showCountWarningToast = false
                info.countLimitWarningToast = ""
            } else if (info.showAddSuccessToast) {
                ToastUtils.showToastText(
                    context,
                    context.getString(R.string.pa_picker_toast_add_successfully)
                )
                info.showAddSuccessToast = false
            }
        }
        return widgetContainer.replaceWidget(widgetView, info, replaceInfo)
    }

    /**
     * Push refreshes are not handled here; the result is always false.
     */
    override fun refreshWidgetFromPush(info: RefreshWidgetInfo?): Boolean {

        return false
    }

    fun recover() {

    }

    /**
     * This is not an override of the container's removal methods, and it always reports 0.
     */
    fun removeWidget(info: ItemInfo?): Int {

        return 0
    }

    override fun onWidgetDragStart(info: ItemInfo?) {

    }

    override fun onWidgetDragEnd() {

    }

    override fun removeWidget(view: View?) {

    }

    override fun removeWidget(view: View?, animate: Boolean) {

    }

    override fun removeWidget(sourceInfo: List<ItemInfo?>?) {

    }

    override fun startAddAnimation(view: View?, info: ItemInfo?) {

    }

    override fun updateWidget(view: View?, updateInfo: ItemInfo?, info: ItemInfo?): Boolean {

        return false
    }

    fun editAppWidget(
        appWidgetId: Int,
        packageAndClasNameWithUser: String?,
        appComponentName: ComponentName?,
        newOptions: Bundle?
    ): Boolean {

        return false
    }

    /**
     * This always reports an update target, regardless of either item.
     */
    override fun hasWidgetUpdateTarget(preItem: ItemInfo?, nextItem: ItemInfo?): Boolean {

        return true
    }

    /**
     * Always returns -1 as the state.
     */
    override fun getState(): Int {

        return -1
    }

    fun setOnWidgetChangeCallback(callback: WidgetContainer.WidgetStackListener?) {

    }

    override fun reorder() {

    }

    override fun setWidgetContainerDelegate(container: WidgetContainer?) {

    }

    override fun setTouchable(touchable: Boolean) {

    }

    override fun getAllWidgets(): List<HomeWidget>? {

        return null
    }

    /**
     * Same placeholder-and-toast flow as replaceWidget. For a MaMl item inserted at position 1, it
     * also logs the product's id, version, status and size, and whether a download URL exists,
     * without logging the URL.
     */
    override fun insertWidget(view: View?, info: ItemInfo?, pos: Int): Boolean {
        if (pos == 1 && info is MaMlItemInfo) {
            val productId = info.productId
            val productVersion = info.versionCode
            val productStatus = info.status
            val hasDownloadUrl = !info.maMlDownloadUrl.isNullOrEmpty()
            val productSize = info.mtzSizeInKb
            Log.i(
                TAG,
                "operation download placeholder: productId=$productId, version=$productVersion, status=$productStatus, downloadUrlPresent=$hasDownloadUrl$productSize"
            )
        }
        val widgetView = createWidget(info)
        if (info != null) {
            if (info.showCountWarningToast) {
                val toast =
                    if (TextUtils.isEmpty(info.countLimitWarningToast)) context.getString(R.string.pa_picker_toast_count_limit_warning) else info.countLimitWarningToast
                ToastUtils.showToastText(context, toast)
                info.showCountWarningToast = false
                info.countLimitWarningToast = ""
            } else if (info.showAddSuccessToast) {
                ToastUtils.showToastText(
                    context,
                    context.getString(R.string.pa_picker_toast_add_successfully)
                )
                info.showAddSuccessToast = false
            }
        }
        return widgetContainer.insertWidget(widgetView, info, pos)
    }

    override fun findViewByLayoutInfo(x: Int, y: Int, row: Int, column: Int): View? {

        return null
    }

    override fun findViewRectOnScreen(view: View?): Rect? {

        return null
    }

    /**
     * Unlike add, replace and insert, this passes the given view straight through with no download
     * placeholder.
     */
    override fun generateWidget(oldView: View, info: ItemInfo): View {
        return widgetContainer.generateWidget(oldView, info)
    }

    /**
     * A new card is built on every call. Its view tag holds the ItemInfo, which may be null.
     */
    fun createWidget(info: ItemInfo?): NeedDownloadCardView {
        Trace.beginSection("")
        try {
            return NeedDownloadCardView(context).let {
                it.tag = info
                it
            }
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Latch rule: if the check fails, the latch is counted down here. Otherwise it passes to
     * replaceLoading together with the new card.
     */
    fun restoreWidget(
        itemInfo: ItemInfo,
        preloadView: View,
        countDownLatch: CountDownLatch
    ) {
        if (!preloadView.restoreWidgetCheck()) {
            countDownLatch.countDown()
            return
        }
        // The check has already confirmed a WidgetCardView, so the safe cast below does not yield
        // null here.
        val loadedCardView = createWidget(itemInfo)
        (preloadView as? WidgetCardView)?.replaceLoading(loadedCardView, itemInfo, countDownLatch)
    }

    /**
     * Passes only for a WidgetCardView that is still a loading holder, and logs which condition
     * failed.
     */
    private fun View.restoreWidgetCheck(): Boolean {
        if (this !is WidgetCardView) {
            AppLog.error(TAG, "preloadView is not widget card view")
            return false
        }
        if (!isLoadingHolder()) {
            AppLog.error(TAG, "hostView is not loading holder")
            return false
        }
        return true
    }

    companion object {
        /**
         * Log tag shared by insertWidget and the restore checks.
         */
        private const val TAG = "WidgetAdvertDialogUtil"
    }
}
