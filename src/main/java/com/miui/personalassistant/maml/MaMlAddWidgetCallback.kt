/*
 * Finishes an asynchronous widget add once the host view arrives. It first checks that the
 * request's pendingKey is still registered with the delegate. It then copies the gadget id, config
 * path and edit URI from the source item to the target item, adds the view to the delegate's
 * container, and shows at most one toast. Each path reports its outcome once through
 * MaMlWidgetDelegate.notifyAddResult.
 */
package com.miui.personalassistant.maml

import android.os.Trace
import android.text.TextUtils
import android.util.Log
import androidx.core.util.Consumer
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.MaMlHostView
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import widget.ResultCallback

internal class MaMlAddWidgetCallback(
    private val delegate: MaMlWidgetDelegate,
    private val pendingKey: Any,
    private val sourceItemInfo: MaMlItemInfo,
    private val targetItemInfo: MaMlItemInfo,
    private val callback: ResultCallback?
) : Consumer<Any?> {

    override fun accept(result: Any?) {
        // A result that is neither a MaMlHostView nor null throws ClassCastException here.
        val hostView = result as MaMlHostView?
        var added = false
        // remove returns false when the key is gone, meaning cancelled or already consumed;
        // removing it also makes a repeated accept for the same key count as cancelled.
        if (!delegate.pendingKeys.remove(pendingKey)) {
            Log.i(
                TAG,
                "addWidgetAsync cancelled, productId=${targetItemInfo.productId}"
            )
            // The view is never attached on this path, so it is destroyed before the failure is
            // reported.
            hostView?.onDestroy()
            MaMlWidgetDelegate.notifyAddResult(callback, false)
            return
        }
        if (hostView == null) {
            Log.w(
                TAG,
                "addWidgetAsync hostView is null, productId=${targetItemInfo.productId}"
            )
            MaMlWidgetDelegate.notifyAddResult(callback, false)
            return
        }
        Trace.beginSection("PA#MaMl#finishAsyncAdd")
        try {
            // The ids are copied before addWidget so the container receives complete item info.
            targetItemInfo.gadgetId = sourceItemInfo.gadgetId
            targetItemInfo.configPath = sourceItemInfo.configPath
            targetItemInfo.editUri = sourceItemInfo.editUri
            hostView.tag = targetItemInfo
            delegate.widgetContainer.addWidget(hostView, targetItemInfo)
            // Set right after addWidget so that a failure while toasting still reports the widget
            // as added.
            added = true

            // Toasts need a context. The count warning takes priority over the success toast, and
            // each flag is cleared so its toast appears once.
            delegate.context?.let { context ->
                if (targetItemInfo.showCountWarningToast) {
                    val msg = if (TextUtils.isEmpty(targetItemInfo.countLimitWarningToast)) {
                        context.getString(R.string.pa_picker_toast_count_limit_warning)
                    } else {
                        targetItemInfo.countLimitWarningToast
                    }
                    ToastUtils.showToast(context, msg)
                    targetItemInfo.showCountWarningToast = false
                    targetItemInfo.countLimitWarningToast = ""
                } else if (targetItemInfo.showAddSuccessToast) {
                    ToastUtils.showToast(
                        context,
                        context.getString(R.string.pa_picker_toast_add_successfully)
                    )
                    targetItemInfo.showAddSuccessToast = false
                }
            }
        } catch (e: Throwable) {
            Log.e(
                TAG,
                "addWidgetAsync add failed, productId=${targetItemInfo.productId}",
                e
            )
            // A view that gained a parent belongs to the hierarchy, so only an unadded, parentless
            // view is destroyed.
            if (!added && hostView.parent == null) {
                hostView.onDestroy()
            }
        } finally {
            Trace.endSection()
        }

        Log.i(
            TAG,
            "addWidgetAsync complete, added=$added, $targetItemInfo"
        )
        MaMlWidgetDelegate.notifyAddResult(callback, added)
    }

    private companion object {
        const val TAG = "MaMlWidgetDelegate"
    }
}
