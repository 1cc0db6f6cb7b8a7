/*
 * Builds and sends the paged request for stack recommendations. onCreateParams fills a
 * PickerPageListParams from StackState, the compressed installed-app summary and the ad and
 * personalization settings. onCreateRequest turns those params into a PickerApi call, or into no
 * call when they are unusable. execute wraps the inherited run only to log how long it took.
 */
package com.miui.personalassistant.picker.business.stackedit.request

import android.content.Context
import android.provider.MiuiSettings
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.params.PickerPageListParams
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.utils.AppInfoCompressor
import app.filter.RequestHelper
import com.miui.personalassistant.picker.business.recommend.SUPPORT_CARD_STYLES
import com.miui.personalassistant.picker.business.recommend.SUPPORT_CARD_TYPES
import retrofit2.Call
import picker.api.PickerApi

class PickerStackRecommendRequest(context: Context?) : BasicPagingRequest<PickerPageListParams, PickerApi, CardPagingResponse<Card>>(context) {

    private val TAG: String = "PickerStackRecommendRequest"

    /**
     * Measures the whole inherited request in wall-clock milliseconds, including any network wait,
     * and returns its result unchanged, so the logging never alters success or failure.
     */
    override fun execute(): ResponseWrapper<CardPagingResponse<Card>> {
        val start = System.currentTimeMillis()
        val result = super.execute()
        val duration = System.currentTimeMillis() - start
        Log.i(TAG, "execute: page request time: $duration ms")
        return result
    }

    override fun onCreateParams(): PickerPageListParams {
        val params = PickerPageListParams()
        val param = PickerPageListParams.Info()
        // supportPay and implStyle are read from StackState when the params are built, so later
        // changes to StackState do not reach params that already exist.
        params.supportPay = StackState.supportPay
        param.pageUuid = "stack_recommend_page"
        param.pageType = 14
        // The page number comes from the inherited mPageIndex; a negative value here makes
        // onCreateRequest return no call.
        param.pageNum = mPageIndex
        param.appInfosCompressedStr = AppInfoCompressor.getCompressedAppInfos()
        // Set to true alongside the compressed app string so the flag matches the form of
        // appInfosCompressedStr.
        param.isCompressed = true
        param.isPersonalizedAdEnabled = MiuiSettings.Ad.isPersonalizedAdEnabled(PAApplication.sInstance.contentResolver)
        // The card types are copied into a new ArrayList, while SUPPORT_CARD_STYLES is assigned as
        // the same shared object.
        param.supportCardtypes = ArrayList(SUPPORT_CARD_TYPES)
        param.supportCardStyles = SUPPORT_CARD_STYLES
        param.implStyle = StackState.cardStyle
        param.openPersonalized = RequestHelper.isPersonalizedAllowed(context)
        params.info = param
        return params
    }

    override fun onCreateRequest(params: PickerPageListParams?): Call<CardPagingResponse<Card>>? {
        val info = params?.info
        // Returns null rather than a call when params or info is missing or pageNum is below zero;
        // for example, pageNum -1 yields no request.
        if (null == params || null == info || info.pageNum < 0) {
            return null
        }
        // The cast throws ClassCastException if service is not a PickerApi.
        return (service as PickerApi).fetchStackRecommendPage(params)
    }
}
