/*
 * A long press outside edit mode tells the container that editing has started, then checks this
 * item and consumes the event; in edit mode it returns false.
 */
package com.miui.personalassistant.travelservice.item

import android.view.View

class ItemLongClickListener(
    private val controller: ManualItemViewBinder,
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        return if (controller.editMode) {
            false
        } else {
            controller.container.onEditStarted()
            controller.setChecked(true)
            // handled
            true
        }
    }

}
