package com.miui.personalassistant.travelservice.card

interface ExtraServicesCardView {
    /**
     * Returns the service slots that are shown, each with its own showService and hideService.
     */
    val extraServices: Array<ExtraServiceView>
    fun hideExtraServices()
    fun showOneService()
    fun showTwoServices()
    fun showThreeServices()
}
