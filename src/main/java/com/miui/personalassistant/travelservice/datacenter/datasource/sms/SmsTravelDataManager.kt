/*
 * Keeps travel records parsed from SMS in a local database and checks them against a remote
 * verifier that returns train and flight details. getEffectiveTravel loads every stored record,
 * passes them through requestServerToFreshTravel, and keeps the ones that received train or flight
 * data. If that request throws, it rebuilds the data from JSON cached on each record instead.
 * requestServerToFreshTravel matches each server train or flight entry back to a local record by
 * number and departure date, and fills in stations, times and schedules. It then writes the
 * records back, deletes those reported invalid, and reports to its caller only through the
 * onSuccess and onFailure callbacks.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.sms

import android.provider.Settings
import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.authority.TravelCpInfoHolder
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelVerifyInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelVerifyParams
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.datacenter.datasource.TravelDataSource
import com.miui.personalassistant.travelservice.util.DeviceIdHolder
import com.miui.personalassistant.travelservice.util.toTravelTime
import database.TravelDao
import java.util.PriorityQueue
import verifier.VerifierFactory
import kotlin.coroutines.cancellation.CancellationException

/**
 * Serves SMS travel records as a TravelDataSource; cpInfoHolder supplies the authorization token
 * sent with every verify request.
 */
