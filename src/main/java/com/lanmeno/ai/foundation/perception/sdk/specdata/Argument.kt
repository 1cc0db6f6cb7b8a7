/*
 * Describes one named argument. The fields from name to conditionrange are fixed once constructed,
 * while value, condition and extra stay mutable.
 */
package com.lanmeno.ai.foundation.perception.sdk.specdata

import androidx.annotation.Keep

@Keep
data class Argument(
    val name: String = "",
    val description: String = "",
    val format: String = "",
    val unit: String = "",
    val conditionrange: List<String> = emptyList(),
    var value: Any = "",
    var condition: List<Any> = emptyList(),
    var extra: String = ""
)
