/*
 * Wraps one set of recommendation parameters as a single signal value.
 */
package com.miui.personalassistant.picker.bean

data class AbroadServiceRecommendSignal(
    val info: AbroadServiceRecommendParams
)
