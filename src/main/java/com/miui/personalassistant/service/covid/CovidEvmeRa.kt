/*
 * Maps integer card types to card classes that render CovidResponse data. Type 1 uses
 * CovidRemoteViews and type 2 uses CovidLoadingRemoteViews.
 */
package com.miui.personalassistant.service.covid

import android.util.SparseArray
import card.BaseCard
import card.CardCreator
import com.miui.personalassistant.service.covid.model.data.CovidResponse
import covid.widget.CovidLoadingRemoteViews
import covid.widget.CovidRemoteViews

class CovidEvmeRa : CardCreator<CovidResponse>() {
    override fun registerCards(): SparseArray<Class<out BaseCard<CovidResponse>?>> {
        // The initial capacity of 2 matches the two entries, and appending keys in ascending order
        // keeps the SparseArray sorted.
        val cards = SparseArray<Class<out BaseCard<CovidResponse>?>>(2).also {
            it.append(1, CovidRemoteViews::class.java)
            it.append(2, CovidLoadingRemoteViews::class.java)
        }
        return cards
    }
}
