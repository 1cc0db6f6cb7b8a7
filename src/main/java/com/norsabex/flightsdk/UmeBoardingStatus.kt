/*
 * Maps a boarding status string to one of four states by exact label or by constant name in any
 * case.
 */
package com.norsabex.flightsdk

internal enum class UmeBoardingStatus(private val boardingStatus: String) {
    START("开始登机"),
    PRESS("催促登机"),
    END("结束登机"),
    UN_KNOW("未知");

    private fun statusEquals(status: String?): Boolean {
        return boardingStatus == status || this.name.equals(status, ignoreCase = true)
    }

    companion object {

        /**
         * No empty check is needed here: null or empty input matches no entry and falls through to
         * UN_KNOW.
         */
        fun of(status: String?): UmeBoardingStatus {
            return when {
                START.statusEquals(status) -> START
                PRESS.statusEquals(status) -> PRESS
                END.statusEquals(status) -> END
                else -> UN_KNOW
            }
        }
    }

}
