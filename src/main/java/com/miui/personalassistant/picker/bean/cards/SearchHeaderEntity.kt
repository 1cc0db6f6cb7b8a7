/*
 * Search header with a fixed type and a mutable hasMore flag.
 */
package com.miui.personalassistant.picker.bean.cards

data class SearchHeaderEntity(
    val type: Int,
    var hasMore: Boolean = false,
)
