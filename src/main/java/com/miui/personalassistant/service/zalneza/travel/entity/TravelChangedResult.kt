package com.miui.personalassistant.service.zalneza.travel.entity

import androidx.annotation.Keep

/**
 * data is nullable, so a result may carry only code and msg.
 */
@Keep
data class TravelChangedResult (
    val code: Int, val msg: String, val data: TravelChangedInfo?
) {
    @Keep
    data class TravelChangedInfo(
        val text: String,
        val intentUrl: String
    )

}
