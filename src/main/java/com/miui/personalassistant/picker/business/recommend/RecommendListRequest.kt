/*
 * Builds and sends the paged request for the recommend page. onCreateParams fills the page info
 * with the current page index, compressed installed-app and widget codes, the supported card types
 * and styles, and two personalization flags. onCreateRequest turns these params into a Retrofit
 * call, or returns no call when there is no usable page number. execute wraps the base request and
 * logs how long it took.
 */
package com.miui.personalassistant.picker.business.recommend

import android.content.Context
import android.provider.MiuiSettings
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.params.PickerPageListParams
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.utils.AppInfoCompressor
import app.filter.InstalledWidgetHelper
import app.filter.RequestHelper
import picker.api.PickerApi

class RecommendListRequest(context: Context) :
    BasicPagingRequest<PickerPageListParams, PickerApi, CardPagingResponse<Card>>(
        context
    ) {
    private val TAG = "RecommendRequest"
    override fun onCreateParams(): PickerPageListParams {
        val params = PickerPageListParams()
        val info = PickerPageListParams.Info()
        info.pageType = 11
        info.pageUuid = "first_recommend_page"
        // The page index kept by BasicPagingRequest, so each page fetch asks for its own page.
        info.pageNum = mPageIndex
        info.isCompressed = true
        info.appInfosCompressedStr = AppInfoCompressor.compress()
        info.componentCompressedStr = InstalledWidgetHelper.fetchUniqueCodes()
        info.supportCardtypes = SUPPORT_CARD_TYPES
        info.supportCardStyles = SUPPORT_CARD_STYLES
        info.isPersonalizedAdEnabled =
            MiuiSettings.Ad.isPersonalizedAdEnabled(PAApplication.instance.contentResolver)
        // Personalized ads come from the system ad setting, while openPersonalized comes from
        // RequestHelper using the request's context.
        info.openPersonalized = RequestHelper.isPersonalizedAllowed(context)
        params.info = info
        return params
    }

    override fun onCreateRequest(params: PickerPageListParams?): retrofit2.Call<CardPagingResponse<Card>>? {
        // A null params, info or pageNum falls back to -1, so no call is made. Page 0 and above
        // produce a call.
        return if (params?.info?.pageNum ?: -1 >= 0) {
            service.fetchFirstRecommendPage(params)
        } else {
            null
        }
    }

    override fun execute(): ResponseWrapper<CardPagingResponse<Card>> {
        val start = System.currentTimeMillis()
        // Wall-clock time is measured only around the base execute, and the response is returned
        // unchanged.
        val execute = super.execute()
        Log.i(
            TAG,
            "execute: page request time: ${System.currentTimeMillis() - start} ms"
        )
        return execute
    }
}

/**
 * Card types and styles that this client reports as supported in each request.
 */
val SUPPORT_CARD_TYPES =
    listOf(1)
val SUPPORT_CARD_STYLES =
    listOf(1, 2, 4)
