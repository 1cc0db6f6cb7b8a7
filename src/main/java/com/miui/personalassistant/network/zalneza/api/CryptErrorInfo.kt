/*
 * Carries a numeric code and sub-code, plus an optional error type and message text.
 */
package com.miui.personalassistant.network.zalneza.api

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CryptErrorInfo(
    val code: Int,
    val sub_code: Int,
    val error_type: String?,
    val err_msg: String?,
) : Serializable
