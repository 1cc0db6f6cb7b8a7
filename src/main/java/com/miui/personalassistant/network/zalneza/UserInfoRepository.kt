/*
 * Wraps UserPortraitApi calls in cold Flows. Each function runs its suspend request only when
 * collected, passes the account name and OAID, and emits either the raw response or a mapped
 * result. A null identifier falls back to an empty string, except in saveAttendanceData, which
 * passes nulls through. customCatch and catchUserInfoErrors both print the upstream exception and
 * swallow it, so the collector sees plain completion instead of an error.
 */
package com.miui.personalassistant.network.zalneza

import com.miui.personalassistant.service.zalneza.dorvovex.comm.NetConstants
import android.util.Log
import com.google.gson.JsonObject
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.XiaomiAccountUtil
import com.miui.personalassistant.service.zalneza.attendance.entity.WorkAttendanceInfo
import com.miui.personalassistant.service.zalneza.schedule.entity.IOTResult
import com.miui.personalassistant.service.zalneza.travel.entity.TravelData
import com.miui.personalassistant.service.zalneza.travel.entity.TravelPredictedData
import com.miui.personalassistant.utils.IdentifierHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network2.UserPortraitApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Created once when this file's top-level properties are initialised, and shared by every request
 * function below.
 */
@JvmField
val service = ApiClientFactory.createService<UserPortraitApi>(UserPortraitApi::class.java, NetConstants.getBaseUrl())

fun <T> Flow<T>.customCatch(): Flow<T> {
    return this.catch(customCatchHandler())
}

public fun <T> Flow<T>.catchUserInfoErrors(): Flow<T> = catch { e -> e.printStackTrace() }

private fun <T> customCatchHandler(): suspend FlowCollector<T>.(Throwable) -> Unit = {
    it.printStackTrace()
}

fun getMultiUserInfo(key: String): Flow<TravelData> = flow {
    DebugLog.logDebug("getMultiUserInfo", "category=$key")
    val response = service.queryUserData(IdentifierHelper.getOaid(PAApplication.instance) ?: "", key)
    DebugLog.logDebug("getMultiUserInfo", "getMultiUserInfo response=$response")
    // The whole response is emitted: callers check its status themselves.
    emit(response)
}

fun getUserPortraitData(key: String): Flow<TravelPredictedData> = flow {
    val response = service.queryDorvovexData(XiaomiAccountUtil.getXiaomiAccountName(PAApplication.instance)?: "", IdentifierHelper.getOaid(PAApplication.instance) ?: "", key)
    if (DebugLog.debugEnabled) {
        Log.i("ZalneZa_UserInfoRepository", "getUserPortraitData data=${response.data}")
    }
    emit(response)
}

fun updateMedicineData(
    recordKey: Int,
    recordVal: Long,
    ids: String
): Flow<RequestResult> = flow {
    val response = service.recordDrug(
        XiaomiAccountUtil.getXiaomiAccountName(PAApplication.instance) ?: "",
        IdentifierHelper.getOaid(PAApplication.instance) ?: "", recordVal, ids, recordKey)
    if (DebugLog.debugEnabled) {
        Log.i("ZalneZa_UserInfoRepository", "updateMedicineData data=${response.data}")
    }
    // Status 200 or 1 counts as success, and -1 means the user must sign in. Any other status is a
    // failure; for example, 500 emits FAIL.
    val value = when {
        response.status == 200 || response.status == 1 -> {
            RequestResult.SUCCESS
        }

        response.status == -1 -> {
            RequestResult.FAIL_NEED_LOGIN
        }

        else -> {
            RequestResult.FAIL
        }
    }
    emit(value)
}

public fun executeIotAction(buttonId: String): Flow<IOTResult> = flow {
    val response = service.executeIotAction(IdentifierHelper.getOaid(PAApplication.instance) ?: "", buttonId)
    DebugLog.logDebug("ZalneZa_UserInfoRepository", "executeIOTAction data = $response")
    // An empty body emits nothing.
    response?.let { emit(it) }
}

fun saveAttendanceData(workId: String, timeExt: String): Flow<BaseResponse<Boolean>> = flow {
    // Unlike the other calls, the account name and OAID are passed as returned, which may be null.
    val response = service.recordWorkAttendance(
        XiaomiAccountUtil.getXiaomiAccountName(PAApplication.instance),
        IdentifierHelper.getOaid(PAApplication.instance),
        WorkAttendanceInfo(workId, timeExt)
    )
    if (DebugLog.debugEnabled) {
        Log.i("ZalneZa_UserInfoRepository", "saveAttendanceData data=${response.data}")
    }
    emit(response)
}
