/*
 * Immutable holder for a detail page's title, target widget unique code and package, compared by
 * value.
 */
package com.miui.personalassistant.picker.business.detail.utils

data class PickerDetailIntentParamsHolder(
    val mDetailTitle: String,
    val mTargetWidgetUniqueCode: com.miui.personalassistant.picker.business.detail.utils.PickerDetailTargetWidgetUniqueCode,
    val mPackage: String
)
