/*
 * Pads values under 10 with a leading zero: 7 gives "07", while 12 gives "12".
 */
package com.miui.personalassistant.service.travel.util


object TwoDigitFormat {
    @JvmStatic
    fun padTwoDigits(i: Int): String {
        return if (i < 10) {
            "0" + i
        } else {
            i.toString()
        }
    }
}
