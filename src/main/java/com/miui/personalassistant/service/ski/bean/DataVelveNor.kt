package com.miui.personalassistant.service.ski.bean

// 返回数据的data部分
data class DataVelveNor(
    val code: Int = 0,
    var max: VelveNor? = null,
    val current: VelveNor? = null
)
