package com.norsabex.flightsdk

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The format arguments must match these resources. monthDateRes gets month (1–12) and day as Ints,
 * e.g. 5 and 11. umeFlightPlannedTipRes gets one time string. umeFlightWeatherAccessibilityRes
 * gets city, icon description and raw temperature, in that order, and the city and temperature may
 * be null. umeNearDeptInfoTopRes gets date text and flight number. umeNearDeptInfoBottomRes gets
 * departure time and station.
 */
interface UmeCardResourcesProvider {
    //region 延误取消信息相关
    /**
     * 延误时显示的计划时间
     * 参数为计划时间
     */
    @get:StringRes
    val umeFlightPlannedTipRes: Int

    /**
     * 延误的提示文本
     */
    @get:StringRes
    val umeFlightDelayTipRes: Int

    /**
     * 取消的提示文本
     */
    @get:StringRes
    val umeFlightCancelTipRes: Int
    //endregion

    //region 出行服务相关
    /**
     * 第一个登机服务的服务名
     * 值机柜台
     */
    @get:StringRes
    val umeFlightCheckInCounterRes: Int

    /**
     * 第一个登机服务的服务名
     * 行李转盘
     */
    @get:StringRes
    val umeFlightCarouselRes: Int

    /**
     * 第二个登机服务的服务名
     * 登机口
     */
    @get:StringRes
    val umeFlightGateRes: Int

    /**
     * 第二个登机服务的服务名
     * 下机方式
     */
    @get:StringRes
    val umeFlightGetOffRes: Int

    /**
     * 第二个登机服务的服务内容
     * 摆渡车
     */
    @get:StringRes
    val umeFlightShuttleRes: Int

    /**
     * 第二个登机服务的服务内容
     * 廊桥
     */
    @get:StringRes
    val umeFlightAirBridgeRes: Int

    /**
     * 第三个登机服务的服务名
     * 座位号
     */
    @get:StringRes
    val umeFlightSeatNumberRes: Int
    //endregion

    //region 其他服务
    /**
     * 其他服务，第一个服务的服务名
     * 进入行程统计
     */
    @get:StringRes
    val umeFlightItineraryStatisticsRes: Int

    /**
     * 其他服务，第一个服务的服务名
     * 值机
     */
    @get:StringRes
    val umeFlightCheckInRes: Int

    /**
     * 其他服务，第一个服务的图标资源
     * 值机
     */
    @get:DrawableRes
    val umeFlightCheckInIconRes: Int

    /**
     * 其他服务，第一个服务的服务名
     * 暂未开放值机
     */
    @get:StringRes
    val umeFlightNotOpenCheckInRes: Int

    /**
     * 其他服务，第一个服务的服务名
     * 值机完成
     */
    @get:StringRes
    val umeFlightCheckedInRes: Int

    /**
     * 其他服务，第一个服务的图标资源
     * 登机牌
     */
    @get:DrawableRes
    val umeFlightBoardingPassIconRes: Int

    /**
     * 其他服务，第一个服务的服务名
     * 登机牌
     */
    @get:StringRes
    val umeFlightBoardingPassRes: Int
    //endregion

    //region 气象信息相关
    /**
     * 天气区域的无障碍描述
     * 参数为城市名、天气图标描述和温度
     */
    @get:StringRes
    val umeFlightWeatherAccessibilityRes: Int
    //endregion

    //region 下一程信息相关
    /**
     * 出行日期
     * 参数为月份和日期
     */
    @get:StringRes
    val monthDateRes: Int

    /**
     * 上面的文本
     * 参数为出行日期和航班号
     */
    @get:StringRes
    val umeNearDeptInfoTopRes: Int

    /**
     * 下面的文本
     * 参数为出发时间和出发机场
     */
    @get:StringRes
    val umeNearDeptInfoBottomRes: Int
    //endregion
}
