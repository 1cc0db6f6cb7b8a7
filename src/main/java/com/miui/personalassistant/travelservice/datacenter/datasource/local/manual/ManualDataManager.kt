/*
 * Keeps manually entered train and flight trips in the manual travel DAO and checks them against
 * server data. checkTravelIsExist sends a one-item probe to requestServerToFreshTravel and turns
 * what comes back into a status code. saveManualTravelInfo validates a trip, may recheck it with
 * the server, and then inserts or updates it. getManualTravelInfoById rebuilds the server objects
 * from stored JSON. getEffectiveTravel re-verifies stored trips, filters them and sorts them by
 * start time. Every method works through the lazily created travelDao, and both deletes and trip
 * changes remove focus notifications linked to the old trips.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.manual

import travel.notification.TravelNotificationUtil
import android.util.Log
import com.miui.personalassistant.picker.business.stackedit.fragment.IndexedInvokable
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.database.TravelDatabase
import com.miui.personalassistant.travelservice.card.FlightStatus
import com.miui.personalassistant.travelservice.card.TrainStatus
import com.miui.personalassistant.travelservice.datacenter.authority.TravelCpInfoHolder
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.datacenter.datasource.LocalTravelDataManager
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import app.travel.filter.TravelDataFilter
import java.util.Comparator
import kotlin.jvm.internal.Ref

class ManualDataManager(cpInfoHolder: TravelCpInfoHolder) : LocalTravelDataManager<ManualTravelInfo>(cpInfoHolder) {

    /**
     * Lazy, so the database singleton is not touched until the first DAO call.
     */
    val travelDao: ManualTravelDao by lazy { TravelDatabase.getInstance().getManualDao() }

    /**
     * Rows are deleted first; then notifications tied to these trips are removed, matched against
     * every stored focus notification record.
     */
    override fun deleteTravelInfos(localTravelInfoList: List<ManualTravelInfo>) {
        Log.i(TAG, "deleteLocalTravelInfoList should delete $localTravelInfoList")
        travelDao.deleteTravels(localTravelInfoList)
        TravelNotificationUtil.removeTravelRelatedNotifications(localTravelInfoList,
            TravelDatabase.getInstance().getFocusNotificationDao().queryAll())
    }

    /**
     * This goes through updateTravels, so it changes existing rows only as far as that DAO method
     * does; new trips go through saveManualTravelInfo.
     */
    override fun saveTravelInfos(localTravelInfoList: List<ManualTravelInfo>) {
        travelDao.updateTravels(localTravelInfoList)
    }

    /**
     * Returns a code with the probe object that the server filled in: 0 means the trip exists and
     * runs; 1 means it is cancelled, or invalidReason is 1; 2 means it is unknown, not found, has
     * no schedules, or invalidReason is 2; -1 means the request failed or invalidReason has any
     * other positive value.
     */
    suspend fun checkTravelIsExist(checkTravelType: Int, checkTravelDeptDate: String, checkTransportationNo: String): Pair<Int, ManualTravelInfo> {
        Log.i(TAG, "checkTravelIsExist checkTravelType is $checkTravelType checkTravelDeptDate is $checkTravelDeptDate checkTransportationNo is $checkTransportationNo")

        // 创建查询对象
        val manualTravelInfo = ManualTravelInfo().apply {
            travelType = checkTravelType // 1: 飞行, 2: 火车
            // Source 4 is the same value saveManualTravelInfo requires before it will store a
            // trip.
            travelSource = 4 // 4: 手动输入
            deptDate = checkTravelDeptDate // 出发日期
            transportationNo = checkTransportationNo // 班次
        }

        // 查询结果标志
        val isQueryTravelSuccess = Ref.BooleanRef()

        // The flag starts as success and is read only after the request returns, so the result is
        // success unless the callback holding this ref changes it.
        isQueryTravelSuccess.element = true

        // 获取服务器数据进行校验
        val mutableListOf = arrayListOf(manualTravelInfo)
        val arrivalUpdater = FlightArrivalUpdater(checkTravelType, this, manualTravelInfo)
        // Every check below reads fields of manualTravelInfo, so it relies on this request writing
        // the server results into the probe object.
        requestServerToFreshTravel(mutableListOf, false, arrivalUpdater, ManualRequestCallback(isQueryTravelSuccess, 0))

        // 查询失败
        if (!isQueryTravelSuccess.element) {
            return Pair(-1, manualTravelInfo)
        }

        // 查询成功
        if (manualTravelInfo.invalidReason > 0) {
            Log.i(TAG, "checkTravelIsExist request success but invalid reason is ${manualTravelInfo.invalidReason}")
            // Reasons 1 and 2 pass through unchanged; for example, 3 becomes -1, the same code as
            // a failed query.
            return when (manualTravelInfo.invalidReason) {
                1 -> Pair(1, manualTravelInfo)
                2 -> Pair(2, manualTravelInfo)
                else -> Pair(-1, manualTravelInfo)
            }
        }

        // 查询到铁路信息
        val trainInfo = manualTravelInfo.trainInfoFromServer
        // 查询到航班信息
        val flightInfo = manualTravelInfo.flightNoInfoFromServer

        // Train data takes priority: once trainInfo is present, flight info is never looked at,
        // and any train status other than CANCELED or UNKNOWN counts as 0.
        val errorCode: Int = if (trainInfo != null) {
            when (manualTravelInfo.getTrainStatus()) {
                TrainStatus.CANCELED -> 1
                TrainStatus.UNKNOWN -> 2
                else -> 0
            }
        } else if (flightInfo == null) {
            2
        } else {
            val scheduleList = flightInfo.flightScheduleList
            Log.i(TAG, "checkTravelIsExist flight flightScheduleList size ${scheduleList?.size ?: -1}")

            if (scheduleList.isNullOrEmpty()) {
                2
            } else {
                // 过滤掉已取消的航班
                val availableFlightSchedules = scheduleList.filter {
                    FlightStatus.of(it.flightState) != FlightStatus.CANCELED
                }
                Log.i(TAG, "checkTravelIsExist flight availableFlightScheduleList size is ${availableFlightSchedules.size}")
                if (availableFlightSchedules.isNotEmpty()) 0 else 1
            }
        }
        return Pair(errorCode, manualTravelInfo)
    }

    /**
     * Any exception during reading, verifying, filtering or sorting is logged and gives an empty
     * list, never a partial result.
     */
    suspend fun getEffectiveTravel(excludeTravelType: Set<String>): List<ManualTravelInfo> {
        return try {
            val allManualTravel = travelDao.getAllTravels()
            Log.i(TAG, "getEffectiveTravel allLocalManualTravel $allManualTravel")
            //纯手动输入行程不需要重新校验
            val shouldReLoadFromServer = allManualTravel.filter {
                !it.isPureManualTravel
            } as MutableList<ManualTravelInfo>
            Log.i(TAG, "getEffectiveTravel shouldReLoadFromServer $shouldReLoadFromServer")
            //重新获取服务器数据进行校验
            if (shouldReLoadFromServer.isNotEmpty()) {
                // The returned queue is only logged; the filter below works on allManualTravel,
                // the same objects that were handed to verification.
                val verifiedTravelInfoQueue = getVerifiedTravelInfoList(emptySet(), ArrayList<LocalTravelInfo>(shouldReLoadFromServer), true, NoOpManualTravelCallback())
                Log.i(TAG, "verifiedTravelInfoQueue is $verifiedTravelInfoQueue")
            }

            // The filter gets the full list, including pure manual trips, plus a delete handler
            // bound to this manager and that list.
            val manualTravelAfterFilter = TravelDataFilter.filterTravelData(allManualTravel, emptySet(), ManualDeleteHandler(this, allManualTravel))
            // A single trip needs no sort; for more than one, sortWith sorts the list returned by
            // the filter in place.
            if (manualTravelAfterFilter.size > 1) {
                manualTravelAfterFilter.sortWith(StartTimeComparator())
            }
            Log.i(TAG, "getEffectiveTravel manualTravelAfterFilter after filter $manualTravelAfterFilter")
            manualTravelAfterFilter
        } catch (e: Exception) {
            Log.e(TAG, "getEffectiveTravel error ${e.message ?: ""}")
            emptyList()
        }
    }

    /**
     * Orders trips by start time, earliest first.
     */
    class StartTimeComparator : Comparator<ManualTravelInfo> {
        /**
         * Equal start times return 0, and sortWith is stable, so trips that start together keep
         * their filtered order.
         */
        override fun compare(a: ManualTravelInfo, b: ManualTravelInfo): Int {
            return a.startTravelTime().compareTo(b.startTravelTime())
        }
    }

    /**
     * The DAO stores server data as JSON strings, and this method turns them back into objects
     * with gson. It returns null if no row matches or if any exception is thrown, for example on
     * malformed JSON.
     */
    fun getManualTravelInfoById(id: Int): ManualTravelInfo? {
        try {
            val info = travelDao.getManualTravelById(id)
            if (info != null) {
                Log.i(TAG, "getManualTravelInfoById id $id travelInfo $info")
                if (info.travelType == 2) {
                    // 火车
                    if (!info.trainInfoFromServerJson.isNullOrEmpty()) {
                        info.trainInfoFromServer = TravelCenter.gson.fromJson(
                            info.trainInfoFromServerJson, LocalTravelInfo.SmsTravelInfoFromServerTrainInfo::class.java
                        )
                    }
                    val trainScheduleList = info.trainInfoFromServer?.trainScheduleList ?: emptyList()
                    // The first schedule whose startTime equals deptTime or whose name equals
                    // deptName becomes the departure stop. For example, deptName "B" with stops A,
                    // B, C picks B even if the times differ.
                    for (ts in trainScheduleList) {
                        if ((info.deptTime != null && info.deptTime == ts.startTime) || (info.deptName != null && info.deptName == ts.name)) {
                            Log.i(TAG, "getManualTravelInfoById deptTime ${info.deptTime} deptName ${info.deptName} find match ts $ts")
                            info.deptTrainSchedule = ts
                            break
                        }
                    }

                    if (!info.arriveTrainScheduleJson.isNullOrEmpty()) {
                        info.arriveTrainSchedule = TravelCenter.gson.fromJson(
                            info.arriveTrainScheduleJson, LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule::class.java
                        )
                    }
                } else if (info.travelType == 1) {
                    // 飞行
                    if (!info.flightNoInfoFromServerJson.isNullOrEmpty()) {
                        info.flightNoInfoFromServer = TravelCenter.gson.fromJson(
                            info.flightNoInfoFromServerJson, LocalTravelInfo.SmsTravelInfoFromServerFlightNoInfo::class.java
                        )
                    }
                    if (!info.flightInfoFromServerJson.isNullOrEmpty()) {
                        info.flightInfoFromServer = TravelCenter.gson.fromJson(
                            info.flightInfoFromServerJson, LocalTravelInfo.SmsTravelInfoFromServerFlightInfo::class.java
                        )
                    }
                }
                return info
            }
        } catch (e: Exception) {
            Log.e(TAG, "getManualTravelInfoById error ${e.message ?: ""}")
        }
        return null
    }

    /**
     * Return codes: 0 saved; -1 expired, or a matching flight schedule has state 5; -2 bad type or
     * source, or a database error; -3 missing fields or missing server JSON; -4 the recheck
     * failed.
     */
    suspend fun saveManualTravelInfo(info: ManualTravelInfo): Int {
        // 保存手动输入的行程
        if (info.travelType != 2 && info.travelType != 1) {
            Log.e(TAG, "saveManualTravelInfo error, travelType is ${info.travelType}")
            return -2
        }

        if (info.travelSource != 4) {
            Log.e(TAG, "saveManualTravelInfo error, travelSource is ${info.travelSource}")
            return -2
        }

        if (info.transportationNo.isNullOrEmpty() || info.deptDate.isNullOrEmpty() ||
            info.deptTime.isNullOrEmpty() || info.deptName.isNullOrEmpty() || info.destName.isNullOrEmpty() ||
            info.destDate.isNullOrEmpty() || info.destTime.isNullOrEmpty()) {
            Log.e(TAG, "saveManualTravelInfo error, transportationNo is ${info.transportationNo} deptDate is ${info.deptDate} " +
                    "deptTime is ${info.deptTime} deptName is ${info.deptName} destName is ${info.destName} " +
                    "destDate is ${info.destDate} destTime is ${info.destTime}")
            return -3
        }

        // Trips with server data (dataSource 1) need one departure-side JSON (train or flight
        // number info) and one arrival-side JSON. Any other dataSource clears all four JSON
        // fields, so no leftover server data is stored.
        if (info.dataSource == 1) {
            if (info.trainInfoFromServerJson.isNullOrEmpty() && info.flightNoInfoFromServerJson.isNullOrEmpty()) {
                Log.e(TAG, "saveManualTravelInfo error, trainInfoFromServerJson is ${info.trainInfoFromServerJson} " +
                        "flightNoInfoFromServerJson is ${info.flightNoInfoFromServerJson}"
                )
                return -3
            }
            if (info.arriveTrainScheduleJson.isNullOrEmpty() && info.flightInfoFromServerJson.isNullOrEmpty()) {
                Log.e(TAG, "saveManualTravelInfo error, arriveTrainScheduleJson is ${info.arriveTrainScheduleJson} " +
                        "flightInfoFromServerJson is ${info.flightInfoFromServerJson}"
                )
                return -3
            }
        } else {
            info.trainInfoFromServerJson = null
            info.arriveTrainScheduleJson = null
            info.flightNoInfoFromServerJson = null
            info.flightInfoFromServerJson = null
        }

        // 检查跨天车次是否正常
        // 火车行程并且是跨天车次
        val isTrainTravelAndNeedRecheck = if (info.travelType == 2 && info.dataSource == 1) {
            val trainRun = info.trainInfoFromServer?.trainRunInfo
            val startTime = trainRun?.startTimeStamp ?: -1L
            val arriveTime = trainRun?.arriveTimeStamp ?: -1L
            if (startTime != -1L && arriveTime != -1L) {
                val startLocalDate = TravelTimeUtil.toLocalDate2(startTime)
                val arriveLocalDate = TravelTimeUtil.toLocalDate2(arriveTime)
                val isSameDay = startLocalDate == arriveLocalDate
                Log.i(TAG, "saveManualTravelInfo trainStartTime $startTime startLocalDate $startLocalDate trainArriveTime $arriveTime arriveLocalDate $arriveLocalDate isSameDay $isSameDay")
                !isSameDay
            } else {
                true
            }
        } else {
            false
        }
        Log.i(TAG, "saveManualTravelInfo isTrainTravelAndNeedRecheck $isTrainTravelAndNeedRecheck")
        if (isTrainTravelAndNeedRecheck) {
            // 火车行程并且是跨天车次，重新校验
            val isQueryTravelSuccess = Ref.BooleanRef()
            isQueryTravelSuccess.element = true
            val mutableListOf = arrayListOf(info)
            // Unlike checkTravelIsExist, this passes true, and an IndexedInvokable holding the
            // flag with index 1 acts as the callback; a flag left false gives -4.
            requestServerToFreshTravel(mutableListOf, true, ManualRecheckLogger(), IndexedInvokable(isQueryTravelSuccess, 1))

            if (!isQueryTravelSuccess.element) {
                return -4
            }
        }

        // 检测行程是否过期
        val travelExpiredExpandTime = if (info.travelType == 2) 10 * 60 else 60 * 60
        val travelExpiredTime = info.arriveTime() + travelExpiredExpandTime
        val currentTimeSec = System.currentTimeMillis() / 1000
        Log.i(TAG, "saveManualTravelInfo travelExpiredExpandTime $travelExpiredExpandTime travelExpiredTime $travelExpiredTime currentTimeSec $currentTimeSec")
        if (currentTimeSec >= travelExpiredTime) {
            return -1
        }

        // flightScheduleList判空
        val flightNoInfo = info.flightNoInfoFromServer
        // The trip is refused with -1 only if one schedule has state 5 and both airports equal
        // deptName and destName exactly; a null state never matches.
        if (flightNoInfo?.flightScheduleList != null) {
            val deptName = info.deptName
            val destName = info.destName

            Log.i(TAG, "hasMatchingFlightSchedule checking: deptName=$deptName, destName=$destName")
            
            // 空判断
            val scheduleList = flightNoInfo.flightScheduleList
            if (scheduleList?.isNotEmpty() == true) {
                for (schedule in scheduleList) {
                    val stateMatch = schedule.flightState?.let { it == 5 } ?: false
                    val depMatch = schedule.depAirport == deptName
                    val arrMatch = schedule.arrAirport == destName
                    
                    Log.i(TAG, "Flight schedule: state=${schedule.flightState}, " +
                              "depAirport=${schedule.depAirport}, arrAirport=${schedule.arrAirport}")
                    Log.i(TAG, "Match result: stateMatch=$stateMatch, depMatch=$depMatch, arrMatch=$arrMatch")
                    
                    if (stateMatch && depMatch && arrMatch) {
                        Log.i(TAG, "flightScheduleList is cancel")
                        return -1
                    }
                }
            }
        }

        Log.i(TAG, "saveManualTravelInfo is $info")

        // 先根据id查询数据库，以便删除通知栏
        return try {
            // An id of zero or below is treated as a new row; a positive id updates the existing
            // row.
            if (info.id <= 0) {
                // 新增行程
                travelDao.insertTravel(info)
            } else {
                // 本地修改的行程，使用修改的行程的id进行查询
                val oldTravelInfo = travelDao.getManualTravelById(info.id)
                if (oldTravelInfo != null) {
                    // Only a change of type, departure date, departure name or transport number
                    // counts. Editing times or the destination keeps the old notifications.
                    val isTravelTotallyChanged = !(oldTravelInfo.travelType == info.travelType
                            && oldTravelInfo.deptDate == info.deptDate
                            && oldTravelInfo.deptName == info.deptName
                            && oldTravelInfo.transportationNo == info.transportationNo)
                    Log.i(TAG, "saveManualTravelInfo isTravelTotallyChanged $isTravelTotallyChanged")
                    if (isTravelTotallyChanged) { // 行程类型，出发日期，出发地，班次发生改变则移除通知
                        TravelNotificationUtil.removeTravelRelatedNotifications(listOf(oldTravelInfo),
                            TravelDatabase.getInstance().getFocusNotificationDao().queryAll())
                    }
                }
                travelDao.updateTravel(info)
            }
            // needRefresh is set only after the insert or update returns without throwing.
            TravelCenter.needRefresh.set(true)
            0
        } catch (e: Exception) {
            Log.e(TAG, "saveManualTravelInfo to db error ${e.message ?: ""}")
            -2
        }
    }

    companion object {
        /**
         * Log tag shared by every message in this class.
         */
        const val TAG: String = "travelService_ManualDataManager"
    }
}
