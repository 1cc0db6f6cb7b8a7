/*
 * Requests travel source data and predicted portrait data as two flows, merges their latest values
 * into one TravelResult, and on success replaces the stored car records with the car list from the
 * response. The work runs in AppCoroutineScopes.ioScope. Failures are either mapped to an error
 * result or caught and logged, so the caller gets no return value.
 */
package com.miui.personalassistant.service.zalneza.setting.model

import logging.ExceptionLogger
import com.miui.personalassistant.network.zalneza.customCatch
import com.miui.personalassistant.network.zalneza.getMultiUserInfo
import com.miui.personalassistant.network.zalneza.getUserPortraitData
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.travel.entity.CarData
import com.miui.personalassistant.service.zalneza.travel.entity.TravelInfoWrapper
import com.miui.personalassistant.service.zalneza.travel.entity.TravelResult
import com.miui.personalassistant.utils.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import logging.AiRecoLog

class RecommendFragmentViewModel : BaseViewModel() {

    private val tag: String = "RecommendFragmentViewModel"

    /**
     * The keys are sent as one comma-separated string, not as a list.
     */
    private val travelSourceKeys =
        "family_address,company_address,trip_information,car"

    private val predictedSourceKeys =
        "common_commute_mode_server_predicted,frequent_location_address_local_predicted"

    fun getTravelData() {
        AppLog.info(tag, "getTravelData()")
        AppCoroutineScopes.ioScope.launch {
            val cachedFlow = getUserPortraitData(predictedSourceKeys)
            // combine pairs the latest value of each flow and emits again whenever either one
            // emits. A result counts as success only when both statuses are 200; any other pair,
            // such as 200 and 500, becomes an error result with a null wrapper and status 0.
            getMultiUserInfo(travelSourceKeys).combine(cachedFlow) { result, cached ->
                if (result.status == 200 && cached.status == 200) {
                    TravelResult(
                        TravelInfoWrapper(
                            result.data,
                            cached.data
                        ),
                        cached.status,
                        "success"
                    )
                } else {
                    TravelResult(
                        null,
                        0,
                        "error"
                    )
                }
            }.flowOn(Dispatchers.IO).customCatch().catch { e ->
                ExceptionLogger.log("error ", e.message, tag)
            }.collect { result ->
                if (result.msg == "success") {
                    // Only the car list is saved. If the wrapper, travelInformation or car is
                    // null, the database is left unchanged.
                    result.travelInfoWrapper?.travelInformation?.car?.let { carInfo ->
                        AppLog.debug(tag, " carInfo: $carInfo")
                        // Deleting everything before inserting means the table holds only the
                        // latest list; an empty list leaves it empty.
                        AppDatabase.getInstance().getCarDataDao().apply {
                            deleteAll()
                            insertAll(carInfo.toMutableList<CarData?>())
                        }
                    }
                } else {
                    AppLog.info(
                        tag,
                        "error ${result}.msg"
                    )
                }
                AppLog.debug(
                    tag,
                    "getTravelData result = $result"
                )
            }
        }
    }
}
