/*
 * Builds a widget search call. Parameters from the parent request get the pass-through content and
 * a service-delivery support flag. They are then stamped with API version 2 and the device's
 * personalized-ad setting and passed to PickerSearchService.searchWidgets.
 */
package com.miui.personalassistant.picker.business.search.model.request

import android.content.Context
import android.provider.MiuiSettings
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.business.search.model.PickerSearchService
import com.miui.personalassistant.picker.business.search.model.params.PickerSearchParameters
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import retrofit2.Call

class PickerWidgetSearchRequest(context: Context) : PickerSearchRequest(context) {

    override fun onCreateParams(): PickerSearchParameters? {
        // A null result from the parent is returned unchanged, with no extra fields set.
        val params = super.onCreateParams()
        params?.apply {
            setPassThroughContent(mPassThroughContent)
            supportIntentService = ServiceDeliveryCapability.isSupportServiceDelivery()
        }
        return params
    }

    override fun onCreateRequest(params: PickerSearchParameters?): Call<CardPagingResponse<Card>>? {
        // Yields no call at all when checkParams rejects the parameters.
        if (!checkParams(params)) return null
        params!!.apiversion = 2
        params.setPersonalizedAdEnabled(MiuiSettings.Ad.isPersonalizedAdEnabled(
            PAApplication.instance.contentResolver
        ))
        // The cast throws ClassCastException if the inherited service is not a
        // PickerSearchService.
        return (service as PickerSearchService).searchWidgets(params)
    }
}
