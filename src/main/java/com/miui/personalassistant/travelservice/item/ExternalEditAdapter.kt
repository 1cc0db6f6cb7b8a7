/*
 * Exposes a TravelItemViewBinder's edit mode to outside callers; exitEdit is simply
 * setEditMode(false) on the same binder.
 */
package com.miui.personalassistant.travelservice.item

/**
 * 用于让外部调用编辑
 */
class ExternalEditAdapter(private val controller: TravelItemViewBinder) : ExternalEditAchieve {
    override fun setEditMode(activate: Boolean) {
        controller.setEditMode(activate)
    }

    override fun exitEdit() {
        controller.setEditMode(false)
    }
}
