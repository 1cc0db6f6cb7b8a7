/*
 * Maps sports card type numbers to their RemoteCard classes for SportsWidgetInfo. getCardClasses
 * returns a SparseArray keyed 1 to 3, holding the empty, no-network and normal card classes in
 * that order.
 */
package com.miui.personalassistant.service.sports.widget

import android.util.SparseArray
import card.CardCreator
import card.RemoteCard
import com.miui.personalassistant.service.sports.entity.SportsWidgetInfo
import sports.widget.card.EmptySportsCard
import sports.widget.card.NoNetworkSportsCard
import sports.widget.card.NormalSportsCard

public class SportsWidgetTypeProvider : CardCreator<SportsWidgetInfo>() {
    override fun getCardClasses(): SparseArray<Class<out RemoteCard<SportsWidgetInfo>>> {
        // The capacity of 3 matches the three entries, and appending keys in ascending order keeps
        // SparseArray from shifting entries.
        return SparseArray<Class<out RemoteCard<SportsWidgetInfo>>>(3).apply {
            append(1, EmptySportsCard::class.java)
            append(2, NoNetworkSportsCard::class.java)
            append(3, NormalSportsCard::class.java)
        }
    }
}
