/*
 * Gson wrapper for the history file, whose list sits under the history_list key.
 */
package com.miui.personalassistant.picker.business.search.history

import com.google.gson.annotations.SerializedName

data class SearchHistoryData(
    @SerializedName("history_list")
    val historyList: List<SearchHistoryItem> = emptyList()
)
