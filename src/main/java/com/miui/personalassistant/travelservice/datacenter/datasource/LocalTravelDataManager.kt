/*
 * Checks locally stored travel records against a remote schedule service, copies the server's
 * flight data into matching records and persists the outcome through the abstract save and delete
 * hooks that subclasses implement. getVerifiedTravelInfoList splits the input by travelType and
 * hands the non-type-2 records to requestServerToFreshTravel. That method first calls
 * requestTravelInfoFromServer to build request parameters and query the service, then matches
 * flight schedules to records, drops unmatched SMS records and server-flagged invalid ones, and
 * saves the rest. Two callbacks built around the type-2 queue receive verified records or the
 * failure signal, and that queue is then filtered and returned in priority order.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource

import android.provider.Settings
import android.util.Log
import com.google.gson.Gson
import com.miui.personalassistant.travelservice.TravelCenter
import travel.api.TravelApi
import com.miui.personalassistant.travelservice.datacenter.IncompleteCardHelper
import com.miui.personalassistant.travelservice.datacenter.authority.TravelCpInfoHolder
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelVerifyInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelVerifyParams
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsVerifyResponse
import com.miui.personalassistant.travelservice.datacenter.datasource.local.manual.NoOpManualTravelCallback
import com.miui.personalassistant.travelservice.util.TravelDeviceUtil
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import app.travel.filter.TravelDataFilter
import org.json.JSONObject
import travel.TravelServiceLocator
import java.io.Serializable
import java.util.PriorityQueue

/**
 * Storage is left to subclasses; the shared code passes records to the hooks as List<T> through
 * unchecked casts, so every record handed in is expected to be a T.
 */
