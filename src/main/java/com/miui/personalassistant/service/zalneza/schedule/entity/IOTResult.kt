/*
 * Immutable result tied to a button id, carrying a numeric code, an error type and toast text.
 */
package com.miui.personalassistant.service.zalneza.schedule.entity

import androidx.annotation.Keep

@Keep
data class IOTResult(
    val buttonId: String,
    val code: Int,
    val errorType: String,
    val toast: String) {


    companion object {

        /**
         * Nothing in this class limits code to these three values.
         */
        const val IOT_EXE_CODE_SUCCESS = 200
        const val IOT_EXE_CODE_FAILED = 400
        const val IOT_EXE_CODE_TIMEOUT = 600
    }
}
