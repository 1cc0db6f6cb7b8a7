/*
 * Maps a raw check-in status string to one of four states by matching an entry's label exactly or
 * its constant name in any case.
 */
package com.norsabex.flightsdk

internal enum class UmeAirplaneCheckInStatus(private val checkInStatus: String) {
    NOT_OPEN("未开放"),
    OPENED("已开放"),
    ENDED("已截止"),
    UN_KNOW("未知");

    private fun statusEquals(status: String?): Boolean {
        return checkInStatus == status || this.name.equals(status, ignoreCase = true)
    }

    companion object {
        fun of(status: String?): UmeAirplaneCheckInStatus {
            // Null or empty input returns UN_KNOW at once. Otherwise the entries are tried in
            // order, so "opened" yields OPENED and unmatched text yields UN_KNOW.
            if (status.isNullOrEmpty()) {
                return UN_KNOW
            }
            return if (NOT_OPEN.statusEquals(status)) {
                NOT_OPEN
            } else if (OPENED.statusEquals(status)) {
                OPENED
            } else if (ENDED.statusEquals(status)) {
                ENDED
            } else {
                UN_KNOW
            }
        }
    }

}
