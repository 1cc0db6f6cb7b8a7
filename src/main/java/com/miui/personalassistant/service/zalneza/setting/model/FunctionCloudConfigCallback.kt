/*
 * Handles the result of a cloud config request. The JSON string is parsed into
 * FunctionCloudConfigData, and its cloud list replaces the shared
 * FunctionCloudConfigRepository.functionConfigs list, while errors are only logged. A static
 * helper reports repeated subscription of a consumer class to RxJava's global error handler.
 */
package com.miui.personalassistant.service.zalneza.setting.model

import cloud.torranor.FunctionCloudConfigRepository
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.service.zalneza.setting.entity.FunctionCloudConfigData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.JsonUtils
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.exceptions.ProtocolViolationException

class FunctionCloudConfigCallback : DataCallback<Any> {
    /**
     * Called when the item is successfully received.
     */
    override fun onSuccess(data: Any) {
        // The cast throws ClassCastException for any payload that is not a String.
        val jsonData = data as String
        AppLog.info(TAG, "asyncCloudConfigByName success,data=$jsonData")
        val functionCloudConfigData = JsonUtils.gson.fromJson(jsonData, FunctionCloudConfigData::class.java)
        // Gson returns null for empty JSON input, which leaves the repository unchanged.
        if (functionCloudConfigData != null) {
            AppLog.info(TAG, "setCloudConfig")
            FunctionCloudConfigRepository.functionConfigs.apply {
                // An empty cloudList keeps the previous configs, so clear and addAll only ever run
                // as a pair.
                if (functionCloudConfigData.cloudList.isNotEmpty()) {
                    clear()
                    addAll(functionCloudConfigData.cloudList)
                }
            }
        }
    }

    /**
     *  Called when there were errors getting the item.
     *  @param error The error associated with the callback
     */
    override fun onError(error: CallbackError) {
        // Only the debug message is logged, and the shared config list is left as it was.
        AppLog.error(TAG, "asyncCloudConfigByName error=${error.debugMsg}")
    }

    companion object {
        private const val TAG = "RecommendationViewModel"

        /**
         * Reports that an instance of [consumerClass] was subscribed more than once.
         */
        @JvmStatic
        fun reportMultipleSubscription(consumerClass: Class<*>) {
            val name = consumerClass.name
            // The exception is handed to RxJavaPlugins.onError rather than thrown here, so any
            // handler installed there decides what happens.
            RxJavaPlugins.onError(
                ProtocolViolationException(
                    "It is not allowed to subscribe with a(n) " + name +
                        " multiple times. Please create a fresh instance of " + name +
                        " and subscribe that to the target source instead."
                )
            )
        }
    }
}
