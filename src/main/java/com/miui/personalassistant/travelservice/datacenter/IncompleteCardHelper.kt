/*
 * Keeps at most one pending incomplete travel card in key-value storage as a type (1 or 2), a
 * millisecond timestamp and a bit set of recognition sources, and resets those keys to their
 * defaults on clear. A save of the same type inside the configured disappear window merges the new
 * source bits into the old ones, while any other save replaces them. Both save and clear set the
 * shared TravelCenter.needRefresh flag from false to true.
 */
package com.miui.personalassistant.travelservice.datacenter

import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper

/**
 * 不完整行程卡片数据的保存与清理工具。
 */
object IncompleteCardHelper {

    private val configManager = TravelServiceConfigManager()

    fun saveIncompleteTravelInfo(isSecondType: Boolean, time: Long, recognitionSource: Int) {
        val typeInt = if (isSecondType) 2 else 1
        val mmkvHelper = TravelMMKVHelper.getInstance()

        val oldType = mmkvHelper.getInt("incomplete_travel_card_type", -1)
        val oldTime = mmkvHelper.getLong("incomplete_travel_card_time", 0)
        // A zero or negative time falls back to the current clock, so the window check below
        // always compares real timestamps.
        val saveTime = if (time > 0) time else System.currentTimeMillis()
        // The disappear time is multiplied by 1000 to compare with milliseconds; with oldTime
        // 1,000,000 and 600 seconds, a same-type save at 1,500,000 merges and one at 1,700,000
        // replaces.
        if (oldType != -1 &&
            oldType == typeInt &&
            saveTime <= oldTime + configManager.incompleteDisappearTime * 1000L) {
            val oldRecognitionSource = mmkvHelper.getInt("incomplete_travel_card_recognition_source", -1)
            if (oldRecognitionSource != -1) {
                // Bitwise OR adds the new source bits, so old 1 with new 2 stores 3, while a
                // repeat of 2 on 2 changes nothing and skips the write.
                val newRecognitionSource = (oldRecognitionSource or recognitionSource)
                if (newRecognitionSource != oldRecognitionSource) {
                    mmkvHelper.put(newRecognitionSource, "incomplete_travel_card_recognition_source", false)
                }
            }
        } else {
            mmkvHelper.put(recognitionSource, "incomplete_travel_card_recognition_source", false)
        }

        // Type and time are written on every save, so each merge restarts the window from the
        // newest save time.
        mmkvHelper.put(typeInt, "incomplete_travel_card_type", false)
        mmkvHelper.put(saveTime, "incomplete_travel_card_time", false)
        TravelCenter.needRefresh.compareAndSet(false, true)
    }

    fun getRecognitionSource(): String {
        val recognitionSourceType = TravelMMKVHelper.getInstance().getInt("incomplete_travel_card_recognition_source", -1)
        // A stored source of 3 gives "5-3"; a cleared source gives just "5".
        return if (recognitionSourceType == -1) {
            "5"
        } else {
            "5-$recognitionSourceType"
        }
    }

    fun clearIncompleteTravelInfo() {
        Log.i(TAG, "clearIncompleteTravelInfo called")
        TravelMMKVHelper.getInstance().apply {
            // These match the defaults read in saveIncompleteTravelInfo, so the next save takes
            // the replacing branch.
            put(-1, "incomplete_travel_card_type", false)
            put(0L, "incomplete_travel_card_time", false)
            put(-1, "incomplete_travel_card_recognition_source", false)
        }
        TravelCenter.needRefresh.compareAndSet(false, true)
    }

    private const val TAG = "IncompleteCardHelper"
}
