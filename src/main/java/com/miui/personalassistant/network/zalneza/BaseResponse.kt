/*
 * Generic server envelope: a message, a status code and an optional typed payload.
 */
package com.miui.personalassistant.network.zalneza

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BaseResponse<T>(
    val msg: String,
    val status: Int,
    val data: T?
) : Serializable
