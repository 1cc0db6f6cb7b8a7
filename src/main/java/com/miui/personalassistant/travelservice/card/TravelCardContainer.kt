package com.miui.personalassistant.travelservice.card

import com.norsabex.flightsdk.external.card.UmeCard

/**
 * Extends UmeCard; the three card views are nullable and may be absent.
 */
interface TravelCardContainer : UmeCard {

    val travelAssistantCard: CardStateView?

    val travelIncompleteCard: CardStateView?

    val travelCard: TravelCardHost?

    fun showError()

    fun showDefaultCard()

    fun showEmptyCard()

    fun hideCard()

    fun refreshAll()

    fun hideIncompleteCard()
}
