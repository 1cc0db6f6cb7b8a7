package com.miui.personalassistant.network.zalneza

import app.oauth.ApiEnvironment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network2.UserPortraitApi

@JvmField
val service = ApiClientFactory.createService<UserPortraitApi>(UserPortraitApi::class.java, ApiEnvironment.getBaseUrl())

/**
 * Logs and swallows upstream errors; the flow then completes without emitting.
 */
public fun <T> Flow<T>.catchUserInfoErrors(): Flow<T> = catch { e -> e.printStackTrace() }

/**
 * Cold flow: the request runs only when collected, once per collection.
 */
public fun executeIotAction(buttonId: String) = flow {
  emit(service.executeIOTAction(buttonId))
}

public fun getMultiUserInfo(key: String) = flow {
  emit(service.getMultiUserInfo(key))
}

public fun getUserPortraitData(key: String) = flow {
  emit(service.getUserPortraitData(key))
}

public fun saveAttendanceData(
  workId: String,
  request: String,
) = flow {
  emit(service.saveAttendanceData(workId, request))
}

public fun updateMedicineData(
  infoClassId: Int,
  infoId: Long,
  ids: String,
) = flow {
  // The service receives infoId, ids, then infoClassId, unlike this function's parameter order.
  emit(service.updateMedicineData(infoId, ids, infoClassId))
}
