/*
 * Provides a fallback for null or empty strings, and a text form of an exception.
 */
package com.miui.personalassistant.service.zalneza.common.util

/**
 * Blank text such as " " is not empty, so it is returned unchanged.
 */
fun String?.orDefault(default: String): String {
    return if (this.isNullOrEmpty()) default else this
}

fun describeError(meta: String, e: Exception): String = e.stackTraceToString().ifEmpty {
    "$meta ${e::class.java.name}:${e.message}"
}
