/*
 * Wraps one SkiRequestParams under a single info property.
 */
package com.miui.personalassistant.service.ski.bean

data class SkiRequestInfo(
    val info: SkiRequestParams
)
