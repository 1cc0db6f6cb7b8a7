/*
 * Receives a refreshed travel list and saves it through the data source, but only while the shared
 * flag is true.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource

import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import kotlin.jvm.internal.Ref

class RefreshedTravelListConsumer(
    private val shouldRefresh: Ref.BooleanRef,
    private val dataSource: TravelDataSource<TravelInfo>,
) : (Any?) -> Any {
    override fun invoke(travelList: Any?): Any {
        val freshedTravelList = travelList as List<TravelInfo>
        // The flag is read when the list arrives, so setting it false before then skips the save.
        if (shouldRefresh.element) {
            dataSource.saveTravelList(freshedTravelList)
        }
        return Unit
    }
}
