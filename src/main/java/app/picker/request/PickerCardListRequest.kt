/*
 * Fetches one page of picker cards for the page named by pageUuid and pageType. onCreateParams
 * combines the paging base's mPageIndex with compressed app info, the ad-personalization setting,
 * and the supported card types and styles. onCreateRequest sends these to getCommonPageCardList,
 * and execute wraps the base call to log its duration.
 */
package app.picker.request

import android.content.Context
import android.provider.MiuiSettings
import android.util.Log
import app.picker.request2.PersonalizedRequestHelper
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.params.PickerPageListParams
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.utils.AccountUtils
import picker.api.PickerApi
import retrofit2.Call

class PickerCardListRequest(context: Context?) :
    BasicPagingRequest<PickerPageListParams, PickerApi, CardPagingResponse<Card>>(context) {
    val logTag = "PickerCardListPageRequest"
    var pageUuid: String = ""
    /**
     * pageUuid and pageType are copied into the params when they are built, so they must be set
     * before that; otherwise "" and -1 are sent.
     */
    var pageType: Int = -1

    override fun onCreateRequest(params: PickerPageListParams?): Call<CardPagingResponse<Card>>? {
        val pageListParams = params as PickerPageListParams?
        if (pageListParams?.info == null || pageListParams.info!!.pageNum < 0) {
            return null;
        }
        return (service as PickerApi).getCommonPageCardList(pageListParams)
    }

    override fun onCreateParams(): PickerPageListParams {
        return PickerPageListParams().apply {
            supportIntentService = ServiceDeliveryCapability.isSupportServiceDelivery()
            info = PickerPageListParams.Info().apply {
                // The this@ label is needed because inside Info().apply the bare names resolve to
                // Info's own fields, which would copy them onto themselves.
                pageUuid = this@PickerCardListRequest.pageUuid
                pageType = this@PickerCardListRequest.pageType
                pageNum = mPageIndex
                appInfosCompressedStr = AccountUtils.getCompressedAppInfos()
                isCompressed = true
                isPersonalizedAdEnabled = MiuiSettings.Ad.isPersonalizedAdEnabled(
                    PAApplication.sInstance.contentResolver)
                // The default types are copied into a new ArrayList, so changes to this params
                // list do not reach the shared defaults; the styles are assigned without a copy.
                supportCardtypes = ArrayList(PersonalizedRequestHelper.defaultCardTypes)
                supportCardStyles = PersonalizedRequestHelper.extraCardTypes
            }
        }
    }

    override fun execute(): ResponseWrapper<CardPagingResponse<Card>> {
        val requestStartTime = System.currentTimeMillis()
        val wrapper = super.execute()
        Log.i(logTag, "execute: page request time: "
                + (System.currentTimeMillis() - requestStartTime) + " ms")
        // The time is logged first; the !! then turns a null result from the base execute into an
        // exception.
        return wrapper!!
    }
}
