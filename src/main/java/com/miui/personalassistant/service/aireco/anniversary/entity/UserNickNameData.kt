/*
 * Read-only record of a data string with its message and numeric status.
 */
package com.miui.personalassistant.service.aireco.anniversary.entity

import androidx.annotation.Keep

@Keep
data class UserNickNameData(val data: String, val msg: String, val status: Int)
