package com.miui.personalassistant.travelservice.datacenter.bean

/**
 * 该次车的基本信息 以及 车上各个车站的信息
 */
data class CrgtTravelSchedule(
        val trainRunInfo: CrgtTravelScheduleTrainRunInfo, // 当次行程车次信息
        val trainScheduleList: List<CrgtTravelScheduleTsInfo> // 各个车站信息
)
