package com.miui.personalassistant.travelservice.card

interface CardStateView {
    fun show()
    fun setCardVisible(visible: Boolean)
    fun hide()
    /**
     * source may be null; train picks the train style over the flight one.
     */
    fun setCardStatus(source: String?, train: Boolean)
}