abstract class LocalTravelDataManager<T : LocalTravelInfo>(
    val cpInfoHolder: TravelCpInfoHolder
) {
    companion object {
        /**
         * Returns true only when the stored JSON holds non-empty depCode and arrCode that equal
         * the given codes exactly; it is the last fallback when name matching fails.
         */
        @JvmStatic
        fun isVerifiedFlightCodes(json: String?, depCode: String?, arrCode: String?): Boolean {
            Log.d("travelService_TravelLocalDataManager", "verifiedCityCode()")
            try {
                if (json.isNullOrEmpty() || depCode.isNullOrEmpty() || arrCode.isNullOrEmpty()) return false
                // Example: {"depCode":"PEK","arrCode":"SHA"} with "PEK" and "SHA" gives true,
                // while a JSON missing arrCode yields null here and so false.
                val codes = JSONObject(json).let {
                    val d = it.optString("depCode", "")
                    val a = it.optString("arrCode", "")
                    if (d.isNotEmpty() && a.isNotEmpty()) Pair(d, a) else null
                }
                if (codes == null) return false
                val (d, a) = codes
                return d == depCode && a == arrCode
            } catch (e: Exception) {
                Log.e("travelService_TravelLocalDataManager", "parseFlightCodes error:", e)
                return false
            }
        }

        /**
         * Null or empty input gives null, so callers that use ?.let keep their existing time;
         * otherwise the string is converted from format code 1 to the requested format.
         */
        @JvmStatic
        fun extractTime(format: Int, time: String?): String? {
            return if (time.isNullOrEmpty()) null else TravelTimeUtil.convertTimeFormat(time, 1, format)
        }
    }

    /**
     * The return type is nullable, but both exits return a queue, empty on any exception.
     */
    suspend fun getVerifiedTravelInfoList(
        filterList: Set<String>,
        localTravelInfoList: ArrayList<LocalTravelInfo>,
        isVerifyStartStationInfo: Boolean,
        manualCallback: NoOpManualTravelCallback?
    ): PriorityQueue<LocalTravelInfo>? {
        try {
            Log.i("travelService_TravelLocalDataManager", "getEffectiveTravel local travel count ${localTravelInfoList.size}")
            val allServerInfo = ArrayList<LocalTravelInfo>()
            val trainList = PriorityQueue<LocalTravelInfo>()
            localTravelInfoList.forEach { localTravelInfo ->
                localTravelInfo.arriveTrainScheduleJson?.takeUnless { it.isEmpty() }?.let {
                    // The schedule object is rebuilt from its JSON only when that JSON is
                    // non-empty; otherwise the field keeps whatever it already holds.
                    localTravelInfo.arriveTrainSchedule = TravelCenter.gson.fromJson(
                        localTravelInfo.arriveTrainScheduleJson, LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule::class.java
                    )
                }
                Log.d("travelService_TravelLocalDataManager", "getEffectiveTravel local Travel ${localTravelInfo.travelUniqueCode()}")
                // Records with travelType 2 go into the returned queue, and all others are the
                // ones sent to the server for checking.
                if (localTravelInfo.travelType != 2) allServerInfo.add(localTravelInfo) else trainList.add(localTravelInfo)
            }
            // Both objects wrap the type-2 queue and are passed as the onVerified and onFailure
            // callbacks of the server check.
            val verifiedHandler = LocalTravelInfoHandler(trainList, manualCallback)
            val failureCallback = TravelInfoParser(this, allServerInfo, trainList)
            requestServerToFreshTravel(allServerInfo, isVerifyStartStationInfo, verifiedHandler, failureCallback)
            // Filtering runs after the server check has finished, on a list copied from the type-2
            // queue.
            val resultList = TravelDataFilter.filterTravelData(trainList.toMutableList(), filterList, TravelListForwarder(this))
            // PriorityQueue without a comparator orders by natural ordering, so LocalTravelInfo
            // must be Comparable or add throws and the catch returns an empty queue.
            val allEffectiveInfos = PriorityQueue<LocalTravelInfo>()
            resultList.forEach { allEffectiveInfos.add(it) }
            return allEffectiveInfos
        } catch (e: Exception) {
            Log.e("travelService_TravelLocalDataManager", "getEffectiveTravel failure err msg ${e.message ?: "null"}")
            return PriorityQueue()
        }
    }

    abstract fun saveTravelInfos(parseList: List<T>)

    abstract fun deleteTravelInfos(infos: List<T>)

    /**
     * Mutates the passed records in place, removes rejected ones from travelInfoList itself and
     * then calls deleteTravelInfos before saveTravelInfos; any exception calls onFailure instead.
     */
    suspend fun requestServerToFreshTravel(
        travelInfoList: List<LocalTravelInfo>,
        isVerifyStartStationInfo: Boolean,
        onVerified: ((Any?) -> Any)?,
        onFailure: (() -> Any)?,
    ) {
        val result = requestTravelInfoFromServer(travelInfoList)
        try {
            val trainInfos = result?.trainInfos
            val flightInfos = result?.flightInfos
            val invalidInfos = result?.invalidInfos
            // A null response leaves all three lists null and ends here, which is why result!!
            // further down cannot be null.
            if (trainInfos.isNullOrEmpty() && flightInfos.isNullOrEmpty() && invalidInfos.isNullOrEmpty()) {
                Log.e("travelService_TravelLocalDataManager", "local travel check result is empty !")
                onFailure?.invoke()
                return
            }
            Log.i("travelService_TravelLocalDataManager",
                "local travel check result response trainInfo size ${trainInfos?.size ?: -1} flightInfo size ${flightInfos?.size ?: -1}")
            val shouldDeleteTravels = ArrayList<LocalTravelInfo>()
            // Only flights with a number, a date and at least one schedule are matched; the rest
            // are logged and skipped.
            flightInfos?.forEach { flightInfo ->
                val flightInfoList = flightInfo.flightScheduleList
                val flightNo = flightInfo.number ?: ""
                val deptDate = flightInfo.date ?: ""
                if (flightNo.isNotEmpty() && deptDate.isNotEmpty() && !flightInfoList.isNullOrEmpty()) {
                    // Every local record with the same departure date and transportation number is
                    // matched, so one server flight can update several records.
                    travelInfoList.forEach { localTravelInfo ->
                        if (localTravelInfo.deptDate == deptDate && localTravelInfo.transportationNo == flightNo) {
                            // The whole server flight is stored on the record before any schedule
                            // is chosen, so it stays set even when no schedule matches.
                            localTravelInfo.flightNoInfoFromServer = flightInfo
                            localTravelInfo.flightNoInfoFromServerJson = TravelCenter.gson.toJson(flightInfo)
                            val deptName = localTravelInfo.deptName
                            val destName = localTravelInfo.destName
                            Log.i("travelService_TravelLocalDataManager", "local flight travel flightNo $flightNo deptDate $deptDate dept $deptName dest $destName $flightInfoList size ${flightInfoList.size} isVerifyStartStationInfo $isVerifyStartStationInfo")
                            var matchedFlightInfoFromServer: LocalTravelInfo.SmsTravelInfoFromServerFlightInfo? = null
                            // With a single schedule, it is taken as-is when verification is off,
                            // or when both airport names already equal the local names exactly.
                            if (flightInfoList.size == 1 && (!isVerifyStartStationInfo ||
                                        (flightInfoList[0].depAirport == localTravelInfo.deptName && flightInfoList[0].arrAirport == localTravelInfo.destName))) {
                                val depPlanTime = flightInfoList[0].depPlanTime
                                extractTime(5, depPlanTime)?.let { localTravelInfo.deptTime = it }
                                localTravelInfo.deptName = flightInfoList[0].depAirport
                                localTravelInfo.destName = flightInfoList[0].arrAirport
                                matchedFlightInfoFromServer = flightInfoList[0]
                            } else if (isVerifyStartStationInfo) {
                                // The last schedule matching both departure and arrival wins
                                flightInfoList.forEach { flightInfoFromServer ->
                                    var isDepMatch: Boolean
                                    var isArrMath: Boolean
                                    val depPlanTime = flightInfoFromServer.depPlanTime
                                    val localDepTime = extractTime(5, depPlanTime)
                                    val effectiveDepCity = flightInfoFromServer.depCityName
                                    // Containment, not equality: a local deptName "Beijing
                                    // Capital" contains a depCityName "Beijing", so it matches and
                                    // the name is replaced by the server airport.
                                    val isDepCityMatch = !effectiveDepCity.isNullOrEmpty() && localTravelInfo.deptName?.contains(effectiveDepCity, ignoreCase = false) == true
                                    Log.i("travelService_TravelLocalDataManager", "requestServerToFreshTravel flightInfo isDepCityMatch $isDepCityMatch")
                                    if (isDepCityMatch) {
                                        localTravelInfo.deptName = flightInfoFromServer.depAirport
                                        localDepTime?.let { localTravelInfo.deptTime = it }
                                        isDepMatch = true
                                    } else {
                                        val effectiveDepAirport = flightInfoFromServer.depAirport ?: ""
                                        // For SMS records the airport may match by appearing
                                        // anywhere in the message text even if deptName differs.
                                        val isDepAirportMatch = effectiveDepAirport.isNotEmpty() &&
                                                (localTravelInfo.deptName == effectiveDepAirport ||
                                                        (localTravelInfo is SmsTravelInfo && localTravelInfo.travelMessageContent?.contains(effectiveDepAirport, ignoreCase = false) == true))
                                        Log.i("travelService_TravelLocalDataManager", "requestServerToFreshTravel flightInfo isDepAirportMatch $isDepAirportMatch")
                                        if (isDepAirportMatch) {
                                            localDepTime?.let { localTravelInfo.deptTime = it }
                                            localTravelInfo.deptName = flightInfoFromServer.depAirport
                                            isDepMatch = true
                                        } else {
                                            isDepMatch = false
                                        }
                                    }
                                    val effectiveArrCity = flightInfoFromServer.arrCityName
                                    val isArrCityMatch = !effectiveArrCity.isNullOrEmpty() && localTravelInfo.destName?.contains(effectiveArrCity, ignoreCase = false) == true
                                    Log.i("travelService_TravelLocalDataManager", "requestServerToFreshTravel flightInfo isArrCityMatch $isArrCityMatch")
                                    if (isArrCityMatch) {
                                        localTravelInfo.destName = flightInfoFromServer.arrAirport
                                        isArrMath = true
                                    } else {
                                        val effectiveArrAirport = flightInfoFromServer.arrAirport ?: ""
                                        val isArrAirportMath = effectiveArrAirport.isNotEmpty() &&
                                                (localTravelInfo.destName == effectiveArrAirport ||
                                                        (localTravelInfo is SmsTravelInfo && localTravelInfo.travelMessageContent?.contains(effectiveArrAirport, ignoreCase = false) == true))
                                        Log.i("travelService_TravelLocalDataManager", "requestServerToFreshTravel flightInfo isArrAirportMath $isArrAirportMath")
                                        if (isArrAirportMath) {
                                            localTravelInfo.destName = flightInfoFromServer.arrAirport
                                            isArrMath = true
                                        } else {
                                            isArrMath = false
                                        }
                                    }
                                    // If name matching failed for either end, the record still
                                    // matches when codes stored from an earlier match equal this
                                    // schedule's codes.
                                    if (!(isArrMath && isDepMatch) && isVerifiedFlightCodes(localTravelInfo.flightInfoFromServerJson, flightInfoFromServer.depCode, flightInfoFromServer.arrCode)) {
                                        localDepTime?.let { localTravelInfo.deptTime = it }
                                        localTravelInfo.deptName = flightInfoFromServer.depAirport
                                        localTravelInfo.destName = flightInfoFromServer.arrAirport
                                        isArrMath = true
                                        isDepMatch = true
                                    }
                                    Log.i("travelService_TravelLocalDataManager", "requestServerToFreshTravel isDepMatch $isDepMatch isArrMath $isArrMath")
                                    // Names overwritten in one iteration are what later iterations
                                    // compare against, and each full match replaces the previous
                                    // one.
                                    if (isArrMath && isDepMatch) {
                                        matchedFlightInfoFromServer = flightInfoFromServer
                                    }
                                }
                            }
                            // A match overrides any train data on the record and clears the
                            // incomplete flag for SMS records after the verified callback runs.
                            if (matchedFlightInfoFromServer != null) {
                                localTravelInfo.flightInfoFromServer = matchedFlightInfoFromServer
                                localTravelInfo.trainInfoFromServer = null
                                localTravelInfo.flightInfoFromServerJson = TravelCenter.gson.toJson(matchedFlightInfoFromServer)
                                localTravelInfo.trainInfoFromServerJson = null
                                onVerified?.invoke(localTravelInfo)
                                if (localTravelInfo is SmsTravelInfo) {
                                    localTravelInfo.isIncomplete = false
                                }
                            } else if (localTravelInfo is SmsTravelInfo) {
                                // An unmatched SMS record is reported as incomplete and queued for
                                // deletion; unmatched records of other types stay in the list.
                                IncompleteCardHelper.saveIncompleteTravelInfo(false, localTravelInfo.recognitionTimeStamp, localTravelInfo.recognitionSource)
                                shouldDeleteTravels.add(localTravelInfo)
                            }
                        }
                    }
                } else {
                    val size = flightInfoList?.size ?: -1
                    Log.e("travelService_TravelLocalDataManager",
                        "local flight travel check response error flightNo $flightNo deptDate $deptDate flightInfoList size $size")
                }
            }
            // Invalid entries match on type, number and date; the server's reason is copied onto
            // the record before it is queued for deletion.
            result!!.invalidInfos?.forEach {
                travelInfoList.forEach { info ->
                    if (info.travelType == it.type && info.transportationNo == it.number && info.deptDate == it.date) {
                        info.invalidReason = it.invalidReason
                        shouldDeleteTravels.add(info)
                    }
                }
            }
            // This removes from the caller's list, so travelInfoList must really be mutable; an
            // ArrayList is passed from getVerifiedTravelInfoList.
            @Suppress("UNCHECKED_CAST")
            shouldDeleteTravels.forEach { (travelInfoList as MutableList<LocalTravelInfo>).remove(it) }
            Log.i("travelService_TravelLocalDataManager", "requestServerToFreshTravel should delete size ${shouldDeleteTravels.size}")
            // Deletions run before the save, so the saved list excludes every deleted record.
            @Suppress("UNCHECKED_CAST")
            deleteTravelInfos(shouldDeleteTravels as List<T>)
            @Suppress("UNCHECKED_CAST")
            saveTravelInfos(travelInfoList as List<T>)
            Log.i("travelService_TravelLocalDataManager", "requestServerToFreshTravel success save to db")
        } catch (e: Exception) {
            // Record fields changed before the exception stay changed in memory, but nothing after
            // the failing step is saved.
            Log.e("travelService_TravelLocalDataManager", "requestServerToFreshTravel failure err msg ${e.message ?: "null"}")
            onFailure?.invoke()
        }
    }
    /**
     * Returns null for empty input, a missing service, no usable parameters or any service
     * exception; the caller treats null as a failed check.
     */
    suspend fun requestTravelInfoFromServer(travelInfoList: List<LocalTravelInfo>): SmsVerifyResponse? {
        var trainTravelCount = 0
        var flightTravelCount = 0
        if (travelInfoList.isEmpty()) {
            Log.e("travelService_TravelLocalDataManager", "requestTravelInfoFromServer travelInfoList is empty")
            return null
        }
        // The second null check inside the lock stops two threads from both creating a locator.
        if (TravelServiceLocator.instance == null) {
            synchronized(TravelServiceLocator::class.java) {
                if (TravelServiceLocator.instance == null) {
                    TravelServiceLocator.instance = TravelServiceLocator()
                }
            }
        }
        val service = TravelServiceLocator.getTravelService() as TravelApi?
        if (service == null) {
            Log.e("travelService_TravelLocalDataManager", "requestTravelInfoFromServer service is null")
            return null
        }
        // Records lacking a transportation number or departure date are dropped from the request,
        // so the counts below cover only records actually sent.
        val paramList = travelInfoList.mapNotNull {
            val transportationNo = it.transportationNo
            val deptDate = it.deptDate
            if (transportationNo.isNullOrEmpty() || deptDate.isNullOrEmpty()) return@mapNotNull null
            val travelType = it.travelType
            val deptTime = it.deptTime
            val deptName = it.deptName
            val destName = it.destName
            // Maps travelSource to the request flag: source 1 gives 0, source 5 gives 2 and every
            // other source gives 1.
            val isPlanSchema = if (it.travelSource == 1) 0 else if (it.travelSource == 5) 2 else 1
            val createAction = (it as? SmsTravelInfo)?.createAction
            // Type 2 counts as a train and every other type as a flight; the counts are used only
            // in the log line.
            if (it.travelType == 2) trainTravelCount++ else flightTravelCount++
            LocalTravelVerifyParams.LocalTravelVerifyParam(travelType, transportationNo, deptDate,
                deptTime, deptName, destName, isPlanSchema, createAction)
        }
        if (paramList.isEmpty()) {
            Log.e("travelService_TravelLocalDataManager", "requestTravelInfoFromServer params is empty")
            return null
        }
        Log.i("travelService_TravelLocalDataManager", "local travel check request train travel count $trainTravelCount flight travel count $flightTravelCount")
        try {
            val isUme = cpInfoHolder.isUmeAuthority()
            val context = TravelCenter.application
            // Android id is read once and cached
            if (TravelDeviceUtil.androidId.isEmpty() && context != null) {
                // The value is checked again under the lock so only the first caller reads
                // Settings.
                synchronized(TravelDeviceUtil.androidId) {
                    if (TravelDeviceUtil.androidId.isEmpty()) {
                        // A null setting is stored as empty, so the next request tries to read it
                        // again.
                        TravelDeviceUtil.androidId = Settings.Secure.getString(context.contentResolver, "android_id") ?: ""
                    }
                }
            }
            // Any exception from the service call falls through to the outer catch and returns
            // null.
            val result =
                service.queryScheduleDetail(LocalTravelVerifyInfo(LocalTravelVerifyParams(isUme, TravelDeviceUtil.androidId, paramList)))
             try {
                 // Serializing the result for the log is guarded separately so a logging failure
                 // does not discard a valid response.
                 Log.i("travelService_TravelLocalDataManager", "requestTravelInfoFromServer verifyTravels result=" + Gson().toJson(result))
            } catch (e: Exception) {
                 Log.w("travelService_TravelLocalDataManager", "log verify result failed: ${e.message}")
            }
            return result
        } catch (e: Exception) {
            Log.e("travelService_TravelLocalDataManager", "requestTravelInfoFromServer error msg ${e.message ?: ""}")
            return null
        }
    }
}
