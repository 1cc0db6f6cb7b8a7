/*
 * Holds a score, a max-score flag and coordinates; every field is required.
 */
package com.miui.personalassistant.service.ski.bean

data class SkiRequestParams(
    val score: Int,
    val needMaxScore: Boolean,
    val longitude: Double,
    val latitude: Double
)
