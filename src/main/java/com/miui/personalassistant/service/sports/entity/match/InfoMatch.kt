/*
 * Wraps a single integer count in a data class.
 */
package com.miui.personalassistant.service.sports.entity.match

data class InfoMatch(
    val count: Int
)
