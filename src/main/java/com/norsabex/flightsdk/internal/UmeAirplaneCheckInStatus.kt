/*
 * Maps a check-in status string to one of four states, and falls back to UN_KNOW when nothing
 * matches.
 */
package com.norsabex.flightsdk.internal

internal enum class UmeAirplaneCheckInStatus(private val checkInStatus: String) {
    NOT_OPEN("未开放"),
    OPENED("已开放"),
    ENDED("已截止"),
    UN_KNOW("未知");

    private fun statusEquals(status: String): Boolean {
        return checkInStatus == status || name.equals(status, true)
    }

    companion object {
        /**
         * Null or empty input gives UN_KNOW. Otherwise the first constant whose label matches
         * exactly, or whose name matches ignoring case, wins, so "opened" gives OPENED; anything
         * unmatched gives UN_KNOW.
         */
        fun of(status: String?): UmeAirplaneCheckInStatus {
            if (status.isNullOrEmpty())
                return UN_KNOW

            return when {
                NOT_OPEN.statusEquals(status) -> NOT_OPEN
                OPENED.statusEquals(status) -> OPENED
                ENDED.statusEquals(status) -> ENDED
                else -> UN_KNOW
            }
        }
    }
}
