/*
 * Keeps a short list of recent search keywords in a JSON file under the app's files directory.
 * addHistory reads the list through getHistory, moves or inserts the keyword at the front, trims
 * the list and writes it back. getHistory returns entries newest first, and clearHistory deletes
 * the file. Failures are logged, and then the list comes back empty or nothing changes.
 */
package com.miui.personalassistant.picker.business.search.history

import android.content.Context
import android.util.Log
import com.miui.personalassistant.utils.JsonUtils
import java.io.File

object SearchHistoryManager {
    
    private const val TAG = "SearchHistoryManager"
    
    /**
     * Creates the search directory if needed so later writes succeed; the file itself may not
     * exist yet.
     */
    private fun getHistoryFile(context: Context): File {
        val dir = File(context.filesDir, "search")
        if (!dir.exists()) dir.mkdirs()
        return File(dir, "search_history.json")
    }
    
    private fun parseHistoryFromJson(json: String): List<SearchHistoryItem> {
        val data = JsonUtils.gson.fromJson(json, SearchHistoryData::class.java)
        // Gson may leave the list null, so it is checked as well
        return data?.historyList
            ?.sortedByDescending { it.timestamp }
            ?: emptyList()
    }
    
    
    private fun saveHistoryToFile(context: Context, history: List<SearchHistoryItem>) {
        val data = SearchHistoryData(historyList = history)
        val jsonData = JsonUtils.gson.toJson(data)
        val file = getHistoryFile(context)
        file.writeText(jsonData)
    }
    
    /**
     * A missing file, an unreadable file or bad JSON all yield an empty list.
     */
    fun getHistory(context: Context): List<SearchHistoryItem> {
        return try {
            val file = getHistoryFile(context)
            if (!file.exists()) {
                return emptyList()
            }
            val content = file.readText()
            parseHistoryFromJson(content)
        } catch (e: Exception) {
            Log.e(TAG, "getHistory failed: ${e.message}", e)
            emptyList()
        }
    }
    
    fun addHistory(context: Context, keyword: String) {
        // Blank keywords are ignored and leave the file unchanged.
        if (keyword.isBlank()) {
            return
        }
        try {
            val currentHistory = getHistory(context).toMutableList()
            
            // Removing an exact match first keeps keywords unique, so searching an existing
            // keyword moves it to the top.
            currentHistory.removeAll { it.keyword == keyword }
            
            currentHistory.add(0, SearchHistoryItem(keyword, System.currentTimeMillis()))
            
            // keep at most the 10 newest entries
            val updatedHistory = if (currentHistory.size > 10) {
                // For example, 11 entries after the insert keep indices 0 to 9, dropping the
                // oldest because the list is newest first.
                currentHistory.subList(0, 10)
            } else {
                currentHistory
            }
            
            saveHistoryToFile(context, updatedHistory)
            Log.i(
                TAG,
                "addHistory success: $keyword, total: ${updatedHistory.size}"
            )
        } catch (e: Exception) {
            Log.e(TAG, "addHistory failed: ${e.message}", e)
        }
    }
    
    fun clearHistory(context: Context) {
        try {
            val file = getHistoryFile(context)
            if (file.exists()) {
                file.delete()
            }
            Log.i(TAG, "clearHistory success")
        } catch (e: Exception) {
            Log.e(TAG, "clearHistory failed: ${e.message}", e)
        }
    }
}
