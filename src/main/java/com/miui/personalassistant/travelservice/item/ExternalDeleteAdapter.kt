/*
 * Forwards an external delete request directly to the wrapped TravelItemViewBinder.
 */
package com.miui.personalassistant.travelservice.item

/**
 * 用于让外部调用删除
 */
class ExternalDeleteAdapter(private val controller: TravelItemViewBinder) :
    ExternalDeleteAchieve {
    override fun delete() {
        controller.delete()
    }
}
