/*
 * Holds nullable status and code strings, each an empty string when not supplied.
 */
package com.miui.personalassistant.network.zalneza.api

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Scopes(
    val status: String? = "",
    val code: String? = ""
) : Serializable
