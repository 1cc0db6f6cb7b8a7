/*
 * Request body for the should-recommend check, carrying fixed lists of supported card types and
 * styles.
 */
package com.miui.personalassistant.picker.business.recommend

class ShouldRecommendParams {
    val info = ShouldShowRecommendInfo()

    class ShouldShowRecommendInfo {
        val supportCardtypes: List<Int> = SUPPORT_CARD_TYPES
        val supportCardStyles: List<Int> = SUPPORT_CARD_STYLES
    }

}
