/*
 * Handles dialog dismissals according to a type code. Every constructor argument is typed Any and
 * cast by that code, so a mismatched argument throws ClassCastException on dismiss. Type 0
 * forwards an index held in an IntRef to one of two click listeners. Any other type tears down a
 * monitor's dialog state and records the no-remind choice when the checkbox is ticked.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.content.ComponentCallbacks
import android.content.DialogInterface
import android.util.Log
import android.widget.CheckBox

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.travelservice.util.TopActivityMonitor
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper

import kotlin.jvm.internal.Ref

import miuix.appcompat.app.AlertDialog

class DialogDismissListener(
    private val ref: Any,
    private val type: Int,
    private val sender: Any,
    private val state: Any
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when (type) {
            0 -> {
                // Index 1 or 3 goes to sender and index 2 goes to state. Any other index, such as
                // 0, is dropped. The listeners receive a null dialog.
                val selectIndex = (ref as Ref.IntRef).element
                when (selectIndex) {
                    1, 3 -> (this.sender as DialogClickListener).onClick(null, selectIndex)
                    2 -> (this.state as DialogItemClickListener).onClick(null, selectIndex)
                }
            }

            else -> {
                val monitorState = this.ref as TopActivityMonitor.MonitorState
                // The callbacks are unregistered from the application context before the monitor's
                // reference to them is cleared.
                val callbacks: ComponentCallbacks? = monitorState.componentCallbacksGetter.invoke()
                if (callbacks != null) {
                    (this.state as PAApplication).applicationContext.unregisterComponentCallbacks(callbacks)
                }
                monitorState.componentCallbacksSetter.invoke(null)
                // dialog must be non-null in this branch. A dialog that is not an AlertDialog, or
                // a missing checkbox, counts as unchecked.
                val checkbox =
                    (dialog!! as? AlertDialog)?.findViewById<CheckBox>(android.R.id.checkbox)
                if (checkbox?.isChecked == true) {
                    TravelMMKVHelper.getINSTANCE()
                        .put(true, TopActivityMonitor.getNoRemindKey(monitorState.target), false)
                    Log.i(
                        "travelService_TopActivityMonitor",
                        "${monitorState.name} dialog dismissed with 不再提醒 checked"
                    )
                }
                monitorState.dialogSetter.invoke(null)
            }
        }
    }
}
