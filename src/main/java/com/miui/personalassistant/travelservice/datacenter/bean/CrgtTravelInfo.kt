/*
 * Represents one train trip as a Room entity extending TravelInfo. It turns its text time fields
 * into epoch seconds through TravelTimeUtil, and derives an identity key and a display hash. It
 * also merges its button links into a deduplicated list of extra services. encryptPersonalInfo and
 * decryptPersonalInfo overwrite seatNumber, trainNo and passengerName in place. Every other
 * method, including generateUniqueCode, getTravelMainDataHash and toString, therefore sees
 * ciphertext or plaintext depending on which of the two ran last.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import android.content.res.Resources
import android.util.Log
import androidx.room.Entity
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import crypto.CipherUtils

@Entity
class CrgtTravelInfo : TravelInfo() {
    var statusId: String? = null
    var eventId: String? = null
    var eventEndTime: String? = null
    var activityId: String? = null

    var trainNo: String? = null

    var trainType: String? = null

    /**
     * seatNumber, trainNo and passengerName are the only fields passed through CipherUtils.
     */
    var seatNumber: String? = null

    var passengerName: String? = null

    var depStation: String? = null

    var arrStation: String? = null

    var depTime: String? = null

    var arrTime: String? = null

    var detailTime: String? = null

    var waitingRoom: String? = null

    var platform: String? = null

    var gate: String? = null

    var exit: String? = null

    var statusName: String? = null

    var jumpLink: JumpLink? = null

    var buttons: List<Button>? = null

    var actionButton: Button? = null

    var ticketStatus: String? = null

    var delayDesc: String? = null

    var timeDesc: String? = null

    // 1 when the personal fields are stored encrypted, 0 when encryption failed
    var encodeFlag: Int = 1

    /**
     * A null field is decrypted as "" rather than skipped. A throw stops at that field: earlier
     * fields stay decrypted, later ones stay as they were, and encodeFlag is not touched.
     */
    fun decryptPersonalInfo() {
        try {
            this.seatNumber = CipherUtils.decrypt(this.seatNumber ?: "", "travel_database")
            this.trainNo = CipherUtils.decrypt(this.trainNo ?: "", "travel_database")
            this.passengerName = CipherUtils.decrypt(this.passengerName ?: "", "travel_database")
        } catch (e: Exception) {
            Log.e("travelService_TravelInfo", "decryptPersonalInfo failed", e)
        }
    }

    /**
     * Encrypts in the same field order as decryptPersonalInfo. On any exception the error is
     * logged and encodeFlag drops to 0, even if some fields were already replaced.
     */
    fun encryptPersonalInfo() {
        try {
            this.seatNumber = CipherUtils.encrypt(this.seatNumber ?: "", "travel_database")
            this.trainNo = CipherUtils.encrypt(this.trainNo ?: "", "travel_database")
            this.passengerName = CipherUtils.encrypt(this.passengerName ?: "", "travel_database")
            this.encodeFlag = 1
        } catch (e: Exception) {
            Log.e("travelService_TravelInfo", "encryptPersonalInfo failed", e)
            this.encodeFlag = 0
        }
    }

    /**
     * Slashes become dashes before parsing, so slash-separated and dash-separated dates both reach
     * TravelTimeUtil in one form.
     */
    fun eventEndTime(): Long {
        return TravelTimeUtil.toEpochSeconds(
            eventEndTime?.replace("/", "-"),
            isNeedCheckTimeAccuracy = false
        )
    }

    override fun startTravelTime(): Long {
        return TravelTimeUtil.toEpochSeconds(depTime?.replace("/", "-"), isNeedCheckTimeAccuracy = false)
    }

    override fun realStartTravelTime(): Long {
        return startTravelTime()
    }

    override fun arriveTime(): Long {
        return TravelTimeUtil.toEpochSeconds(arrTime?.replace("/", "-"), isNeedCheckTimeAccuracy = false)
    }

    override fun arriveDate(): String {
        return TravelTimeUtil.formatEpochSecondsAsDate(arriveTime())
    }

    /**
     * A non-null eventId always wins. Otherwise the key is travelType, the dash-normalized date
     * part of depTime and trainNo, joined with "&". A null part is rendered as the text "null".
     */
    override fun generateUniqueCode(): String {
        val datePart = depTime?.split(" ")?.get(0)
        val normalizedDate = datePart?.replace("/", "-")
        return eventId ?: ("${travelType}&${normalizedDate}&${trainNo}")
    }

    /**
     * Unlike getStartStationDate, this keeps any slashes in the date part.
     */
    fun startDepDate(): String? {
        return depTime?.split(" ")?.get(0)
    }

    fun getStartStationDate(): String? {
        return depTime?.split(" ")?.get(0)?.replace("/", "-")
    }

    /**
     * Returns the text after the first space of depTime or arrTime, normally the clock time. It is
     * null when there is no space.
     */
    fun getDeptOrArriveTime(isDept: Boolean): String? {
        return if (isDept) {
            this.depTime?.split(" ")?.let { it.getOrNull(1) }
        } else {
            this.arrTime?.split(" ")?.let { it.getOrNull(1) }
        }
    }

    fun detailTime(): Long {
        return TravelTimeUtil.toEpochSeconds(detailTime?.replace("/", "-"), isNeedCheckTimeAccuracy = false)
    }

    /**
     * Hashes the displayed departure and arrival times together with the gate and seat. Returns ""
     * when either time cannot be displayed, so callers get no hash for incomplete data.
     */
    override fun getTravelMainDataHash(): String {
        val item = TravelDisplayWrapper(this)
        val depTime = item.getDepartureTimeDisplay(false)
        val arriveTime = item.getArrivalTimeDisplay(false)

        if (depTime.isNullOrEmpty() || arriveTime.isNullOrEmpty()) {
            Log.e("travelService_TravelInfo", "crgt build travelMainData failure st $depTime at $arriveTime")
            return ""
        }
        val waitPoint = this.gate ?: "unKnowCheckPoint"
        val seatNum = this.seatNumber ?: "unKnowSeatNum"

        // seatNum is already non-null here, so this check only turns an empty seat string into
        // "unKnowSeatNum". The result is String.hashCode in decimal and may be negative.
        return "$depTime-$arriveTime-$waitPoint-${
            if (seatNum.isNullOrEmpty()) "unKnowSeatNum" else seatNum
        }".hashCode().toString()
    }

    override fun getTravelSeatNum(resources: Resources?): String {
        return seatNumber ?: ""
    }

    // Splits a seat text like "<carriage>车<seat>号" into carriage and seat numbers
    fun parseSeatNumber(seatNumber: String?): Pair<String?, String?> {
        if (seatNumber.isNullOrEmpty()) return null to null

        val regex = "(\\d+)车(\\d+)号".toRegex()

        val matchResult = regex.find(seatNumber)

        return if (matchResult != null) {
            val trainNo = matchResult.groupValues[1]
            val seat = matchResult.groupValues[2]
            trainNo to seat
        } else {
            null to null
        }

    }

    data class JumpLink(
        val deepLink: DeepLink,
        val webUrl: String
    )

    data class DeepLink(
        val appPackage: String,
        val minVersion: String,
        val appName: String,
        val minAndroidApiLevel: String,
        val url: String
    )

    data class ExtraServices(
        val name: String,
        val uri: String,
        val webUrl: String
    )

    /**
     * A button whose jumpUrl is null is left out of getExtraService.
     */
    data class Button(
        val name: String,
        val jumpUrl: JumpLink?
    )

    /**
     * Collects buttons first and actionButton last, skipping those without a jumpUrl. Duplicates
     * are removed by name, keeping the first occurrence, so a listed button shadows an
     * actionButton with the same name. An empty result is returned as null, not as an empty list.
     */
    fun getExtraService(): List<ExtraServices>? {
        val tempList = mutableListOf<ExtraServices>()
        buttons?.forEach { button ->
            button.jumpUrl?.apply {
                tempList.add(ExtraServices(button.name, deepLink.url, webUrl))
            }
        }

        actionButton?.let { button ->
            button.jumpUrl?.apply {
                tempList.add(ExtraServices(button.name, deepLink.url, webUrl))
            }
        }
        val uniqueList = ArrayList<ExtraServices>()
        val nameSet = HashSet<String>()

        tempList.forEach {
            if (nameSet.add(it.name)) {
                uniqueList.add(it)
            }
        }

        if (uniqueList.isEmpty()) {
            return null
        }

        return uniqueList
    }

    /**
     * Prints the personal fields in their current encrypted or decrypted state.
     */
    override fun toString(): String {
        return "CrgtTravelInfo(eventId=$eventId, statusId=$statusId, activityId=$activityId, trainNo=$trainNo, trainType=$trainType, seatNumber=$seatNumber, passengerName=$passengerName, depStation=$depStation, arrStation=$arrStation, depTime=$depTime, arrTime=$arrTime, detailTime=$detailTime, waitingRoom=$waitingRoom, platform=$platform, gate=$gate, exit=$exit, statusName=$statusName, ticketStatus=$ticketStatus, delayDesc=$delayDesc, timeDesc=$timeDesc, jumpLink=$jumpLink, buttons=$buttons, actionButton=$actionButton, encodeFlag=$encodeFlag)"
    }
}
