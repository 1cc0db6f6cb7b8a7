/*
 * Holds the outcome of binding travel data to a main card and a secondary card: each card's data
 * source, whether each load succeeded, and the bound travel records.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

class CardViewBindResultTravelInfo(
    val travelMainCardBindDataSource: Int,
    val travelSecCardBindDataSource: Int,
    val isCrgtDataLoadSuccess: Boolean,
    val isUmeDataLoadSuccess: Boolean,
    val umeViewBindResult: UmeViewBindResult?,
    val cardBindTravelInfo: TravelInfo?,
    val secBindTravelInfo: TravelInfo?,
) : TravelInfo() {

    // A data source of -1 marks a card without bound data
    fun isInvalid(): Boolean {
        // True only when both cards are unbound, so one bound card is enough to make the whole
        // result valid.
        return travelMainCardBindDataSource == -1 &&
                travelSecCardBindDataSource == -1
    }

    fun isSecCardInvalid(): Boolean {
        return travelSecCardBindDataSource == -1
    }

    override fun startTravelTime(): Long {
        return -1L
    }

    override fun arriveTime(): Long {
        return -1L
    }

    override fun generateUniqueCode(): String {
        return ""
    }
}
