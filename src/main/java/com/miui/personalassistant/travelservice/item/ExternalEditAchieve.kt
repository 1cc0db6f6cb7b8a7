package com.miui.personalassistant.travelservice.item

/**
 * Lets the list switch an item view in and out of edit mode; leaving edit mode and clearing the
 * check mark do nothing for items that have neither.
 */
interface ExternalEditAchieve {
    fun setEditMode(activate: Boolean)

    fun exitEdit() {}

    fun clearCheck() {}
}
