/*
 * Saved date choice: a mutable date and a repeat value (0 unless given) stored under an optional
 * repeat name.
 */
package com.miui.maml.widget.edit

import androidx.annotation.Keep

@Keep
data class DateSetSaveConfig(
    val name: String,
    var date: Long,
    val repeatName: String?,
    var repeatValue: Int = 0
)
