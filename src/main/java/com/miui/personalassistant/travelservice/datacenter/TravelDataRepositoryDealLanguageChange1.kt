/*
 * Resends focus notifications in the current language. It takes the unique codes of every stored
 * focus-notification record and fetches merged travel info through getLocalAndCrgtData. Only trips
 * whose code matches a stored record are passed to sendOrRefreshNotification.
 */
package com.miui.personalassistant.travelservice.datacenter

import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.database.TravelDatabase
import com.miui.personalassistant.travelservice.focusnotification.TravelFocusNotificationInfo
import kotlinx.coroutines.CoroutineScope

internal suspend fun TravelDataRepository.dealLanguageChange(languageChangeScope: CoroutineScope) {
    val uniCodeList: List<TravelFocusNotificationInfo> =
        TravelDatabase.getInstance().getFocusNotificationDao().queryAll()
    val uniCodeStringList = mutableListOf<String>()
    uniCodeList.forEach { uniCodeStringList.add(it.travelUniqueCode) }
    val travelInfoResult =
        getLocalAndCrgtData(
            languageChangeScope,
            uniCodeList
        )
    // Only the second element of the result is used, and it is cast unchecked to List<TravelInfo>.
    val mTravelInfoAfterMixFromNetAndTimedUpdate =
        travelInfoResult.second as List<TravelInfo>
    for (it in mTravelInfoAfterMixFromNetAndTimedUpdate.indices) {
        val travelInfo = mTravelInfoAfterMixFromNetAndTimedUpdate[it]
        // Each contains call scans the whole code list, so this loop costs trips times records
        // comparisons.
        if (uniCodeStringList.contains(travelInfo.travelUniqueCode())) {
            travelEventListener.sender.sendOrRefreshNotification(travelInfo, true)
        }
    }
}
