/*
 * Maps integer card types to sports widget card classes: 1 empty, 2 no network, 3
 * SportsCardTypeThree.
 */
package com.miui.personalassistant.service.sports.widget

import android.util.SparseArray
import com.miui.personalassistant.service.sports.entity.SportsWidgetInfo
import card.BaseCard
import card.CardCreator
import sports.card.EmptySportsCard
import sports.card.NoNetworkSportsCard
import sports.card.SportsCardTypeThree

class SportsCardTypeMap : CardCreator<SportsWidgetInfo>() {

    override fun registerCards(): SparseArray<Class<out BaseCard<SportsWidgetInfo>>> {
        // Capacity 3 fits the entries, and ascending keys let append skip SparseArray's
        // sorted-insert search.
        return SparseArray<Class<out BaseCard<SportsWidgetInfo>>>(3).apply {
            append(1, EmptySportsCard::class.java)
            append(2, NoNetworkSportsCard::class.java)
            append(3, SportsCardTypeThree::class.java)
        }
    }
}
