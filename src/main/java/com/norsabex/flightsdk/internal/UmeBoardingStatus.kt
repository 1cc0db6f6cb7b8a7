/*
 * Maps a boarding-status string to an enum constant by its display text or its name.
 */
package com.norsabex.flightsdk.internal

/**
 * 登机状态
 * PS: 用字符串值或枚举名来匹配状态
 */
enum class UmeBoardingStatus(private val boardingStatus:String) {
    START("开始登机"), PRESS("催促登机"), END("结束登机"), UN_KNOW("未知");

    private fun statusEquals(otherBoardingStatusString: String?): Boolean {
        // The display text must match exactly, while the name match ignores case, so "start" maps
        // to START.
        return otherBoardingStatusString == boardingStatus || name.equals(otherBoardingStatusString, ignoreCase = true);
    }

    companion object {
        /**
         * Null or unmatched input yields UN_KNOW.
         */
        fun of(boardingStatus: String?): UmeBoardingStatus {
            return when {
                START.statusEquals(boardingStatus) -> START;
                PRESS.statusEquals(boardingStatus) -> PRESS;
                END.statusEquals(boardingStatus) -> END;
                else -> UN_KNOW;
            }
        }
    }
}
