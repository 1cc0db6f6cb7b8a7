/*
 * Holds one required key string and its value string, neither of which can be changed.
 */
package com.lanmeno.ai.foundation.perception.sdk.specdata

import androidx.annotation.Keep

@Keep
data class ScreenExtraData(
    val key: String,
    val value: String
)
