/*
 * Builds a fallback CountLimitResponse from fixed numbers chosen by device level. The limit set
 * and the warning set both read the level through a getter that queries it once. Each set then
 * takes its prompt string from the application's resources.
 */
package com.miui.personalassistant.picker.repository.response

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.repository.response.CountLimitResponse.CountLimitInfo
import com.miui.personalassistant.utils.DeviceUtil2

object DefaultResponseFactory {
    /**
     * -1 means the level has not been read yet; the getter replaces it on first use.
     */
    private var sDeviceLevel = -1
    private fun createDefaultLimitInfo(): CountLimitInfo {
        val countLimitInfo = CountLimitInfo()
        // Level 3 gets the larger caps, for example a total of 30 against 25. Every other level
        // value takes the else branch.
        if (deviceLevel == 3) {
            countLimitInfo.independentWidgetNum = 12 // 独立卡的数量限制
            countLimitInfo.nonIndependentWidgetNum = 30 // 非独立卡的数量限制
            countLimitInfo.mamlNum = 30
            countLimitInfo.totalNum = 30
        } else {
            countLimitInfo.independentWidgetNum = 8 // 独立卡的数量限制
            countLimitInfo.nonIndependentWidgetNum = 25 // 非独立卡的数量限制
            countLimitInfo.mamlNum = 25
            countLimitInfo.totalNum = 25
        }
        countLimitInfo.content =
            getStringResource(R.string.pa_picker_tips_count_limit_forbidden)
        return countLimitInfo
    }

    private fun createDefaultWarnInfo(): CountLimitInfo {
        val countLimitInfo = CountLimitInfo()
        // Warning caps stay below the limit caps for the same level: a total of 20 against 30 at
        // level 3, and 15 against 25 otherwise.
        if (deviceLevel == 3) {
            countLimitInfo.independentWidgetNum = 8 // 独立卡的数量限制
            countLimitInfo.nonIndependentWidgetNum = 20 // 非独立卡的数量限制
            countLimitInfo.mamlNum = 20
            countLimitInfo.totalNum = 20
        } else {
            countLimitInfo.independentWidgetNum = 6 // 独立卡的数量限制
            countLimitInfo.nonIndependentWidgetNum = 15 // 非独立卡的数量限制
            countLimitInfo.mamlNum = 15
            countLimitInfo.totalNum = 15
        }
        countLimitInfo.content =
            getStringResource(R.string.pa_picker_toast_count_limit_warning)
        return countLimitInfo
    }

    private val deviceLevel: Int
        /**
         * 获取设备等级
         */
        get() {
            if (sDeviceLevel == -1) {
                sDeviceLevel = DeviceUtil2.getDeviceLevel()
            }
            return sDeviceLevel
        }

    private fun getStringResource(resId: Int): String {
        // Yields an empty string when the application instance is null, so the prompt text can be
        // blank.
        return PAApplication.sInstance?.getString(resId) ?: ""
    }

    fun createDefaultResponse(): CountLimitResponse {
        val response = CountLimitResponse()
        // Each call returns a new response with new info objects, so callers may change them
        // freely.
        response.numLimitInfo = createDefaultLimitInfo()
        response.numWarnInfo = createDefaultWarnInfo()
        return response
    }
}
