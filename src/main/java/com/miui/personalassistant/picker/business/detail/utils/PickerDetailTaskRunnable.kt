/*
 * Runs one of three deferred actions chosen by kind: invoking a NoArgSupplier and discarding its
 * result, uploading a stock view model's combined widget display and follow values, or passing a
 * View to q_2.a.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.view.View
import com.miui.personalassistant.service.stock.page.StockViewModel
import functions.NoArgSupplier
import miuix.core.util.q_2
import app.stock.request.StockRequests

internal class PickerDetailTaskRunnable(
    private val payload: Any?,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (payload as NoArgSupplier).invoke()
            1 -> with(payload as StockViewModel) {
                // Both widget!! calls throw NullPointerException if the widget is null when the
                // task runs.
                StockRequests.uploadWatchList(widgetMeta, widget!!.display + widget!!.follow)
            }
            else -> q_2.a(payload as View)
        }
    }
}
