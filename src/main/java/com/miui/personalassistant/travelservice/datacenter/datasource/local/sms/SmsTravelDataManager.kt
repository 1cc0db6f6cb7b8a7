/*
 * Manages stored SMS trips through a Room access object that is fetched lazily, and passes them to
 * the shared verification in LocalTravelDataManager. getEffectiveTravelInfo clears expired rows
 * when authority allows, drops incomplete type-2 trips, verifies the rest and returns them sorted.
 * Deleting trips also removes the notifications tied to them.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms

import travel.notification.TravelNotificationUtil
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.authority.TravelCpInfoHolder
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.datacenter.datasource.LocalTravelDataManager
import com.miui.personalassistant.travelservice.database.TravelDatabase

class SmsTravelDataManager(cpInfoHolder: TravelCpInfoHolder) : LocalTravelDataManager<SmsTravelInfo>(cpInfoHolder) {
    val dao: SmsTravelDao by lazy { TravelDatabase.getInstance().getSmsDao() }

    override fun deleteTravelInfos(localTravelInfoList: List<SmsTravelInfo>) {
        dao.deleteTravelInfoList(localTravelInfoList)
        // Rows are removed first, then the notifications matching them among all stored
        // focus-notification records.
        TravelNotificationUtil.removeTravelRelatedNotifications(
            localTravelInfoList,
            TravelDatabase.getInstance().getFocusNotificationDao().queryAll()
        )
    }

    override fun saveTravelInfos(localTravelInfoList: List<SmsTravelInfo>) {
        dao.updateTravelInfoList(localTravelInfoList)
    }

    suspend fun getEffectiveTravelInfo(coveredTravelTypeSet: Set<String>): List<SmsTravelInfo> {
        if (TravelCenter.authority.isCrgtAuthority()) {
            dao.clearExpired()
        }
        val travelInfoList = dao.getAllTravelInfo().filter {
            // 跳过未完成且类型为 2 的行程
            !it.isIncomplete || it.travelType != 2
        }.toMutableList()
        // The verifier takes a base-type ArrayList, so its result is made empty if null, narrowed
        // back to SmsTravelInfo and sorted in place by that class's own ordering.
        return getVerifiedTravelInfoList(coveredTravelTypeSet, ArrayList<LocalTravelInfo>(travelInfoList), true, null).orEmpty()
            .filterIsInstance<SmsTravelInfo>().toMutableList().apply {
            sort()
        }
    }

}
