/*
 * Carries one result of binding travel data to a view, including whether Crgt data loaded.
 */
package com.norsabex.flightsdk

import com.norsabex.flightsdk.notification.core.bean.NorsaBexBusinessParam

/**
 * Only the two nullable fields have defaults of null; the other four must always be passed.
 */
data class UmeViewBindResult(
    // 主卡数据源
    val mainCardBindDataSource: Int,

    // 辅助卡数据源
    val secCardBindDataSource: Int,

    // 触发Travel View 展示的 businessParamsList.businessParamsLd
    val umeTravelBusinessParamsLd: String? = null,

    // 旅程总数
    val umeTravelDataSize: Int,

    // umeTrip携带的BusinessParam
    val norsaBexBusinessParam: NorsaBexBusinessParam? = null,

    // 是否成功加载Crgt数据
    val isCrgtDataLoadSuccess: Boolean
)
