/*
 * Loads app list pages and hot search words for the search center through the list repository's
 * service. Each page request is built from the page index and size. It is tagged with service
 * delivery support, checked on the IO dispatcher, and with the global pay flag. The service result
 * then goes through a step that fills in local icons.
 */
package com.miui.personalassistant.picker.business.search.model.request

import android.content.Context
import com.miui.personalassistant.picker.bean.SearchRecommendWordRequest
import com.miui.personalassistant.picker.bean.SearchRecommendWordResponse
import com.miui.personalassistant.picker.business.list.PickerListRepository
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.business.list.bean.PickerListAppRequestParamsHolder
import com.miui.personalassistant.picker.business.list.viewmodel.getRequestParams
import com.miui.personalassistant.picker.business.list.viewmodel.traversalAppListDataSetLocalIcon
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.picker.business.list.bean.PickerListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PickerSearchCenterRepository(applicationContext: Context) : PickerListRepository<PickerListItem, PickerSearchCenterService>(applicationContext) {
    override suspend fun loadDataFromService(pageIndex: Int, pageSize: Int): List<PickerListAppData>? {
        val requestParams = getRequestParams(applicationContext, pageIndex, pageSize)
        // The supportIntentService argument is a suspend call, so this method suspends while the
        // capability check runs on IO before the holder is built.
        val appListData = mService.loadAppListData(
            PickerListAppRequestParamsHolder(
                requestParams,
                supportIntentService = requestSupportDeliveryService()
            ).apply {
                // The pay flag is read from StackState each time a page is requested, not when the
                // repository is created.
                supportPay = StackState.supportPay
            })
        return traversalAppListDataSetLocalIcon(appListData)
    }

    /**
     * Moves the capability check from the caller's dispatcher onto Dispatchers.IO and returns its
     * Boolean result.
     */
    suspend fun requestSupportDeliveryService(): Boolean = withContext(Dispatchers.IO) {
        return@withContext ServiceDeliveryCapability.isSupportServiceDelivery()
    }

    /**
     * Sets the inherited page counter back to 0, so the next load starts from the first page.
     */
    fun resetCurrentPage() {
        mCurrentPage = 0
    }

    /**
     * Forwards the request to the topQuery POST endpoint and returns the service's response as is.
     */
    suspend fun loadHotWordData(searchRecommendWordRequest: SearchRecommendWordRequest): SearchRecommendWordResponse? {
        return mService.loadHotWordData(searchRecommendWordRequest)
    }
}
