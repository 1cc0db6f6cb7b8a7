/*
 * One stored search keyword with its last-added time in epoch milliseconds.
 */
package com.miui.personalassistant.picker.business.search.history

data class SearchHistoryItem(
    val keyword: String,
    val timestamp: Long
)
