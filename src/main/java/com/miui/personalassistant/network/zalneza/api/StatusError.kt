/*
 * Pairs an optional numeric code with an optional error type, defaulting to zero and empty.
 */
package com.miui.personalassistant.network.zalneza.api

import java.io.Serializable

data class StatusError(
    val code: Int? = 0,
    val error_type: String? = "",
): Serializable
