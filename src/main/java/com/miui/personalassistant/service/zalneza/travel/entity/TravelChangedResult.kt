package com.miui.personalassistant.service.zalneza.travel.entity

import androidx.annotation.Keep

/**
 * data is nullable, so a result may carry only code and msg.
 */
@Keep
data class TravelChangedResult (
    val code: Int, val msg: String, val data: TravelChangedInfo?
) {
    /**
     * The bubble type of a result that ranked nothing and asks the user to update the travel
     * infos; null for results from AiReco.
     */
    var userQuitCardTypes: String? = null
        private set

    constructor(userQuitCardTypes: String) : this(0, "", null) {
        this.userQuitCardTypes = userQuitCardTypes
    }

    @Keep
    data class TravelChangedInfo(
        val text: String,
        val intentUrl: String
    )

}
