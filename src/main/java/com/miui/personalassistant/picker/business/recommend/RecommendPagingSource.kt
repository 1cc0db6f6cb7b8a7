/*
 * Connects the recommend request to the generic PagingSource: context and pageSize go to the base
 * class, and each call to createPagingRequest returns a new RecommendListRequest.
 */
package com.miui.personalassistant.picker.business.recommend

import android.content.Context
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.feature.paging.PagingSource
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest

class RecommendPagingSource(
    context: Context, pageSize: Int
) : PagingSource<Card>(context, pageSize) {
    override fun createPagingRequest(context: Context): BasicPagingRequest<*, *, *> =
        RecommendListRequest(context)

}
