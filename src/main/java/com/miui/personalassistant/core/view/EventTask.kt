/*
 * Runs one action on the object it wraps, chosen by taskId. The actions are starting the CTA entry
 * on a content view, uploading a stock watch list, unregistering a key-event receiver, dispatching
 * 0 on a holder's handler, and calling b() on the `this$0` of a BottomSheetModal.c. Any id of 4 or
 * more takes the last action.
 */
package com.miui.personalassistant.core.view

import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.stock.page.StockViewModel
import com.miui.personalassistant.utils.SystemKeyEventReceiver
import miuix.bottomsheet.BottomSheetModal
import screentask.ScreenTaskHolder
import app.stock.request.StockRequests

class EventTask(@JvmField val `object`: Any, @JvmField val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> (`object` as AssistContentView).runEnterCta()
            1 -> {
                val viewModel = `object` as StockViewModel
                // The uploaded list is display followed by follow. The task throws if
                // currentWidget is null.
                StockRequests.uploadWatchList(
                    viewModel.widgetMeta,
                    viewModel.currentWidget!!.display + viewModel.currentWidget!!.follow
                )
            }

            2 -> {
                val receiver = `object` as SystemKeyEventReceiver
                // unregisterReceiver throws when the receiver is not registered. That error is
                // logged and swallowed, so closing twice does not crash.
                try {
                    PAApplication.appContext.unregisterReceiver(receiver)
                } catch (e: Exception) {
                    Log.e("com.miui.personalassistant.utils.SystemKeyEventReceiver", "onClosed", e)
                }
            }

            3 -> (`object` as ScreenTaskHolder).handler.dispatch(0)
            else -> (`object` as BottomSheetModal.c).`this$0`.b()
        }
    }
}
