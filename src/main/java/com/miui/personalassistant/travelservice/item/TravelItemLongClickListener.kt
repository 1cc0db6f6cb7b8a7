/*
 * A long press outside edit mode starts editing through the container, checks this card and
 * consumes the event. In edit mode it returns false, so the event is not consumed.
 */
package com.miui.personalassistant.travelservice.item

import android.view.View

class TravelItemLongClickListener(
    val presenter: TravelItemViewBinder
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        if (presenter.editMode) {
            return false
        }
        presenter.container.onEditStarted()
        presenter.setChecked2(true)
        return true
    }
}
