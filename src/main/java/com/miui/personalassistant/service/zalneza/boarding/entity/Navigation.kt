/*
 * Immutable navigation record whose every field but duration, defaulting to zero, must be given,
 * even when null.
 */
package com.miui.personalassistant.service.zalneza.boarding.entity

import androidx.annotation.Keep

@Keep
data class Navigation(
    val duration: Long = 0,
    val action: String?,
    val recommendSelectKey: String?,
    val recommendSelectValue: String?,
    val intent: String?,
    val alternativeValue: AlternativeValue?
)
