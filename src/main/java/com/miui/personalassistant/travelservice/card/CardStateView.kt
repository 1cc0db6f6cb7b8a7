package com.miui.personalassistant.travelservice.card

interface CardStateView {
    fun show()
    fun setCardVisible(visible: Boolean)
    fun hide()
    /**
     * status may be null; isError marks the status text as an error.
     */
    fun setCardStatus(status: String?, isError: Boolean)
}
