/*
 * Passes edit-mode control to the binder: reset unchecks the item, and setEditMode stores the flag
 * on it.
 */
package com.miui.personalassistant.travelservice.item

class TravelItemEditDelegate internal constructor(private val binder: TravelItemViewBinder) :
    EditModeController {
    override fun reset() {
        binder.setChecked2(false)
    }

    override fun setEditMode(editMode: Boolean) {
        binder.editMode = editMode
    }
}
