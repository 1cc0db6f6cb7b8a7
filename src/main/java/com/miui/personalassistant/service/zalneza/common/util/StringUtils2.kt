/*
 * orDefault replaces null or empty strings. buildErrorMessage returns the stack trace and uses the
 * prefix, class name and message only when that trace is empty.
 */
package com.miui.personalassistant.service.zalneza.common.util

object StringUtils2 {
    fun String?.orDefault(default: String): String {
        return if (this.isNullOrEmpty()) default else this
    }

    fun buildErrorMessage(prefix: String, e: Exception): String {
        val stackStr = e.stackTraceToString()
        return if (stackStr.isEmpty()) {
            "$prefix ${e.javaClass.name}:${e.message}"
        } else stackStr
    }
}
