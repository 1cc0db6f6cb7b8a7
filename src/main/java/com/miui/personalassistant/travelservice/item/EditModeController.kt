/*
 * Contract for switching edit mode on or off and resetting.
 */
package com.miui.personalassistant.travelservice.item

interface EditModeController {

    fun setEditMode(isEditMode: Boolean)

    fun reset()
}
