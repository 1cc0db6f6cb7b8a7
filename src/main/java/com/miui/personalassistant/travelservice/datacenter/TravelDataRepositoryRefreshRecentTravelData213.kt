/*
 * Ends a recent-data refresh: clears isRefreshingRecent, publishes the card-bind result to
 * travelInfoLiveData, and stamps lastRefreshTime only when data came back.
 */
package com.miui.personalassistant.travelservice.datacenter

import com.miui.personalassistant.travelservice.datacenter.bean.CardViewBindResultTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo

internal fun TravelDataRepository.refreshRecentTravelDataFinish(
        cardViewBindFinalInfo: CardViewBindResultTravelInfo,
        umeDataConvertTimeList: List<Long>?,
        travelDataAfterMix: List<TravelInfo>
    ) {
        isRefreshingRecent.set(false)
        travelInfoLiveData.value = cardViewBindFinalInfo
        // A null time list together with an empty mixed list leaves lastRefreshTime unchanged.
        if (umeDataConvertTimeList != null || travelDataAfterMix.size > 0) {
            lastRefreshTime = System.currentTimeMillis()
        }
    }
