/*
 * Loads one page of picker app list data. It builds request parameters on the IO dispatcher and
 * wraps them with the service delivery and pay flags. It then queries the app list service and
 * fills each item's local icon before returning the list.
 */
package com.miui.personalassistant.picker.business.list.viewmodel

import android.content.Context
import com.miui.personalassistant.picker.business.list.PickerListRepository
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.business.list.bean.PickerListAppRequestParamsHolder
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability

class PickerAppListRepository(applicationContext: Context) :
    PickerListRepository<PickerListAppData, PickerAppListService>(applicationContext) {
    override suspend fun loadDataFromService(page: Int, tabId: Int): List<PickerListAppData>? {
        val params = getRequestParams(applicationContext, page, tabId)
        // mService must be a PickerAppListService here, or the cast throws.
        val dataModel = (mService as PickerAppListService).loadAppListData(
            PickerListAppRequestParamsHolder(
                params,
                supportIntentService = ServiceDeliveryCapability.isSupportServiceDelivery()
            ).also {
                // supportPay is read from StackState at call time, so each page request carries
                // the current value.
                it.supportPay = StackState.supportPay
            }
        )
        // The returned list is the service's own list with icons set in place, so on this path it
        // is never null.
        return traversalAppListDataSetLocalIcon(dataModel)
    }
}
