/*
 * Bundles access and refresh tokens with an expiry; userId and requestTime can be reassigned after
 * creation.
 */
package com.miui.personalassistant.network.zalneza.api

import androidx.annotation.Keep
import java.io.Serializable

/**
 * requestTime starts at -1 and expires_in at 0 unless given.
 */
@Keep
data class Token(
    var userId: String? = "",
    val access_token: String? = "",
    val refresh_token: String? = "",
    val expires_in: Long = 0,
    var requestTime: Long = -1L,
) : Serializable
