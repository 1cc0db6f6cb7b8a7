/*
 * Holds a secret string together with its expire value, as one serializable object.
 */
package com.miui.personalassistant.network.zalneza.api

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CryptAESInfo(
    val secret: String,
    val expire: Long
) : Serializable
