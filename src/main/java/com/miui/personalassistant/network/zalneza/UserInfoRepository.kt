package com.miui.personalassistant.network.zalneza

import aiservice.MemoryApi
import com.miui.personalassistant.service.zalneza.dorvovex.comm.NetConstants
import android.util.Log
import com.google.gson.JsonObject
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.XiaomiAccountUtil
import assistant.providers.ServerEnvironment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network2.UserPortraitApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Created once, when this file's top-level members are first used.
 */
val api: MemoryApi = ZalneZaServiceFactory.createService(MemoryApi::class.java, ServerEnvironment.getBaseUrl())

@JvmField
val service = ApiClientFactory.createService<UserPortraitApi>(UserPortraitApi::class.java, NetConstants.getBaseUrl())

/**
 * Upstream exceptions are printed and swallowed. The flow then completes without emitting, so
 * collectors must cope with receiving nothing.
 */
fun <T> Flow<T>.customCatch(): Flow<T> {
    return this.catch(customCatchHandler())
}

/**
 * Logs and swallows upstream errors; the flow then completes without emitting.
 */
public fun <T> Flow<T>.catchUserInfoErrors(): Flow<T> = catch { e -> e.printStackTrace() }

private fun <T> customCatchHandler(): suspend FlowCollector<T>.(Throwable) -> Unit = {
    it.printStackTrace()
}

/**
 * Flows are cold: each collection sends a new request.
 */
fun getMultiUserInfo(key: String): Flow<MultiUserInfo?> = flow {
    DebugLog.logDebug("getMultiUserInfo", "category=$key")
    val response = api.getMultiUserInfo(key).body()
    DebugLog.logDebug("getMultiUserInfo", "getMultiUserInfo response=$response")
    // Both 200 and 1 count as success; any other code or a null body emits null.
    if (response?.code == 200 || response?.code == 1) {
        emit(response.data)
    } else {
        emit(null)
    }
}

fun getUserPortraitData(key: String): Flow<PortraitData?> = flow {
    // A missing user id is sent as an empty string, and data is emitted whatever the response
    // code.
    val response = api.getUserPortraitData(key, XiaomiAccountUtil.getUserId(PAApplication.instance)?: "").body()
    if (DebugLog.debugEnabled) {
        Log.i("ZalneZa_UserInfoRepository", "getUserPortraitData data=${response?.data}")
    }
    emit(response?.data)
}

fun updateMedicineData(
    recordKey: Int,
    recordVal: Long,
    ids: String
): Flow<RequestResult> = flow {
    val body: RequestBody = JsonObject().apply {
        addProperty("recordKey", recordKey)
        addProperty("recordVal", recordVal)
        addProperty("timeExt", ids)
    }.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
    val response = api.updateMedicineData(body).body()
    if (DebugLog.debugEnabled) {
        Log.i("ZalneZa_UserInfoRepository", "updateMedicineData data=${response?.data}")
    }
    // -1 means the user must log in; a null body falls through to FAIL.
    val value = when {
        response?.code == 200 || response?.code == 1 -> {
            RequestResult.SUCCESS
        }

        response?.code == -1 -> {
            RequestResult.FAIL_NEED_LOGIN
        }

        else -> {
            RequestResult.FAIL
        }
    }
    emit(value)
}

/**
 * Cold flow: the request runs only when collected, once per collection.
 */
public fun executeIotAction(buttonId: String) = flow {
  emit(service.executeIOTAction(buttonId))
}

fun executeIOTAction(buttonId: String): Flow<IOTActionResult?> = flow {
    val response =
        api.executeIOTAction(
            JsonObject().apply {
                addProperty("btn_id", buttonId)
            }.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        ).body()
    DebugLog.logDebug("ZalneZa_UserInfoRepository", "executeIOTAction data = ${response?.data}")
    emit((response?.data))
}

fun saveAttendanceData(workId: String, timeExt: String): Flow<AttendanceData?> = flow {
    val body: RequestBody = JsonObject().apply {
        // workId is sent under the key work_time.
        addProperty("work_time", workId)
        addProperty("timeExt",timeExt)
    }.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
    val response = api.saveAttendanceData(body).body()
    if (DebugLog.debugEnabled) {
        Log.i("ZalneZa_UserInfoRepository", "saveAttendanceData data=${response?.data}")
    }
    emit(response?.data)
}
