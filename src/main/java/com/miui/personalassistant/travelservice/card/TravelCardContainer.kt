package com.miui.personalassistant.travelservice.card

import com.norsabex.flightsdk.external.card.UmeCard

/**
 * Extends UmeCard; the three card views are nullable and may be absent. The cards it holds call
 * back through it to be shown or taken away.
 */
interface TravelCardContainer : UmeCard {

    val travelAssistantCard: CardStateView?

    val travelIncompleteCard: CardStateView?

    fun getTravelCard(): TravelCardHost?

    fun showTravelCard()

    fun hideTravelCard()

    fun showTravelIncompleteCard()

    fun hideTravelIncompleteCard()

    /** Restarts the countdown after which the shown incomplete card goes away. */
    fun resetDismissTimer()

    fun showTravelAssistantCard()

    fun hideTravelAssistantCard()

    fun onOpened()

    fun onClosed()
}
