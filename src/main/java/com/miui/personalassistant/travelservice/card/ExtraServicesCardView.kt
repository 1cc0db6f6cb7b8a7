package com.miui.personalassistant.travelservice.card

interface ExtraServicesCardView {
    /**
     * Returns the service slots, each with its own show and hide.
     */
    val extraServices: Array<ExtraServiceView>
    fun show()
    fun refresh()
    fun hide()
    fun clear()
}
