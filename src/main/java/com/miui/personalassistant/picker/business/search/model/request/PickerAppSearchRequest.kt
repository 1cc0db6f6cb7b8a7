/*
 * Searches for app cards. It takes the shared parameters from PickerSearchRequest, marks them
 * TYPE_APP with the current max id and service delivery support, and posts them to
 * searchAppsOrSuits.
 */
package com.miui.personalassistant.picker.business.search.model.request

import android.content.Context
import com.miui.personalassistant.picker.business.search.model.params.PickerSearchParameters
import com.miui.personalassistant.picker.business.search.model.params.TYPE_APP
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import retrofit2.Call

class PickerAppSearchRequest(
    context: Context
) : PickerSearchRequest(context) {

    override fun onCreateParams(): PickerSearchParameters? {
        // A null result from the base class, which happens when the search key is empty, passes
        // straight through, so none of these fields are set.
        return super.onCreateParams()?.also {
            it.setType(TYPE_APP)
            it.setMaxId(mMaxId)
            it.supportIntentService = ServiceDeliveryCapability.isSupportServiceDelivery()
        }
    }

    override fun onCreateRequest(
        data: PickerSearchParameters?
    ): Call<CardPagingResponse<Card>>? {
        // No call is built for null params or an empty search key, so data!! below cannot throw.
        if (!checkParams(data)) {
            return null
        }
        return getService().searchAppsOrSuits(data!!)
    }

}
