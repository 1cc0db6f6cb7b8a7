/*
 * Selects display cards for app search results by running the raw cards through a single
 * DefaultDisplayTransformer that is reused across calls.
 */
package com.miui.personalassistant.picker.business.search.viewmodel.searchresult

import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.display.transform.DefaultDisplayTransformer

class SearchAppResponseParser(loadType: Int, requestCenter: SearchRequestCenter) :
    AbstractSearchParser(
        loadType,
        requestCenter
    ) {

    private val mTransformer by lazy {
        DefaultDisplayTransformer()
    }

    /**
     * implementation for search app parse single app entity.
     */
    override fun parseDisplayList(list: List<Card>?): List<Card> {
        if (list.isNullOrEmpty()) return mutableListOf()

        // Pending cards are cleared first because the same transformer serves every response; a
        // null result from the transform becomes an empty list, and the caller receives a copy.
        mTransformer.pendingCards.clear()
        val selected = mTransformer.onTransform(list).cards ?: mutableListOf()
        return selected.toList()

    }
}
