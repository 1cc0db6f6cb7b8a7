/*
 * Turns the service-direct response's cards into display cards through a lazily created
 * DefaultDisplayTransformer; a null or empty input, or a null transformer result, yields an empty
 * list.
 */
package com.miui.personalassistant.picker.business.search.viewmodel.searchresult

import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.display.transform.DefaultDisplayTransformer
import java.util.ArrayList

class SearchServiceDirectResponseParser(requestType: Int, requestCenter: SearchRequestCenter) :
    AbstractSearchParser(requestType, requestCenter) {

    override fun parseDisplayList(
        cardList: List<Card>?
    ): List<Card> {
        return if (cardList.isNullOrEmpty()) {
            ArrayList()
        } else {
            // 转换前清空转换器的缓存
            mTransformer.pendingCards.clear()
            mTransformer.onTransform(cardList).cards?.toMutableList() ?: ArrayList()
        }
    }

    private val mTransformer: DefaultDisplayTransformer by lazy {
        DefaultDisplayTransformer()
    }

}
