/*
 * Adapts a ManualItemViewBinder to EditModeController: reset unchecks the item, and edit mode
 * changes pass straight through to the binder.
 */
package com.miui.personalassistant.travelservice.item

class ManualEditAchieve(private val binder: ManualItemViewBinder) : EditModeController {

    override fun reset() {
        binder.setChecked(false)
    }

    override fun setEditMode(editMode: Boolean) {
        binder.setEditMode(editMode)
    }
}
