/*
 * A click toggles the item's checkView state, but only while the binder is in edit mode; otherwise
 * the click does nothing.
 */
package com.miui.personalassistant.travelservice.item

import android.view.View

class ItemClickListener(
    private val controller: ManualItemViewBinder,
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (controller.editMode) {
            controller.setChecked(!controller.holder.checkView.isChecked)
        }
    }
}
