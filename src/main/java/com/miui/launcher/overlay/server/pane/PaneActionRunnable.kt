/*
 * Runs one posted UI step, chosen by the integer kind, after casting target to the type that kind
 * expects. Kind 0 sends a delayed message that carries the sliding pane's window. Kind 1 releases
 * the drag layer inside a trace section. Kind 2 tells a fragment that its page-in animation has
 * ended, and kind 3 makes a view fully opaque. Kind 4 opens the arrival-time picker, and any other
 * value refreshes the time header. If target does not match its kind, the cast throws
 * ClassCastException.
 */
package com.miui.launcher.overlay.server.pane

import android.util.Log
import android.os.Message
import android.os.Trace
import android.view.View
import app.overlay.OverlayWindowBase
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.cell.drag.DragController
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import com.miui.personalassistant.utils.DeferredTask
import home.header.TimeDateConsumer
import home.header.TimeDateSupplier
import home.header.TimeHeaderManager
import miuix.appcompat.app.TimePickerDialog
import miuix.pickerwidget.date.Calendar
import allador.ManualTimeSetListener

// Runs one of several posted actions on the given target, selected by kind.
class PaneActionRunnable(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val window = target as SlidingPaneWindow

                Log.i("LauncherOverlay.Window", "removeView")
                val msg = Message.obtain()
                msg.what = 103
                msg.obj = window.window
                val handler = OverlayWindowBase.removeWindowHandler
                // Any pending message 103 is removed first, so a repeated post restarts the 3000
                // ms delay instead of queuing a second message; for example, posts at 0 s and 1 s
                // give a single delivery at 4 s.
                if (handler.hasMessages(103)) {
                    handler.removeMessages(103)
                }
                handler.sendMessageDelayed(msg, 3000L)
            }
            1 -> {
                val controller = target as DragController

                Trace.beginSection("PA#Drag#endDrag.F1.shadowRemove")
                // endSection sits in finally so the trace section is closed even if release
                // throws.
                try {
                    controller.dragLayer.release()
                } finally {
                    Trace.endSection()
                }
            }
            2 -> {
                val fragment = target as BasicFragment

                fragment.onPageInAnimEnd()
            }
            3 -> {
                val view = target as View

                view.setAlpha(1f)
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val fragment = target as BaseAllaDorFragment<AllaDorViewModel>

                val requireContext = fragment.requireContext()
                val arrivalTime = fragment.destTime
                // hour and minute are both null when destTime is null, and each then falls back to
                // a field read from a new Calendar.
                val horOfDay = arrivalTime?.hour
                val minute = arrivalTime?.minute
                val onTimeSetListener = ManualTimeSetListener(fragment)
                val calendar = Calendar()
                val dialog = TimePickerDialog(
                    requireContext,
                    onTimeSetListener,
                    horOfDay ?: calendar.get(18),
                    minute ?: calendar.get(20)
                ).apply {
                    setTitle(R.string.pa_travel_manual_record_label_arrival_time)
                    setCanceledOnTouchOutside(true)
                }
                // The fragment keeps the dialog as endTimeDialog, and the reference is set before
                // the dialog is shown.
                fragment.endTimeDialog = dialog
                dialog.show()
            }
            else -> {
                val task = target as TimeHeaderManager.RefreshTask

                val manager = task.headerManager
                // TimeDateSupplier and TimeDateConsumer both wrap the same header manager and are
                // joined through DeferredTask; the second subscribe argument is passed as null.
                DeferredTask.of(TimeDateSupplier(manager)).subscribe(TimeDateConsumer(manager), null)
            }
        }
    }
}
