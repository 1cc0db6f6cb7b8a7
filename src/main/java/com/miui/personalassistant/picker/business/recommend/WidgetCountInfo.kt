/*
 * Four mutable counts, each defaulting to zero; totalCount is not computed from the other three.
 */
package com.miui.personalassistant.picker.business.recommend

data class WidgetCountInfo(
    var ipCount: Int = 0,
    var nipCount: Int = 0,
    var mamlCount: Int = 0,
    var totalCount: Int = 0,
)
