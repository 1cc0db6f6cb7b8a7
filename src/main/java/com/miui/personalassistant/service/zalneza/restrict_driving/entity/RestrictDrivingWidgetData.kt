/*
 * Mutable restrict-driving widget state; every field has a default, so a no-argument constructor
 * also exists.
 */
package com.miui.personalassistant.service.zalneza.restrict_driving.entity

import androidx.annotation.Keep

@Keep
data class RestrictDrivingWidgetData(
    var instanceId: String = "",
    var title: String = "",
    var subTitle: String = "",
    var restrictNum: String = "",
    var query: String = "",
    var isOddOrEvenRestrict: Boolean = false,
)
