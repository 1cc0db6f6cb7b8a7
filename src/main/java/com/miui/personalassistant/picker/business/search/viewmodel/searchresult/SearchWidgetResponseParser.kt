/*
 * Builds the display list for widget search results by running the raw cards through one lazily
 * created DefaultDisplayTransformer. Null or empty input, or a transform result without cards,
 * yields an empty mutable list.
 */
package com.miui.personalassistant.picker.business.search.viewmodel.searchresult

import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.display.transform.DefaultDisplayTransformer

class SearchWidgetResponseParser(requestType: Int, requestCenter: SearchRequestCenter) :
    AbstractSearchParser(requestType, requestCenter) {

    private val mTransformer: DefaultDisplayTransformer by lazy { DefaultDisplayTransformer() }

    override fun parseDisplayList(list: List<Card>?): MutableList<Card> {
        if (list.isNullOrEmpty()) {
            return mutableListOf()
        }
        // Clears pendingCards first because the lazily created transformer is reused on every
        // call.
        mTransformer.pendingCards.clear()
        return mTransformer.onTransform(list).cards?.toMutableList() ?: mutableListOf()
    }
}
