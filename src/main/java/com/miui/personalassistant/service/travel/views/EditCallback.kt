package com.miui.personalassistant.service.travel.views

/**
 * What the editable travel list tells its page: entering or leaving selection mode, the number of
 * selected items, and how many items remain after a delete.
 */
interface EditCallback {
    fun setSelectionMode(enable: Boolean)

    fun onSelectionChanged(selectNum: Int)

    fun onDeleteComplete(retainCount: Int)
}
