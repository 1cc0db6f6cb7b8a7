/*
 * Immutable record for one flag entry, with every field nullable and isToDay holding an
 * ItemStatus.
 */
package com.miui.personalassistant.service.zalneza.flag.entity

import androidx.annotation.Keep

@Keep
data class FlagItemData constructor(
    val title: String?,
    val subTitle: String?,
    val isToDay: ItemStatus?,
    val dataFlag: String?,
    val num: String?,
    val unit: String?
)
