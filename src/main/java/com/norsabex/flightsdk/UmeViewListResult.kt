package com.norsabex.flightsdk

import android.view.View

/**
 * Every list defaults to empty, never null, so a default result needs no null checks.
 */
data class UmeViewListResult(
    // List<View> 结果集
    val viewList: List<View> = listOf(),

    // 各 businessParams 的时间差列表
    val viewListBusinessParamsStgList: List<UmeViewListBusinessPmTimeGap> = listOf(),

    // Travel View -- 需要删除的短信源TravelUniqueCodeList
    val smsShouldDeleteTravelUniqueCode: List<String> = listOf()
)