class SmsTravelDataManager(
    private val cpInfoHolder: TravelCpInfoHolder
) : TravelDataSource<SmsTravelInfo>() {
    /**
     * Resolved on first use, so constructing the manager does not touch the database.
     */
    private val smsDao by lazy {
        TravelDao.getInstance().daoTravel()
    }

    /**
     * Returns stored travels that carry server train or flight data after a refresh, filtered
     * against airTrainTabs by travelHelper. Records with no usable verification never reach the
     * result, and a failed refresh falls back to the JSON cached on each record.
     */
    suspend fun getEffectiveTravel(airTrainTabs: Set<String>): List<SmsTravelInfo> {
        try {
            // This same list is handed to the refresh, which updates its records in place and can
            // remove invalid ones from it.
            val localSmsTravel = smsDao.queryAll()

            Log.i(TAG, "getEffectiveTravel local travel count ${localSmsTravel.size}")

            // Restores the arrival stop from cached JSON before the refresh, because train
            // matching compares against the current arrival name.
            localSmsTravel.forEach {
                val trainScheduleJson = it.arriveTrainScheduleJson
                if (!trainScheduleJson.isNullOrEmpty()) {
                    it.arriveTrainSchedule = TravelCenter.gson.fromJson(
                        it.arriveTrainScheduleJson,
                        SmsTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule::class.java
                    )
                }
                Log.d(TAG, "getEffectiveTravel local sms Travel ${it.travelUniqueCode()}")
            }

            val effectiveTravelQueue = PriorityQueue<SmsTravelInfo>()
            val effectiveTravel = arrayListOf<SmsTravelInfo>()

            // onSuccess fires once per record that got a server match. If the request returns
            // early (nothing to verify, no verifier), neither callback runs and effectiveTravel
            // stays empty.
            requestServerToFreshTravel(localSmsTravel, onSuccess = { smsTravelInfo ->
                val isValid =
                    smsTravelInfo.trainInfoFromServer != null || smsTravelInfo.flightInfoFromServer != null
                Log.i(
                    TAG,
                    "request server fresh travel success is valid $isValid"
                )
                if (isValid) {
                    effectiveTravel.add(smsTravelInfo)
                } else {
                    Log.i(
                        TAG,
                        "getEffectiveTravel do not receive sms trip travel"
                    )
                }
            }, onFailure = {
                effectiveTravel.clear()
                localSmsTravel.forEach {
                    // Failure path: onSuccess may already have added records before the exception,
                    // hence the clear above. Each record is rebuilt from its cached train JSON
                    // first, and only without it from the flight JSON.
                    val trainInfoJson = it.trainInfoFromServerJson
                    val flightInfoJson = it.flightNoInfoFromServerJson
                    if (!trainInfoJson.isNullOrEmpty()) {
                        it.trainInfoFromServer = TravelCenter.gson.fromJson(
                            trainInfoJson,
                            SmsTravelInfo.SmsTravelInfoFromServerTrainInfo::class.java
                        )
                    } else if (!flightInfoJson.isNullOrEmpty()) {
                        // flightNoInfoFromServerJson holds the whole flight entry, and
                        // flightInfoFromServerJson holds the single matched leg; only the leg
                        // counts toward validity below.
                        it.flightNoInfoFromServer = TravelCenter.gson.fromJson(
                            flightInfoJson,
                            SmsTravelInfo.SmsTravelInfoFromServerFlightNoInfo::class.java
                        )
                        val flightScheduleJson = it.flightInfoFromServerJson
                        if (!flightScheduleJson.isNullOrEmpty()) {
                            it.flightInfoFromServer = TravelCenter.gson.fromJson(
                                flightScheduleJson,
                                SmsTravelInfo.SmsTravelInfoFromServerFlightInfo::class.java
                            )
                        }
                    }

                    // The arrival stop is restored only for records that turned out to be trains.
                    if (it.trainInfoFromServer != null) {
                        val trainScheduleJson = it.arriveTrainScheduleJson
                        if (!trainScheduleJson.isNullOrEmpty()) {
                            it.arriveTrainSchedule = TravelCenter.gson.fromJson(
                                trainScheduleJson,
                                SmsTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule::class.java
                            )
                        }
                    }

                    // Same validity rule as onSuccess: a record with neither kind of server data
                    // is dropped. Offering to a PriorityQueue built without a comparator requires
                    // SmsTravelInfo to be Comparable.
                    if (it.trainInfoFromServer != null || it.flightInfoFromServer != null) {
                        effectiveTravelQueue.offer(it)
                    }
                }

                effectiveTravel.addAll(effectiveTravelQueue)
            })

            // Any record passed to this callback is deleted from the database.
            return travelHelper.process(effectiveTravel, airTrainTabs) {
                smsDao.delete(it)
            }
        } catch (e: Exception) {
            // Rethrowing cancellation lets the coroutine stop normally instead of returning an
            // empty list from a cancelled call.
            if (e is CancellationException) throw e
            // Any other error yields an empty list instead of propagating.
            Log.e(TAG, "getEffectiveTravel failure err msg ${e.message ?: "null"}")
            return arrayListOf()
        }
    }

    /**
     * Null or empty input yields null so callers keep their current value; otherwise the string is
     * converted with toTravelTime.
     */
    private fun formatTravelTime(time: String?): String? {
        return if (time.isNullOrEmpty()) null else time.toTravelTime()
    }

    /**
     * Refreshes a single record in place. Returns null only when the request threw. Otherwise it
     * returns the same object, matched or not, carrying whatever fields the matching updated.
     */
    suspend fun refreshTravel(travel: SmsTravelInfo): SmsTravelInfo? {
        val travelInfoList = mutableListOf(travel)
        // A separate list is passed because the refresh may remove the record from it when the
        // server reports it invalid, while travelInfoList only tracks failure.
        val requestData = mutableListOf(travel)
        requestServerToFreshTravel(requestData, onSuccess = { _ ->

        }, onFailure = {
            travelInfoList.clear()
        })

        return if (travelInfoList.isEmpty()) null else travel
    }

    /**
     * result is both input and output: matched records are updated in place, invalid ones are
     * removed from it, and the rest is written to the database. Early returns before the request
     * skip both callbacks; any exception inside the try calls onFailure.
     */
    private suspend fun requestServerToFreshTravel(
        result: MutableList<SmsTravelInfo>,
        onSuccess: ((SmsTravelInfo) -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        if (result.isEmpty()) {
            return
        }

        // Creates the shared factory on first use; the second check inside the lock stops a caller
        // that waited on the lock from replacing an instance another caller just made.
        if (VerifierFactory.instance == null) {
            synchronized(VerifierFactory::class.java) {
                if (VerifierFactory.instance == null) {
                    VerifierFactory.instance = VerifierFactory()
                }
            }
        }
        // Without a verifier no request is made, and the method returns without calling either
        // callback.
        val verify = VerifierFactory.instance!!
            .createVerifier()
            ?: return

        val request = arrayListOf<LocalTravelVerifyParams.LocalTravelVerifyParam>()

        var trainTravelCount = 0
        var flightTravelCount = 0
        result.forEach {
            val transportationNo = it.transportationNo
            val deptDate = it.deptDate
            // Records lacking a number or date are not sent, so they can never match. They still
            // stay in result and are written back by the update below.
            if (transportationNo.isNullOrEmpty() || deptDate.isNullOrEmpty()) return@forEach
            val param = LocalTravelVerifyParams.LocalTravelVerifyParam(
                it.travelType,
                transportationNo,
                deptDate,
                it.deptTime,
                it.deptName,
                it.destName,
                it.travelSource,
                it.createAction
            )
            request.add(param)
            // travelType 2 is counted as train and any other value as flight; these counts only
            // feed the log.
            if (it.travelType == 2) { //train
                trainTravelCount++
            } else {
                flightTravelCount++
            }
        }

        Log.i(
            TAG,
            "sms travel check request train travel count $trainTravelCount flight travel count $flightTravelCount"
        )

        try {

            // This return is inside the try but is not an error, so onFailure is not called.
            if (request.isEmpty()) {
                return
            }

            val token = cpInfoHolder.getAuthorizedToken()
            val context = TravelCenter.context()
            // The device id is read from ANDROID_ID once and kept in DeviceIdHolder. Without a
            // context it stays empty and the request carries it empty.
            if (DeviceIdHolder.deviceId.isEmpty() && context != null) {
                synchronized(DeviceIdHolder.deviceId) {
                    if (DeviceIdHolder.deviceId.isEmpty()) {
                        DeviceIdHolder.deviceId =
                            Settings.Secure.getString(
                                context.contentResolver,
                                Settings.Secure.ANDROID_ID
                            ) ?: ""
                    }
                }
            }

            val params =
                LocalTravelVerifyParams(token, DeviceIdHolder.deviceId, request)
            // Any exception from this call or from the matching below reaches the catch at the
            // end, which calls onFailure.
            val response = verify.verify(LocalTravelVerifyInfo(params))

            val trainInfoList = response.trainInfos
            val flightInfoList = response.flightInfos

            if (trainInfoList.isNullOrEmpty() && flightInfoList.isNullOrEmpty()) {
                Log.e(
                    TAG,
                    "sms travel check result is empty !"
                )
            } else {
                // -1 in the log marks a list the response left null, as opposed to 0 for an empty
                // one.
                Log.i(
                    TAG,
                    "sms travel check result response trainInfo size ${trainInfoList?.size ?: -1} flightInfo size ${flightInfoList?.size ?: -1}"
                )
            }

            // Each server train is matched to local records with the same number and departure
            // date. Inside the inner forEach, return@forEach moves on to the next local record,
            // while return@matchTravel ends the search for this train.
            trainInfoList?.let {
                it.forEach { trainInfo ->
                    val transportationNo = trainInfo.number ?: ""
                    val deptDate = trainInfo.date ?: ""
                    if (transportationNo.isEmpty() || deptDate.isEmpty()) return@forEach
                    // stops at the first local travel that matches this train
                    run matchTravel@{
                        result.forEach {
                            val oldNo = it.transportationNo
                            val oldDate = it.deptDate
                            val schedule = trainInfo.trainScheduleList

                            Log.i(
                                TAG,
                                "sms train travel check response trainInfo actionUrl ${trainInfo.actionUrl}"
                            )

                            if (oldNo == transportationNo && oldDate == deptDate) {
                                // An empty station list clears any schedule stored on the record,
                                // and the record is not reported as a success.
                                if (schedule.isNullOrEmpty()) {
                                    it.arriveTrainScheduleJson = null
                                    it.arriveTrainSchedule = null
                                    it.deptTrainSchedule = null
                                    Log.e(
                                        TAG,
                                        "arriveTrainSchedule is null or empty"
                                    )
                                    return@forEach
                                }

                                // First locate the departure stop by station name; a name hit also
                                // copies that stop's start time onto the record when it has one.
                                var index = -1
                                for (i in schedule.indices) {
                                    val trainSchedule = schedule[i]
                                    val name = trainSchedule.name
                                    if (!name.isNullOrEmpty() && name == it.deptName) {
                                        Log.i(TAG, "sms train travel dept name match")
                                        if (!trainSchedule.startTime.isNullOrEmpty()) {
                                            it.deptTime = trainSchedule.startTime
                                        }
                                        it.deptTrainSchedule = trainSchedule
                                        index = i
                                        break
                                    }
                                }

                                val isDeptNameMatch = index != -1
                                var isDeptTimeMatch = false
                                // Fallback: locate the departure stop by matching start time, and
                                // take the station name from that stop.
                                if (!isDeptNameMatch) {
                                    for (i in schedule.indices) {
                                        val trainSchedule = schedule[i]
                                        val tripStartTime = trainSchedule.startTime
                                        if (!tripStartTime.isNullOrEmpty() && tripStartTime == it.deptTime) {
                                            Log.i(TAG, "sms train travel dept time match")
                                            val name = trainSchedule.name
                                            if (!name.isNullOrEmpty()) {
                                                it.deptName = name
                                            }
                                            it.deptTrainSchedule = trainSchedule
                                            isDeptTimeMatch = true
                                            index = i
                                            break
                                        }
                                    }
                                }

                                Log.i(
                                    TAG,
                                    "sms train travel isDeptNameMatch $isDeptNameMatch isDeptTimeMatch $isDeptTimeMatch"
                                )

                                // Keeps only the stops after the departure. For example, stops [A,
                                // B, C] with departure B at index 1 give [C], and a single
                                // remaining stop is taken as the arrival. schedule still refers to
                                // the full list; the trimmed list is what gets serialized with
                                // trainInfo below.
                                if (index >= 0) {
                                    val subTrainScheduleList = schedule.subList(
                                        index + 1,
                                        schedule.size
                                    )
                                    trainInfo.trainScheduleList =
                                        subTrainScheduleList
                                    if (subTrainScheduleList.size == 1) {
                                        it.arriveTrainSchedule = subTrainScheduleList[0]
                                    }
                                }

                                // Both flags are false only when index is -1, so this branch runs
                                // exactly when a departure stop was found.
                                if (isDeptNameMatch || isDeptTimeMatch) {
                                    it.trainInfoFromServer = trainInfo
                                    it.flightInfoFromServer = null
                                    // Train data replaces any flight data. The object and its JSON
                                    // copy are kept in step, so the failure path in
                                    // getEffectiveTravel can rebuild them.
                                    it.trainInfoFromServerJson =
                                        TravelCenter.jsonConverter()
                                            .toJson(trainInfo)
                                    it.flightInfoFromServerJson = null

                                    val arriveTrainSchedule = it.arriveTrainSchedule
                                    // Searches the full station list, skipping the first stop, for
                                    // the station named like the current arrival, whether that
                                    // came from cached JSON or from the single remaining stop. A
                                    // hit stores that entry and its JSON; otherwise
                                    // arriveTrainScheduleJson keeps its earlier value.
                                    for (i in 1 until schedule.size) {
                                        val trainSchedule = schedule[i]
                                        val name = trainSchedule.name ?: ""
                                        if (name.isNotEmpty() && name == arriveTrainSchedule?.name) {
                                            it.arriveTrainScheduleJson =
                                                TravelCenter.jsonConverter()
                                                    .toJson(trainSchedule)
                                            it.arriveTrainSchedule = trainSchedule
                                            break
                                        }
                                    }

                                    onSuccess?.invoke(it)
                                    return@matchTravel
                                }

                                // No departure stop was found, so the search tries the next local
                                // record with the same number and date.
                                return@forEach
                            }
                        }
                    }
                }
            }

            // Flights are matched through a map keyed by departure date followed by flight number.
            // Only records with travelType 1 are included, and a later record with the same key
            // replaces an earlier one.
            flightInfoList?.let {
                val map = mutableMapOf<String, SmsTravelInfo>()
                result.forEach {
                    if (it.travelType == 1) {
                        map[it.deptDate + it.transportationNo] = it
                    }
                }
                it.forEach {
                    val scheduleList = it.flightScheduleList
                    val transportationNo = it.number ?: ""
                    val deptDate = it.date ?: ""
                    val mapValue = map[deptDate + transportationNo]
                    if (mapValue != null) {
                        // A flight without legs leaves the record untouched.
                        if (scheduleList.isNullOrEmpty()) {
                            return@forEach
                        }

                        // The whole flight entry is cached as JSON even if no leg is matched
                        // below.
                        mapValue.flightNoInfoFromServerJson =
                            TravelCenter.jsonConverter()
                                .toJson(it)

                        var flightInfo: SmsTravelInfo.SmsTravelInfoFromServerFlightInfo? = null

                        var isDepMatch = false
                        var isArrMatch = false
                        // A single leg is taken as is, and the record's departure time and both
                        // station names are overwritten from it.
                        if (scheduleList.size == 1) {
                            flightInfo = scheduleList[0]
                            formatTravelTime(flightInfo.depPlanTime)?.let {
                                mapValue.deptTime = it
                            }
                            mapValue.deptName = flightInfo.depAirport
                            mapValue.destName = flightInfo.arrAirport
                        } else {
                            // Each leg is tested in order. Departure matches when the record's
                            // departure name contains the leg's departure city, or else when the
                            // SMS text contains the departure airport; arrival is tested the same
                            // way against the destination name and the arrival airport. For
                            // example, destName "CityA East" containing arrCityName "CityA" is an
                            // arrival match.
                            for (i in scheduleList.indices) {
                                flightInfo = scheduleList[i]
                                val planDepTime = flightInfo.depPlanTime
                                val travelDepTime = formatTravelTime(planDepTime)

                                val depCityName = flightInfo.depCityName
                                val isDepCityMatch =
                                    !depCityName.isNullOrEmpty() && mapValue.deptName?.contains(
                                        depCityName
                                    ) == true
                                Log.i(
                                    TAG,
                                    "requestServerToFreshTravel flightInfo isDepCityMatch $isDepCityMatch"
                                )
                                if (isDepCityMatch) {
                                    mapValue.deptName = flightInfo.depAirport
                                    isDepMatch = true
                                    // A null formatted time leaves the record's departure time in
                                    // place; the same holds in the airport branch.
                                    if (travelDepTime != null) {
                                        mapValue.deptTime = travelDepTime
                                    }
                                } else {
                                    val depAirport = flightInfo.depAirport
                                    val isDepAirportMath =
                                        !depAirport.isNullOrEmpty() && mapValue.travelMessageContent?.contains(
                                            depAirport
                                        ) == true
                                    Log.i(
                                        TAG,
                                        "requestServerToFreshTravel flightInfo isDepAirportMatch $isDepAirportMath"
                                    )
                                    if (isDepAirportMath) {
                                        if (travelDepTime != null) {
                                            mapValue.deptTime = travelDepTime
                                        }
                                        mapValue.deptName = flightInfo.depAirport
                                    }
                                    // The flag is reassigned on every leg, so only the current
                                    // leg's result counts.
                                    isDepMatch = isDepAirportMath
                                }

                                val arrCityName = flightInfo.arrCityName
                                val isArrCityMatch =
                                    !arrCityName.isNullOrEmpty() && mapValue.destName?.contains(
                                        arrCityName
                                    ) == true
                                Log.i(
                                    TAG,
                                    "requestServerToFreshTravel flightInfo isArrCityMatch $isArrCityMatch"
                                )

                                if (isArrCityMatch) {
                                    mapValue.destName = flightInfo.arrAirport
                                    isArrMatch = true
                                } else {
                                    val arrAirport = flightInfo.arrAirport
                                    val isArrAirportMath =
                                        !arrAirport.isNullOrEmpty() && mapValue.travelMessageContent?.contains(
                                            arrAirport
                                        ) == true
                                    Log.i(
                                        TAG,
                                        "requestServerToFreshTravel flightInfo isArrAirportMath $isArrAirportMath"
                                    )
                                    if (isArrAirportMath) {
                                        mapValue.destName = flightInfo.arrAirport
                                    }
                                    isArrMatch = isArrAirportMath
                                }

                                Log.i(
                                    TAG,
                                    "requestServerToFreshTravel isDepMatch $isDepMatch isArrMath $isArrMatch"
                                )

                                // The first leg matching both ends wins, and flightInfo still
                                // points at it after the break.
                                if (isDepMatch && isArrMatch) {
                                    break
                                }
                            }
                            // no schedule matched both departure and arrival
                            if (!isDepMatch || !isArrMatch) {
                                flightInfo = null
                            }
                        }

                        // Flight data replaces any train data, with the object and its JSON kept
                        // together as on the train path.
                        if (flightInfo != null) {
                            mapValue.apply {
                                this.flightInfoFromServer = flightInfo
                                this.trainInfoFromServer = null
                                this.flightInfoFromServerJson =
                                    TravelCenter.jsonConverter()
                                        .toJson(flightInfo)
                                this.trainInfoFromServerJson = null
                            }

                            onSuccess?.invoke(mapValue)
                        }
                    }
                }
            }

            // A record is dropped when its type, number and date all equal those of an invalid
            // entry. Removing it from result also removes it from the caller's list; it is then
            // deleted from the database.
            val invalidTravel = arrayListOf<SmsTravelInfo>()
            response.invalidInfos?.forEach { invalidInfo ->
                result.forEach {
                    if (it.travelType == invalidInfo.type && it.transportationNo == invalidInfo.number && it.deptDate == invalidInfo.date) {
                        invalidTravel.add(it)
                    }
                }
            }
            invalidTravel.forEach {
                result.remove(it)
            }

            Log.i(
                TAG,
                "requestServerToFreshTravel success save to db"
            )

            // Writes every remaining record, matched or not, with the fields updated above.
            smsDao.update(result)
            Log.i(
                TAG,
                "requestServerToFreshTravel should delete size ${invalidTravel.size}"
            )
            smsDao.delete(invalidTravel)
        } catch (e: Exception) {
            // Any failure, including in the database writes, reports through onFailure; callbacks
            // already fired for earlier matches are not undone.
            Log.e(
                TAG,
                "requestServerToFreshTravel failure err msg ${e.message ?: "null"}"
            )
            onFailure?.invoke()
        }
    }

    /**
     * Inserts without verification; the record is only checked when a later refresh includes it.
     */
    fun saveTravel(travel: SmsTravelInfo) {
        smsDao.insert(travel)
    }

    companion object {
        private const val TAG = "travelService_SmsTravelDataManager"
    }
}
