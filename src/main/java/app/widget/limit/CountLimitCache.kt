/*
 * Reads the cached limit policy by parsing the JSON stored under picker_count_limit_config into a
 * CountLimitResponse; an empty or unparsable value yields null.
 */
package app.widget.limit

import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.PreferenceUtils

/**
 * 限制策略的本地缓存
 */
class CountLimitCache {
    companion object {

        @JvmField
        val TAG: String = "d"

        /**
         * 从Cache获取
         */
        @JvmStatic
        fun getCachedLimitConfig(): CountLimitResponse? {
            val countLimitConfig: String? = PreferenceUtils.preferences.getString("picker_count_limit_config")
            AppLogger.logDebug(TAG, "cached limit config: " + countLimitConfig)
            if (TextUtils.isEmpty(countLimitConfig)) return null
            return try {
                JsonUtils.gson.fromJson(
                    countLimitConfig,
                    CountLimitResponse::class.java
                )
            } catch (e: Exception) {
                Log.e(TAG, "getCountLimitConfigFromCache failed", e)
                null
            }
        }
    }
}
