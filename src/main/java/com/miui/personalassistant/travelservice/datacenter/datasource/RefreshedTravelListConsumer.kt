package com.miui.personalassistant.travelservice.datacenter.datasource

import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import kotlin.jvm.internal.Ref

class RefreshedTravelListConsumer(
    private val shouldRefresh: Ref.BooleanRef,
    private val dataSource: TravelDataSource<TravelInfo>,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val freshedTravelList = p1 as List<TravelInfo>
        // Saves only while the shared flag is true; a false flag discards the refreshed list.
        if (shouldRefresh.element) {
            dataSource.saveTravelList(freshedTravelList)
        }
        return Unit
    }
}
