/*
 * Wraps an optional StatusError, which is null when no status is supplied.
 */
package com.miui.personalassistant.network.zalneza.api

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TokenError(
    val status: StatusError? = null
) : Serializable
