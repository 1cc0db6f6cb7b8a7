package com.telsalia.tripsdk

import com.telsalia.secret.bean.Requeset

/**
 * Two kinds of calls share this interface. Methods taking a NetClient report back through a
 * (String, String) callback. Methods taking a NetClientNoEncrypt have no callback and return
 * nothing, so their results never come back through this interface. The "type" parameters are
 * Strings even though their docs describe true/false values, so callers pass them as text. In
 * getTripDataById, "type" is a separate set of codes: 0, 1, 2, 3 or -1. The default flag = false
 * on getTripDataFromServer belongs to this interface, and Kotlin forbids an override from
 * declaring its own default. The station codes in getTrainRunInfo are non-null, so "use the
 * train's own end station" is expressed with an empty string.
 */
interface ITripSdk {

    /**
     * 行程数据增加至活跃队列
     * @param tripId String 列车
     * @param date String 日期
     * @param client NetClient 网络请求
     * @param callback Function2<String, String, Unit> 回调
     */
    fun addTripActiveQueue(tripId: String, date: String, client: NetClient, callback: (String, String) -> Unit)

    /**
     * 加入分钟级轮队-车次&日期
     * @param trainNo String 车次
     * @param date String 日期
     * @param interval Int 间隔时间
     * @param stationCode String 出站站编码
     * @param stationName String 出站站名
     * @param client NetClient 网络请求
     * @param callback Function2<String, String, Unit> 回调
     */
    fun addMinuteRoundRobin(
        trainNo: String, date: String, interval: Int, stationCode: String,
        stationName: String, client: NetClient, callback: (String, String) -> Unit
    )

    /**
     * 获取实时行程
     * @param trainNo String 车次
     * @param date String 日期
     * @param client NetClient 网络请求
     * @param callback Function2<String, String, Unit> 回调
     */
    fun getRealTimeTrip(trainNo: String, date: String, client: NetClient, callback: (String, String) -> Unit)

    /**
     * 获取指定车次时刻表
     * @param trainNo String 车次
     * @param date String 日期
     * @param type String 类型 true客户端 false服务端
     * @param client NetClient 网络请求
     */
    fun getTrainSchedule(trainNo: String, date: String, type: String, client: NetClientNoEncrypt)

    /**
     * 获取车次时刻表(可多选)
     * @param type String 类型 true客户端 false服务端
     * @param trainEntities List<TrainEntityParams> 车次参数列表
     * @param client NetClient 网络请求
     */
    fun getTrainScheduleList(type: String, trainEntities: List<Requeset.TrainEntityParams>, client: NetClientNoEncrypt)

    /**
     * 获取车次在途信息
     * @param trainNo String 车次
     * @param date String 日期
     * @param startStation String 起始站编码 为空则为默认车次起点站
     * @param endStation String 终到站编码 为空则为默认车次终点站
     * @param type String 类型 true客户端 false服务端
     * @param client NetClient 网络请求
     */
    fun getTrainRunInfo(trainNo: String, date: String, startStation: String, endStation: String, type: String, client: NetClientNoEncrypt)

    /**
     * 获取车次列表
     * @param type String 类型 true客户端 false服务端
     * @param client NetClient 网络请求
     */
    fun getTrainList(type: String, date: String, client: NetClientNoEncrypt)

    /**
     * 获取电子站牌数据
     * @param type String 类型 true客户端 false服务端
     * @param client NetClient 网络请求
     */
    fun getStationScreenList(type: String, date: String, fromStationCode: String, toStationCode: String, client: NetClientNoEncrypt)

    /**
     * 获取车站list
     * @param type String 类型 true客户端 false服务端
     * @param client NetClient 网络请求
     */
    fun getStationList(type: String, date: String, client: NetClientNoEncrypt)

    /**
     * 获取云端行程信息
     * @param tripId String 车次
     * @param date String 日期
     * @param flag Boolean? false本地优先 true本地无数据才去云端
     * @param client NetClient 网络请求
     * @param callback Function2<String, String, Unit> 回调
     */
    fun getTripDataFromServer(tripId: String, date: String, flag: Boolean? = false, client: NetClient, callback: (String, String) -> Unit)

    /**
     * 从本地数据库根据车次获取行程数据
     * @param tripId String 车次
     * @param date String 日期
     * @param type String 类型 0实时在途 1站牌 2实时数据变化 3热门事务变化, -1针对全部通知, 自定义的只按照type精确同步
     * @param client NetClient 网络请求
     * @param callback Function2<String, String, Unit> 回调
     */
    fun getTripDataById(tripId: String, date: String, type: String, client: NetClient, callback: (String, String) -> Unit)

    /**
     * sdk调试区域
     */
    fun debugEnvironment(): String
}
