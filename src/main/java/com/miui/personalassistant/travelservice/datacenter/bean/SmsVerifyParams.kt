package com.miui.personalassistant.travelservice.datacenter.bean

data class SmsVerifyParams(
    val flightBind: Boolean, // 是否上传航班信息
    val androidId: String, // Android ID
    val scheduleInfos: List<SmsVerifyParam> // 行程信息
) {
    /**
     * One trip entry: number and date are required, while time and both stations may be null.
     */
    data class SmsVerifyParam(
        val type: Int,
        val number: String, // 班次
        val date: String, // 日期
        val time: String?, // 时间
        val startStation: String?, // 起始地点
        val arriveStation: String?, // 目的地
    )
}
