/*
 * Runs one posted step chosen by kind: kind 0 hides a pane window through its layout params, and
 * any other kind opens the departure-time picker on a fragment. The hide path reads the window's
 * attributes and edits them in place. It writes them back only when a field actually changed, and
 * it calls onWindowAttrChange first. The picker path matches the arrival-time picker, but it
 * stores its dialog as startTimeDialog and uses DeptTimeSetListener.
 */
package com.miui.launcher.overlay.server.pane

import android.util.Log
import app.overlay.OverlayFlags
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import miuix.appcompat.app.TimePickerDialog
import miuix.pickerwidget.date.Calendar
import allador.DeptTimeSetListener

// Runs one of several posted actions on the given target, selected by kind.
class PaneDispatchRunnable(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val paneWindow = target as PaneViewController

                Log.i("LauncherOverlay.SlidingWindow", "setTouchableAndVisible = false")
                val window = paneWindow.window
                val window2 = window.window
                val attributes = window2.attributes
                // changed guards the write-back, so a window that is already hidden gets no
                // attribute update and no log line.
                var changed = false
                // Make the window non-focusable and non-touchable.
                if ((attributes.flags and 8) == 0) {
                    attributes.flags = attributes.flags or 0x8 or 0x10
                    changed = true
                }
                val isLegacy = OverlayFlags.isLegacyInsetsEnabled
                // Under the legacy flag the window is hidden by setting alpha to 0. Otherwise it
                // is moved to hiddenX, and flag 0x200 is added along with the move.
                if (isLegacy) {
                    if (attributes.alpha != 0f) {
                        attributes.alpha = 0f
                        changed = true
                    }
                } else {
                    val newX = window.hiddenX
                    if (attributes.x != newX) {
                        attributes.x = newX
                        attributes.flags = attributes.flags or 0x200
                        changed = true
                    }
                }
                if (changed) {
                    // onWindowAttrChange runs before the attributes are reassigned to the window,
                    // so it receives the edited params before the window applies them.
                    window.onWindowAttrChange(attributes, false)
                    window2.attributes = attributes
                    Log.i("LauncherOverlay.SlidingWindow", "setTouchableAndVisible applied, enabled = false")
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val fragment = target as BaseAllaDorFragment<AllaDorViewModel>
                val requireContext = fragment.requireContext()
                val deptTime = fragment.deptTime
                val horOfDay = deptTime?.hour
                val minute = deptTime?.minute
                val onTimeSetListener = DeptTimeSetListener(fragment)
                val calendar = Calendar()
                val dialog = TimePickerDialog(
                    requireContext,
                    onTimeSetListener,
                    horOfDay ?: calendar.get(18),
                    minute ?: calendar.get(20)
                ).apply {
                    setTitle(R.string.pa_travel_manual_record_label_dept_time)
                    setCanceledOnTouchOutside(true)
                }
                fragment.startTimeDialog = dialog
                dialog.show()
            }
        }
    }
}
