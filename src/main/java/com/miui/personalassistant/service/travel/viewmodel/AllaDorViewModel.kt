/*
 * Loads, edits, verifies and saves one manual travel record for a screen, and reports results
 * through single-event LiveData fields. acquireTravelInfoById reads the record on the IO
 * dispatcher, keeps a detached copy as the baseline, and sets currentTravelInfo, which is the
 * object that later edits change. isTravelInfoModified compares that working object with the
 * baseline. verifyTravelInfo looks up the trip through the data manager, turns the lookup result
 * into an integer code, and may replace currentTravelInfo with a merged record. saveTravelInfo
 * writes a record and posts the store's result.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.datacenter.datasource.local.manual.ManualDataManager
import com.miui.personalassistant.travelservice.focusnotification.TravelNotificationStatusCalculator
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lifecycle.event.SingleLiveEvent as AppLiveData

/**
 * Subclasses supply the travel type, how a verified record merges with the user's input, and
 * whether a verified record needs confirmation.
 */
abstract class AllaDorViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built on first use with TravelCenter.authority, then shared by every load, verify and save
     * call on this instance.
     */
    val dataManager: ManualDataManager by lazy { ManualDataManager(TravelCenter.authority) }

    /**
     * The record being edited. It is replaced by a load, by createManualTravelInfo, or by a
     * successful verification.
     */
    var currentTravelInfo: ManualTravelInfo? = null

    val foundLiveData: AppLiveData<Boolean> by lazy { AppLiveData<Boolean>() }

    /**
     * Baseline for isTravelInfoModified. It stays null when the load finds nothing.
     */
    var originalTravelInfo: ManualTravelInfo? = null

    /**
     * Receives whatever saveManualTravelInfo returns, posted from the IO thread.
     */
    val saveResultLiveData: AppLiveData<Int> by lazy { AppLiveData<Int>() }
    /**
     * Codes set by verifyTravelInfo: -1 when the lookup fails or returns an unmapped code; 0 to 4
     * otherwise.
     */
    val verifyResultLiveData: AppLiveData<Int> by lazy { AppLiveData<Int>() }
    /**
     * Set true when a lookup starts and false before any verify result is published.
     */
    val verifyingLiveData: AppLiveData<Boolean> by lazy { AppLiveData<Boolean>() }

    /**
     * Observers of foundLiveData learn whether the id existed. When it did not, currentTravelInfo
     * holds a blank record instead.
     */
    fun acquireTravelInfoById(travelId: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            // Any exception from the store is logged and treated as "not found", so the flow still
            // ends with foundLiveData set to false.
            val travelInfo = withContext(Dispatchers.IO) {
                try {
                    dataManager.getManualTravelInfoById(travelId)
                } catch (e: Exception) {
                    Log.e("AllaDor.AllaDorViewModel", "acquireTravelInfoById err", e)
                    null
                }
            }
            // The copy is taken before either branch. A missing record therefore leaves the
            // baseline null, and isTravelInfoModified then reports true against the blank record.
            originalTravelInfo = copyTravelInfo(travelInfo)
            if (travelInfo == null) {
                Log.e(
                    "AllaDor.AllaDorViewModel",
                    "acquireTravelInfoById err: Travel for id: " + travelId + " is not found."
                )
                createManualTravelInfo()
            } else {
                Log.i(
                    "AllaDor.AllaDorViewModel",
                    "acquireTravelInfoById success: id = " + travelInfo.id
                )
                currentTravelInfo = travelInfo
            }

            val mutableLiveData = foundLiveData
            // Assigned directly because this coroutine runs on Dispatchers.Main.
            mutableLiveData.value = travelInfo != null
        }
    }

    /**
     * Stamped onto every blank record made by createManualTravelInfo.
     */
    abstract fun getTravelType(): Int

    /**
     * The default never asks for confirmation, so a successful verification maps to 0 unless a
     * subclass overrides this.
     */
    open fun needsConfirmation(travelInfo: ManualTravelInfo): Boolean {
        return false
    }

    /**
     * Compares fields in a fixed order and stops at the first difference, logging only that one
     * field.
     */
    open fun isTravelInfoModified(): Boolean {
        val travelInfo = currentTravelInfo
        val travelInfo2 = originalTravelInfo
        // Covers the case where both are null, and any pair that equals reports as equal.
        if (travelInfo == travelInfo2) {
            return false
        }
        // Exactly one side is null, for example a blank record against a null baseline.
        if (travelInfo == null || travelInfo2 == null) {
            return true
        }
        if (travelInfo.transportationNo != travelInfo2.transportationNo) {
            Log.i(
                "AllaDor.AllaDorViewModel",
                "checkTravelInfoModified: transportationNo changed. old = " + travelInfo2.transportationNo + ", new = " + travelInfo.transportationNo
            )
            return true
        } else if (travelInfo.deptDate != travelInfo2.deptDate) {
            Log.i(
                "AllaDor.AllaDorViewModel",
                "checkTravelInfoModified: deptDate changed. old =" + travelInfo2.deptDate + ", new = " + travelInfo.deptDate
            )
            return true
        } else if (TravelTimeUtil.toHourMinute(travelInfo.deptTime) != TravelTimeUtil.toHourMinute(
                travelInfo2.deptTime
            )
        ) {
            Log.i(
                "AllaDor.AllaDorViewModel",
                "checkTravelInfoModified: deptTime changed. old =" + travelInfo2.deptTime + ", new = " + travelInfo.deptTime
            )
            return true
        } else if (travelInfo.destDate != travelInfo2.destDate) {
            Log.i(
                "AllaDor.AllaDorViewModel",
                "checkTravelInfoModified: destDate changed. old =" + travelInfo2.destDate + ", new = " + travelInfo.destDate
            )
            return true
        } else if (TravelTimeUtil.toHourMinute(travelInfo.destTime) != TravelTimeUtil.toHourMinute(
                travelInfo2.destTime
            )
        ) {
            Log.i(
                "AllaDor.AllaDorViewModel",
                "checkTravelInfoModified: destTime changed. old =" + travelInfo2.destTime + ", new = " + travelInfo.destTime
            )
            return true
        } else if (travelInfo.deptName != travelInfo2.deptName) {
            Log.i(
                "AllaDor.AllaDorViewModel",
                "checkTravelInfoModified: deptName changed. old =" + travelInfo2.deptName + ", new = " + travelInfo.deptName
            )
            return true
        } else if (travelInfo.destName != travelInfo2.destName) {
            Log.i(
                "AllaDor.AllaDorViewModel",
                "checkTravelInfoModified: destName changed. old =" + travelInfo2.destName + ", new = " + travelInfo.destName
            )
            return true
        } else {
            val seatNumber = travelInfo.seatNumber
            // Null and empty seat numbers are treated as equal: null against "" is not a change,
            // but "12A" against null is.
            val newSeatNumber = seatNumber ?: ""
            val seatNumber2 = travelInfo2.seatNumber
            if (newSeatNumber != (seatNumber2 ?: "")) {
                Log.i(
                    "AllaDor.AllaDorViewModel",
                    "checkTravelInfoModified: seatNumber changed. old =" + travelInfo2.seatNumber + ", new = " + travelInfo.seatNumber
                )
                return true
            } else {
                Log.i("AllaDor.AllaDorViewModel", "checkTravelInfoModified: not modified")
                return false
            }
        }
    }

    /**
     * Copies only the eight fields that isTravelInfoModified compares. Id, travel type, source and
     * any other fields keep the defaults of a new ManualTravelInfo.
     */
    open fun copyTravelInfo(manualTravelInfo: ManualTravelInfo?): ManualTravelInfo? {
        if (manualTravelInfo == null) {
            return null
        }
        val manualTravelInfo2 = ManualTravelInfo()
        manualTravelInfo2.transportationNo = manualTravelInfo.transportationNo
        manualTravelInfo2.deptDate = manualTravelInfo.deptDate
        manualTravelInfo2.deptTime = manualTravelInfo.deptTime
        manualTravelInfo2.destDate = manualTravelInfo.destDate
        manualTravelInfo2.destTime = manualTravelInfo.destTime
        manualTravelInfo2.deptName = manualTravelInfo.deptName
        manualTravelInfo2.destName = manualTravelInfo.destName
        manualTravelInfo2.seatNumber = manualTravelInfo.seatNumber
        return manualTravelInfo2
    }

    /**
     * Sets the travel type from the subclass and travelSource to 4, then makes the result the
     * working record as a side effect.
     */
    fun createManualTravelInfo(): ManualTravelInfo {
        val manualTravelInfo = ManualTravelInfo()
        manualTravelInfo.travelType = getTravelType()
        manualTravelInfo.travelSource = 4
        currentTravelInfo = manualTravelInfo
        return manualTravelInfo
    }

    /**
     * Called only after a lookup returns code 0. The first argument is the user's input and the
     * second is the record found by the lookup.
     */
    abstract fun mergeTravelInfo(
        manualTravelInfo: ManualTravelInfo?,
        satApiTravelInfo: ManualTravelInfo?
    ): ManualTravelInfo?

    fun saveTravelInfo(manualTravelInfo: ManualTravelInfo?) {
        // A null record is logged and ignored, so saveResultLiveData receives nothing.
        manualTravelInfo ?: run {
            Log.e(
                "AllaDor.AllaDorViewModel",
                "saveTravelInfo failed: travelInfo = null"
            )
            return
        }
        // The save runs on IO, so the result goes through postValue rather than a direct
        // assignment.
        viewModelScope.launch(Dispatchers.IO) {
            Log.i(
                "AllaDor.AllaDorViewModel",
                "saveTravelInfo: id = " + manualTravelInfo.id + ", deptDate = " + manualTravelInfo.deptDate + ", arrDate = " + manualTravelInfo.destDate
            )
            val mutableLiveData = saveResultLiveData
            mutableLiveData.postValue(dataManager.saveManualTravelInfo(manualTravelInfo))
        }
    }

    /**
     * Before any lookup, the transport number and departure date must both be non-empty. Otherwise
     * the call only logs and returns, and no LiveData changes.
     */
    fun verifyTravelInfo(manualTravelInfo: ManualTravelInfo?) {
        manualTravelInfo ?: run {
            Log.e(
                "AllaDor.AllaDorViewModel",
                "verifyTravelInfo failed: travelInfo = null"
            )
            return
        }
        val travelNo: String? = manualTravelInfo.transportationNo
        if (travelNo == null || travelNo.length == 0) {
            Log.e(
                "AllaDor.AllaDorViewModel",
                "verifyTravelInfo failed: travelNo is empty."
            )
            return
        }
        val deptDate: String? = manualTravelInfo.deptDate
        if (deptDate == null || deptDate.length == 0) {
            Log.e(
                "AllaDor.AllaDorViewModel",
                "verifyTravelInfo failed: deptDate is empty."
            )
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            val mutableLiveData = verifyingLiveData
            mutableLiveData.value = true
            // The lookup uses the record's travel type, departure date and transport number. An
            // exception is logged and becomes a null result.
            val result: Pair<Int, ManualTravelInfo>? = withContext(Dispatchers.IO) {
                try {
                    dataManager.checkTravelIsExist(
                        manualTravelInfo.travelType,
                        deptDate,
                        travelNo
                    )
                } catch (e: Exception) {
                    Log.e("AllaDor.AllaDorViewModel", "verifyTravelInfo err", e)
                    null
                }
            }
            // A null result clears the verifying flag and publishes -1 without touching
            // currentTravelInfo.
            result ?: run {
                Log.e(
                    "AllaDor.AllaDorViewModel",
                    "verifyTravelInfo failed: result = null"
                )
                verifyingLiveData.value = false
                verifyResultLiveData.value = -1
                return@launch
            }
            Log.i(
                "AllaDor.AllaDorViewModel",
                "verifyTravelInfo: code = " + result.first
            )
            val intValue = result.first
            // Non-zero lookup codes map straight to results: 1 becomes 4, 2 becomes 1, and any
            // other value becomes -1. Only code 0 continues to the checks below.
            val verifyResult = if (intValue != 0) {
                val mappedResult: Int
                if (intValue != 1) {
                    if (intValue != 2) {
                        -1
                    } else {
                        mappedResult = 1
                        mappedResult
                    }
                } else {
                    mappedResult = 4
                    mappedResult
                }
            } else if (TravelNotificationStatusCalculator.getFlightNotificationStatus(
                    result.second
                ) == 11002
            ) {
                // A found record whose flight notification status equals 11002 yields 3, and
                // currentTravelInfo is left unchanged.
                3
            } else {
                // The merged record becomes the working record. The user's seat number wins
                // whenever it is non-empty.
                val mergeTravelInfo = mergeTravelInfo(manualTravelInfo, result.second)
                val seatNumber = manualTravelInfo.seatNumber
                if (seatNumber != null && seatNumber.length != 0 && mergeTravelInfo != null) {
                    mergeTravelInfo.seatNumber = seatNumber
                }
                currentTravelInfo = mergeTravelInfo
                val travelInfo2 = currentTravelInfo
                if (travelInfo2 != null) {
                    // The merged record keeps the id of the record being verified and gets
                    // dataSource 1, so a later save targets the same id.
                    travelInfo2.id = manualTravelInfo.id
                }
                val travelInfo3 = currentTravelInfo
                if (travelInfo3 != null) {
                    travelInfo3.dataSource = 1
                }
                // Confirmation is decided from the verified info in result.second, not from the
                // merged object.
                val needsConfirmation = needsConfirmation(result.second)
                // 2 when the subclass wants confirmation, 0 otherwise. In both cases
                // currentTravelInfo already holds the merged record.
                if (needsConfirmation) {
                    2
                } else {
                    0
                }
            }
            // The verifying flag is cleared before the result is published, so an observer of
            // verifyResultLiveData sees verifying already false.
            verifyingLiveData.value = false
            verifyResultLiveData.value = verifyResult
        }
    }

    companion object {
        // Splits a "-"-separated date into its parts; two parts get "00" as the first value.
        @JvmStatic
        fun formatDate(dateFormat: String, date: String?): String {
            // Null, an empty string, or any split other than two or three parts returns "". For
            // example, "a-b" fills the format with "00", "a", "b", and "a-b-c" fills it with "a",
            // "b", "c".
            if (!TextUtils.isEmpty(date)) {
                val strArr = date!!.split("-")
                if (strArr.size == 2) {
                    return String.format(dateFormat, "00", strArr[0], strArr[1])
                }
                if (strArr.size == 3) {
                    return String.format(dateFormat, strArr[0], strArr[1], strArr[2])
                }
            }
            return ""
        }
    }
}
