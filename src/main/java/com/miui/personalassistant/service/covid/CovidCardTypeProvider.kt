/*
 * Maps card type codes to the RemoteCard classes that render a CovidResponse, so the CardCreator
 * base can pick a card class by code.
 */
package com.miui.personalassistant.service.covid

import android.util.SparseArray
import card.CardCreator
import card.RemoteCard
import com.miui.personalassistant.service.covid.model.data.CovidResponse
import covidcard.CovidPolicyCard
import covidcard.CovidTravelCard

class CovidCardTypeProvider : CardCreator<CovidResponse>() {

    companion object {
        private const val TYPE_CARD_POLICY = 1
        private const val TYPE_CARD_TRAVEL = 2
    }

    override fun getCardClasses(): SparseArray<Class<out RemoteCard<CovidResponse>>> {
        // The initial capacity of 2 matches the two entries, which are appended in ascending key
        // order.
        return SparseArray<Class<out RemoteCard<CovidResponse>>>(2).apply {
            append(TYPE_CARD_POLICY, CovidPolicyCard::class.java)
            append(TYPE_CARD_TRAVEL, CovidTravelCard::class.java)
        }
    }
}
