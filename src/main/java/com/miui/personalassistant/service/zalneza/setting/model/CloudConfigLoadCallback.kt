/*
 * Parses the cloud config JSON string into FunctionCloudConfigData and, when it holds items,
 * replaces the contents of the shared FunctionCloudConfigChecker.configItems list in place; errors
 * are only logged.
 */
package com.miui.personalassistant.service.zalneza.setting.model

import zalneza.config.FunctionCloudConfigChecker
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.service.zalneza.setting.entity.FunctionCloudConfigData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.JsonUtils

class CloudConfigLoadCallback : DataCallback<Any?> {

    override fun onError(error: CallbackError) {
        AppLog.error(
            "RecommendationViewModel",
            "asyncCloudConfigByName error=${error.debugMsg}"
        )
    }

    override fun onSuccess(data: Any?) {
        // Data must be a non-null String, since a null or any other type makes this cast throw;
        // after it, data is smart-cast to String for the rest of the method.
        data as String
        AppLog.info("RecommendationViewModel", "asyncCloudConfigByName success,data=$data")
        val itemList = JsonUtils.gson.fromJson(data, FunctionCloudConfigData::class.java)
        // Gson can return null, for example for empty input, and in that case the cached items are
        // left unchanged.
        itemList?.let {
            AppLog.info("RecommendationViewModel", "setCloudConfig")
            val oldList = FunctionCloudConfigChecker.configItems;
            val newList = it.cloudList;
            // Only replace the cached items when the cloud sent a non-empty list
            if (newList.isNotEmpty()) {
                // The existing list object is cleared and refilled rather than replaced, so
                // anything holding that same list sees the new items.
                oldList.clear()
                oldList.addAll(newList)
            }
        }
    }
}
