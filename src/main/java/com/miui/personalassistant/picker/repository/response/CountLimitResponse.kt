/*
 * Holds two sets of card count thresholds, each with per-kind caps, a total cap and a prompt text.
 * DefaultResponseFactory fills numLimitInfo with the forbidden text and numWarnInfo with the
 * warning text.
 */
package com.miui.personalassistant.picker.repository.response

class CountLimitResponse {
    /**
     * Either set may be null. The factory's warning numbers sit below its limit numbers.
     */
    var numWarnInfo: CountLimitInfo? = null
    var numLimitInfo: CountLimitInfo? = null

    class CountLimitInfo {
        var independentWidgetNum: Int = 0 // 独立卡的数量限制
        var nonIndependentWidgetNum: Int = 0 // 非独立卡的数量限制
        var mamlNum: Int = 0 // maml卡的数量限制
        var totalNum: Int = 0 // 总卡片的数量限制
        var content: String = "" // 提示文案

        override fun toString(): String {
            return "CountLimitInfo(independentWidgetNum=$independentWidgetNum, nonIndependentWidgetNum=$nonIndependentWidgetNum, mamlNum=$mamlNum, totalNum=$totalNum, content='$content')"
        }
    }

    override fun toString(): String {
        return "CountLimitResponse(numWarnInfo=${numWarnInfo?.toString()}, numLimitInfo=${numLimitInfo?.toString()})"
    }
}
