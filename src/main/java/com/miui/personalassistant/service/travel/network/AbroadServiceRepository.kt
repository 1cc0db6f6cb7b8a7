package com.miui.personalassistant.service.travel.network

import android.content.Context
import com.miui.personalassistant.picker.bean.AbroadServiceRecommendSignal
import com.miui.personalassistant.picker.business.detail.bean.LeaveImplResponse
import network.ServiceLocator

/**
 * Asks the widget store which cards to recommend when the user leaves home or goes abroad.
 */
class AbroadServiceRepository(private val context: Context) {
    private val service: TravelLeaveService by lazy {
        ServiceLocator.getInstance(context).create(TravelLeaveService::class.java) as TravelLeaveService
    }

    suspend fun requestAbroadServiceRecommendList(signal: AbroadServiceRecommendSignal): LeaveImplResponse? =
        service.postLeave(signal)
}
