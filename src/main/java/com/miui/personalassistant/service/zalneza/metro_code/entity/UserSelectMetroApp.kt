/*
 * Pairs a package name with an integer type, whose companion constants name 0 as TYPE_AUTO and 1
 * as TYPE_USER_SELECT.
 */
package com.miui.personalassistant.service.zalneza.metro_code.entity

import androidx.annotation.Keep

@Keep
data class UserSelectMetroApp(val type: Int, val pkg: String) {

    companion object {
        const val TYPE_AUTO = 0
        const val TYPE_USER_SELECT = 1
    }
}
