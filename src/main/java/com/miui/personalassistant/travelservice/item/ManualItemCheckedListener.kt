/*
 * When a manual trip item's check state changes, this recolours its card background and
 * press-state styling through the shared style provider in TravelItemGlobals, then tells the
 * binder's container about the new state. A missing provider only logs an error and skips that
 * step; the container is notified either way.
 */
package com.miui.personalassistant.travelservice.item

import android.util.Log
import android.widget.CompoundButton

internal class ManualItemCheckedListener(private val binder: ManualItemViewBinder) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val backgroundProvider = TravelItemGlobals.styleProvider
        if (backgroundProvider == null) {
            Log.e(ManualItemViewBinder.TAG, "updateBackgroundColor failed: provider = null")
        } else {
            val backgroundColor = backgroundProvider.provideItemViewBackgroundColor(isChecked)
            binder.holder.cardLayout.setBackgroundColor(backgroundColor)
        }
        val pressProvider = TravelItemGlobals.styleProvider
        if (pressProvider == null) {
            Log.e(ManualItemViewBinder.TAG, "updatePressStateColor failed: provider = null")
        } else {
            pressProvider.onCheckedChanged(binder.holder.cardLayout, isChecked)
        }
        binder.container.onChildStateChanged(binder.holder.itemView, isChecked)
    }
}
