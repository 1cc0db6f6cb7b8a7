/*
 * Handles travel-message broadcasts from the MMS app. Where the installed MMS version allows, it
 * first checks which package sent the broadcast, then parses the message text off the main thread
 * with TravelSmsExtractor. A message is used only if it has a line number, a date and ticket type
 * 1 or 2. For type 1 without the TravelCenter authority, it records only time, type and source in
 * TravelMMKVHelper and flags a pending refresh. Otherwise it normalizes the date to a
 * dash-separated form and hands a SmsTravelInfo to TravelCenter.dataRepository, while goAsync
 * keeps the broadcast open until finish is called.
 */
package com.miui.personalassistant.travelservice.message

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.miui.personalassistant.utils.Util
import com.miui.personalassistant.utils.ReflectUtils
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TravelMessageReceiver : BroadcastReceiver() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Both the action and a non-null context are required; any other broadcast falls through
        // and nothing happens.
        if (intent?.action == "com.android.mms.action.TRAVEL_MESSAGE" && context != null) {
            // Newer MMS versions expose the sender package, so only accept broadcasts from MMS itself
            val isTrustWorthy = if (Util.getAppVersionCode(context, "com.android.mms") >= 170001004) {
                val sentFromPackage = try {
                    // The sender is read by reflection, so any exception there, or a non-String
                    // result, gives null and the broadcast is treated as untrusted.
                    ReflectUtils.invokeNoArgMethod(BroadcastReceiver::class.java, this, "getSentFromPackage") as? String
                } catch (e: Exception) {
                    null
                }
                Log.d(
                    "travelService_travelMsgReceiver",
                    "broadcast from package=" + (sentFromPackage ?: "unknown")
                )
                // A null or different sender makes isTrustWorthy false, and the whole broadcast is
                // then ignored.
                sentFromPackage == "com.android.mms"
            } else {
                true
            }
            if (isTrustWorthy) {
                // goAsync lets the coroutine keep working after onReceive returns, so each branch
                // below must call finish on this pendingResult.
                val pendingResult = goAsync()
                intent.getStringExtra("travel_msg").let {
                    // A missing or empty travel_msg extra has nothing to parse, so the else branch
                    // finishes at once without launching work.
                    if (!it.isNullOrEmpty()) {
                        // Extraction and storage run on the IO dispatcher in GlobalScope, so the
                        // work is not bound to any component's lifetime.
                        GlobalScope.launch(Dispatchers.IO) {
                            TravelSmsExtractor.let { extracter ->
                                val smsTravelInfo = extracter.extract(it)
                                // Start hour, start city and destination city are only logged
                                // below. Acceptance depends just on line number, some date form
                                // and ticket type.
                                val isHaveLineNum = !smsTravelInfo.lineNum.isNullOrEmpty()
                                val isHaveStartYmdOrMd =
                                    !(smsTravelInfo.yearMonthDay.isNullOrEmpty() && smsTravelInfo.monthDay.isNullOrEmpty())
                                val isHaveStartHour = !smsTravelInfo.startHour.isNullOrEmpty()
                                val isHaveStartCity = !smsTravelInfo.startCity.isNullOrEmpty()
                                val isHaveDestCity = !smsTravelInfo.destCity.isNullOrEmpty()
                                val ticketType = smsTravelInfo.ticketType
                                // 有效票：1 2
                                val isTicketTypeEffective = ticketType == 1 || ticketType == 2
                                val isHaveOtherInfo =
                                    isHaveLineNum && isHaveStartYmdOrMd && isTicketTypeEffective
                                Log.d(
                                    "travelService_travelMsgReceiver",
                                    "isHaveLineNum " + isHaveLineNum + " isHaveYmdOrMd " +
                                            isHaveStartYmdOrMd + " isHaveStartHour " + isHaveStartHour +
                                            " isHaveStartCity " + isHaveStartCity +
                                            " isTicketTypeEffective " + isTicketTypeEffective +
                                            " isHaveDestCity " + isHaveDestCity
                                )
                                if (isHaveOtherInfo) {
                                    // A type-1 ticket without the authority is not stored as a
                                    // trip. Only a marker with the current time, type 2 and source
                                    // 1 is saved for later display.
                                    if (ticketType == 1
                                        && !TravelCenter.authority.isCrgtAuthority()
                                    ) {
                                        Log.e(
                                            "travelService_travelMsgReceiver",
                                            "train incomplete card insert"
                                        )
                                        TravelMMKVHelper.getInstance().put(
                                            System.currentTimeMillis(),
                                            "incomplete_travel_card_time",
                                            false
                                        )
                                        TravelMMKVHelper.getInstance().put(
                                            2,
                                            "incomplete_travel_card_type",
                                            false
                                        )
                                        TravelMMKVHelper.getInstance().put(
                                            1,
                                            "incomplete_travel_card_source",
                                            false
                                        )
                                        // Setting pendingRefresh lets TravelCenter know that new
                                        // marker data is waiting to be shown.
                                        TravelCenter.pendingRefresh.set(true)
                                    } else {
                                        val data = SmsTravelInfo().apply {
                                            travelMessageContent = it
                                            travelType =
                                                if (ticketType == 1) 2 else 1
                                            travelSource = 1
                                            transportationNo = smsTravelInfo.lineNum
                                            if (!smsTravelInfo.yearMonthDay.isNullOrEmpty()) {
                                                // All three branches apply the same replacement
                                                // chain, turning the form Y年M月D日 into Y-M-D. A
                                                // string without any of these markers is left
                                                // unchanged.
                                                if (smsTravelInfo.yearMonthDay?.contains("年") == true) {
                                                    smsTravelInfo.yearMonthDay =
                                                        smsTravelInfo.yearMonthDay?.replace("年", "-")
                                                            ?.replace("月", "-")?.replace("日", "")
                                                } else if (smsTravelInfo.yearMonthDay?.contains("月") == true) {
                                                    smsTravelInfo.yearMonthDay =
                                                        smsTravelInfo.yearMonthDay?.replace("年", "-")
                                                            ?.replace("月", "-")?.replace("日", "")
                                                } else if (smsTravelInfo.yearMonthDay?.contains("日") == true) {
                                                    smsTravelInfo.yearMonthDay = smsTravelInfo.yearMonthDay?.replace("年", "-")?.replace("月", "-")?.replace("日", "")
                                                }
                                                // The non-null assertion holds because this branch
                                                // is entered only when yearMonthDay is not null or
                                                // empty.
                                                deptDate = smsTravelInfo.yearMonthDay!!
                                            } else {
                                                // With only month and day, M月D日 becomes M-D, and the
                                                // year is added below.
                                                if (smsTravelInfo.monthDay?.contains("月") == true) {
                                                    smsTravelInfo.monthDay = smsTravelInfo.monthDay?.replace("月", "-")?.replace("日", "")
                                                } else if (smsTravelInfo.monthDay?.contains("日") == true) {
                                                    smsTravelInfo.monthDay = smsTravelInfo.monthDay?.replace("月", "-")?.replace("日", "")
                                                }
                                                // The current year is assumed first, then corrected
                                                // if that moment has already passed.
                                                val year = Calendar.getInstance().get(Calendar.YEAR)
                                                deptDate = year.toString() + "-" + smsTravelInfo.monthDay
                                                // When startHour is empty, midnight is used, so a
                                                // date-only ticket for today counts as already
                                                // passed.
                                                val tmpStartTime = deptDate + " " + (if (smsTravelInfo.startHour.isNullOrEmpty()) "00:00" else smsTravelInfo.startHour)
                                                // toEpochSeconds is scaled by 1000 to compare
                                                // against currentTimeMillis. Example: a month-day
                                                // earlier in the current year is not in the future,
                                                // so the date moves to next year.
                                                if (TravelTimeUtil.toEpochSeconds(tmpStartTime, false) * 1000 <= System.currentTimeMillis()) {
                                                    deptDate = (year + 1).toString() + "-" + smsTravelInfo.monthDay
                                                }
                                            }
                                            // startHour, startCity and destCity are copied as
                                            // given and may be null or empty, since they were not
                                            // required above.
                                            deptTime = smsTravelInfo.startHour
                                            deptName = smsTravelInfo.startCity
                                            destName = smsTravelInfo.destCity
                                            createAction = smsTravelInfo.createAction
                                        }
                                        // createAction is passed alongside the data so the
                                        // repository can decide how to apply this record.
                                        TravelCenter.dataRepository.dealTravelMsg(
                                            Pair(
                                                smsTravelInfo.createAction,
                                                data
                                            )
                                        )
                                    }
                                }
                            } ?: Log.e("travelService_travelMsgReceiver", "sms extracter is null !")
                            // This finish runs after the extraction block, whether or not the
                            // ticket was accepted, which closes the broadcast kept open by
                            // goAsync.
                            pendingResult.finish()
                        }
                    } else {
                        pendingResult.finish()
                    }
                }
            }
        }
    }
}
