package com.norsabex.flightsdk

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Only indexes 0–2 of both arrays are used. Shorter arrays skip the missing slots, and any entries
 * past index 2 are never updated.
 */
interface UmeCardViewProvider {
    //该view包裹着所有航班信息，用于跳动态
    val umeFlightCurrentView: View // 当前行程View

    // 下一行程view
    val umeFlightNearView: View //下一行程View

    val umeFlightTravelDaysView: TextView // 航班出行天数

    //region 当前和下一航班行程关系
    //region 当前行程
    val umeFlightNumberView: TextView // 航班号

    val umeFlightDestStationView: TextView // 目的地机场

    val umeFlightDeptStationView: TextView // 出发地机场

    val umeFlightDeptPlannedTimeView: TextView //出发地机场计划时间

    val umeFlightDestPlannedTimeView: TextView //目的地机场计划时间

    val umeFlightDeptTimeView: TextView //出发地起飞时间

    val umeFlightDestTimeView: TextView //目的的落地时间
    //endregion

    //region 下一行程
    /** 上行 2019.05.11 周三 · ME5012 */
    val umeFlightNearInfoTopView: TextView // 下一航班信息

    /** 下行 10:30 北京首都 */
    val umeFlightNearInfoBottomView: TextView // 下一航班信息
    //endregion

    //endregion

    //region 气象信息
    val umeFlightWeatherIconView: ImageView

    val umeFlightWeatherInfoView: TextView
    /**
     * This area receives the weather click listener and the accessibility description. The info
     * view above only receives text.
     */
    val umeFlightWeatherAreaView: View
    //endregion

    /** 延误 取消 */
    val umeFlightAbnormalInfoView: TextView

    /**
     * 登机服务
     * 第一个服务
     * 第二个服务
     * 第三个服务
     */
    val umeFlightBoardingViews: Array<UmeCardBoardingView>

    /**
     * 其他服务
     * 行程统计、值机、登机牌
     * 配置的服务
     */
    val umeFlightExtraViews: Array<UmeCardExtraServiceView>
}
