/*
 * Pages service-direct search results 10 per page and builds each request with a channel that
 * defaults to 1. On each response it first copies the server's pass-through content into the
 * stored request, then hands the response to the base handling. This lets the value returned by
 * one page travel with the next page request.
 */
package com.miui.personalassistant.picker.business.search.model.pagingsource

import android.content.Context
import com.miui.personalassistant.picker.business.search.model.request.PickerSearchRequest
import com.miui.personalassistant.picker.business.search.model.request.PickerServiceDirectSearchRequest
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.response.CardPagingResponse

/**
 * 服务直达搜索分页源
 */
class PickerServiceDirectSearchPagingSource(
    context: Context,
    private val channel: Int = 1
) : PickerSearchPagingSource(context, 10) {  // 服务直达搜索每页10个
    
    override fun onCreateSearchRequest(context: Context?): PickerSearchRequest {
        return PickerServiceDirectSearchRequest(context!!, channel)
    }

    /**
     * 处理服务直达卡片列表的响应结果，额外传递 PassThroughContent
     */
    override fun onResponse(responseWrapper: ResponseWrapper<CardPagingResponse<Card>>?) {
        // 从响应数据中获取 PassThroughContent 并设置到 mSearchRequest 中
        val passThroughContent = responseWrapper?.data?.passThroughContent
        // If the wrapper, its data or the field is missing, the value is null. The field then
        // stores an empty string while the request receives null.
        setPassThroughContent(passThroughContent)
        // Runs after the pass-through update, so the base handling sees a request that is already
        // updated.
        super.onResponse(responseWrapper)
    }
}
