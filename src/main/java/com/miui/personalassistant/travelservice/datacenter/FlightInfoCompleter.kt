/*
 * Asks the server for the schedule of a flight parsed from an SMS and fills that SMS record's
 * empty fields from the matching result. completeFlightInfo gets the travel api from
 * TravelServiceFactory and builds the request in buildVerifyInfo. It then picks the returned
 * flight whose number and date equal the local ones and hands it to applyServerData, which writes
 * into the same SmsTravelInfo it was given. The device id is read once into DeviceIdCache and
 * reused by later requests.
 */
package com.miui.personalassistant.travelservice.datacenter

import android.provider.Settings
import android.util.Log
import travel.api.TravelApi
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelVerifyInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelVerifyParams
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.util.DeviceIdCache

/**
 * 行程补全工具
 */
object FlightInfoCompleter {
    private const val TAG = "FlightInfoCompleter"

    /**
     * Returns true when a matching flight was found and applied, even if no field changed. Returns
     * false when the service is missing, the number or date is empty, nothing matches, or any step
     * throws. A null number or date makes buildVerifyInfo throw on its non-null assertion, and
     * that exception ends in the catch below.
     */
    suspend fun completeFlightInfo(smsTravelInfo: SmsTravelInfo): Boolean {
        val travelService = TravelServiceFactory(0).invoke() as TravelApi?
        if (travelService == null) {
            Log.e(TAG, "service is null")
            return false
        }

        return try {
            val queryInfo = buildVerifyInfo(smsTravelInfo)
            val response = travelService.queryScheduleDetail(queryInfo)
            Log.d(TAG, "server response: ${TravelCenter.gson.toJson(response)}")

            val flights = response?.flightInfos
            val targetFlightNo = smsTravelInfo.transportationNo
            val targetDate = smsTravelInfo.deptDate
            // The flight number and the date must both equal the SMS values exactly; find keeps
            // the first of several matches.
            val matchedFlight = if (flights.isNullOrEmpty() ||
                targetFlightNo.isNullOrEmpty() ||
                targetDate.isNullOrEmpty()
            ) {
                null
            } else {
                flights.find { flight ->
                    flight.number == targetFlightNo && flight.date == targetDate
                }
            }
            if (matchedFlight == null) {
                Log.w(
                    TAG,
                    "no matching flight: flightNo=${smsTravelInfo.transportationNo}, date=${smsTravelInfo.deptDate}"
                )
                false
            } else {
                applyServerData(smsTravelInfo, matchedFlight)
                true
            }
        } catch (e: Exception) {
            Log.e(
                TAG,
                "completeFlightInfo error: flight=${smsTravelInfo.transportationNo}, date=${smsTravelInfo.deptDate}",
                e
            )
            false
        }
    }

    /**
     * 填充服务端返回的行程信息到 SmsTravelInfo。
     * 仅填充为空的字段，保留本地解析结果。
     */
    private fun applyServerData(
        smsTravelInfo: SmsTravelInfo,
        smsTravelInfoFromServerFlightNoInfo: LocalTravelInfo.SmsTravelInfoFromServerFlightNoInfo,
    ) {
        smsTravelInfo.apply {
            flightNoInfoFromServer = smsTravelInfoFromServerFlightNoInfo
            flightNoInfoFromServerJson = TravelCenter.gson.toJson(smsTravelInfoFromServerFlightNoInfo)

            // Only the first schedule entry is used. With a null or empty list, only the raw
            // server object and its JSON are stored and no field is filled.
            val serverFlightInfo = smsTravelInfoFromServerFlightNoInfo.flightScheduleList?.firstOrNull()

            serverFlightInfo?.let { server ->
                // 用服务端值补全本地为空的字段，本地已有值的不覆盖
                if (deptName.isNullOrEmpty()) deptName = server.depAirport
                if (destName.isNullOrEmpty()) destName = server.arrAirport
                // For a server time string of 16 or more characters, the five characters at
                // indices 11 through 15 are kept. A shorter string assigns null rather than a
                // partial value.
                if (deptTime.isNullOrEmpty()) deptTime = server.depPlanTime?.takeIf { it.isNotEmpty() }?.let {
                    if (it.length >= 16) it.substring(11, 16) else null
                }
                if (destTime.isNullOrEmpty()) destTime = server.arrPlanTime?.takeIf { it.isNotEmpty() }?.let {
                    if (it.length >= 16) it.substring(11, 16) else null
                }
                // The arrival date is the first ten characters of the same arrival string that
                // destTime is cut from.
                if (destDate.isNullOrEmpty()) destDate = server.arrPlanTime?.takeIf { it.isNotEmpty() }?.let {
                    if (it.length >= 10) it.substring(0, 10) else null
                }
                flightInfoFromServer = server
                flightInfoFromServerJson = TravelCenter.gson.toJson(server)

                // isIncomplete is only cleared here, never set, so a record that stays incomplete
                // keeps the flag it already had.
                val hasKeyFields = !deptTime.isNullOrEmpty() && !destTime.isNullOrEmpty()
                if (hasKeyFields) {
                    isIncomplete = false
                } else {
                    Log.w(
                        TAG,
                        "applyServerData: key fields still empty after completion, keep incomplete. " +
                                "flight=$transportationNo deptTime=$deptTime destTime=$destTime"
                    )
                }
            }
        }
    }

    /**
     * 构建 VerifyInfo，用于调用 queryScheduleDetail 接口。
     */
    private fun buildVerifyInfo(smsTravelInfo: SmsTravelInfo): LocalTravelVerifyInfo {
        val param = LocalTravelVerifyParams.LocalTravelVerifyParam(
            type = 1,
            number = smsTravelInfo.transportationNo!!,
            date = smsTravelInfo.deptDate!!,
            time = smsTravelInfo.deptTime,
            startStation = smsTravelInfo.deptName,
            arriveStation = smsTravelInfo.destName,
            source = 2,
            action = smsTravelInfo.createAction
        )
        val flightBind = TravelCenter.authority.isUmeAuthority()
        // 首次使用时读取并缓存 android_id
        val context = TravelCenter.application
        // The id is read from secure settings only while the cache is empty and an application
        // exists. A null result is cached as empty, so the read is tried again on the next
        // request.
        if (DeviceIdCache.androidId.isEmpty() && context != null) {
            synchronized(DeviceIdCache.androidId) {
                if (DeviceIdCache.androidId.isEmpty()) {
                    DeviceIdCache.androidId =
                        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                }
            }
        }
        return LocalTravelVerifyInfo(
            LocalTravelVerifyParams(
                flightBind = flightBind,
                androidId = DeviceIdCache.androidId,
                scheduleInfos = listOf(param)
            )
        )
    }
}
