/*
 * Data holder, kept from shrinking, pairing a nullable app name with a nullable package string.
 */
package com.miui.personalassistant.service.zalneza.attendance.entity

import androidx.annotation.Keep

@Keep
data class WorkApp(
    val name: String? = "",
    val pkg: String? = "",
)
