/*
 * Wraps a non-null list of AppRes entries; @Keep protects it from shrinking.
 */
package com.miui.personalassistant.service.zalneza.boarding.entity

import androidx.annotation.Keep

@Keep
data class RecommendApp(
    val apps: List<AppRes>
)
