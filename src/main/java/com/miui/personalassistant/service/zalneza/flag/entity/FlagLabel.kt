/*
 * Immutable label record where every field is non-null, unlike FlagItemData.
 */
package com.miui.personalassistant.service.zalneza.flag.entity

import androidx.annotation.Keep

/**
 * The day fields are strings, while daysBefore and daysAfter are Int counts.
 */
@Keep
data class FlagLabel constructor(
    val id: String,
    val title: String,
    val isSetTime: Boolean,
    val isEndTime: Boolean,
    val setDay: String,
    val enbDay: String,
    val today: String,
    val daysBefore: Int,
    val daysAfter: Int,
    val isNew: Boolean,
)
