package com.miui.personalassistant.service.travel.util

import androidx.appcompat.view.menu.s_2

object TwoDigitFormat {
    @JvmStatic
    fun padTwoDigits(i: Int): String {
        return if (i < 10) {
            // Values below 10, negatives included, take this branch.
            s_2.a(i, "0")
        } else {
            // Two or more digits are returned unchanged, e.g. 12 gives "12".
            i.toString()
        }
    }
}
