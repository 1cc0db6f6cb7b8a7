/*
 * Handles clicks on a widget preview screen and picks its behavior by mode. Mode 0 passes the
 * click to the express fragment's scan handler. Any other mode builds a stock tracking record for
 * the current widget, hands it to the task scheduler, and then closes the activity. The fragment
 * is cast to the type each mode expects, so mode and fragment type must match.
 */
package com.miui.personalassistant.service.express.fragment

import android.os.Handler
import android.view.View
import com.miui.personalassistant.homepage.cell.drag.DragDispatchTask
import com.miui.personalassistant.service.base.WidgetPreviewFragment
import com.miui.personalassistant.service.stock.page.StockSettingFragment
import com.miui.personalassistant.utils.MainThreadHandler
import app.task2.TaskScheduler
import collections.StockTrackingUtil

class WidgetPreviewClickListener(val fragment: WidgetPreviewFragment, val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // The cast throws ClassCastException if mode 0 is paired with any other fragment
                // type.
                ExpressMainFragment.callOnScanClick(fragment as ExpressMainFragment, v)
            }
            else -> {
                // With no current widget, no tracking runs, but the activity still finishes.
                if ((fragment as StockSettingFragment).stockViewModel.currentWidget != null) {
                    val stockWidget = fragment.stockViewModel.currentWidget!!
                    val builder = StockTrackingUtil.StockTrackInfo.newBuilder()
                    builder.appWidgetId = stockWidget.appWidgetId
                    builder.pageSource = "完成"
                    builder.itemCount = stockWidget.display.size
                    // The view model's dirty flag is reported in the isFloating field.
                    builder.isFloating = fragment.stockViewModel.dirty
                    val stockTrackInfo = builder.build()
                    val task = DragDispatchTask(1, stockTrackInfo, fragment.context)
                    val mainHandler: Handler = MainThreadHandler.mainHandler
                    TaskScheduler.execute(task)
                }
                // This runs for every non-zero mode, whether or not a widget was tracked.
                fragment.requireActivity().finish()
            }
        }
    }
}
