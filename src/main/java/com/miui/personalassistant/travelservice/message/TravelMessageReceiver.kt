package com.miui.personalassistant.travelservice.message

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.travelservice.util.e
import com.miui.personalassistant.utils.e1_2
import com.miui.personalassistant.utils.j1_2
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TravelMessageReceiver : BroadcastReceiver() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.android.mms.action.TRAVEL_MESSAGE" && context != null) {
            // Newer MMS versions expose the sender package, so only accept broadcasts from MMS itself
            val isTrustWorthy = if (e1_2.e(context, "com.android.mms") >= 170001004) {
                val sentFromPackage = try {
                    j1_2.a(BroadcastReceiver::class.java, this, "getSentFromPackage") as? String
                } catch (e: Exception) {
                    null
                }
                Log.d(
                    "travelService_travelMsgReceiver",
                    "broadcast from package=" + (sentFromPackage ?: "unknown")
                )
                sentFromPackage == "com.android.mms"
            } else {
                true
            }
            if (isTrustWorthy) {
                val pendingResult = goAsync()
                intent.getStringExtra("travel_msg").let {
                    if (!it.isNullOrEmpty()) {
                        GlobalScope.launch(Dispatchers.IO) {
                            TravelCenter.i?.let { extracter ->
                                val smsTravelInfo = extracter.c(it)
                                val isHaveLineNum = !smsTravelInfo.b.isNullOrEmpty()
                                val isHaveStartYmdOrMd =
                                    !(smsTravelInfo.d.isNullOrEmpty() && smsTravelInfo.c.isNullOrEmpty())
                                val isHaveStartHour = !smsTravelInfo.f.isNullOrEmpty()
                                val isHaveStartCity = !smsTravelInfo.g.isNullOrEmpty()
                                val isHaveDestCity = !smsTravelInfo.h.isNullOrEmpty()
                                val ticketType = smsTravelInfo.j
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
                                    if (ticketType == 1
                                        && !TravelCenter.j.d()
                                    ) {
                                        Log.e(
                                            "travelService_travelMsgReceiver",
                                            "train incomplete card insert"
                                        )
                                        TravelMMKVHelper.a_2.a().f(
                                            System.currentTimeMillis(),
                                            "incomplete_travel_card_time",
                                            false
                                        )
                                        TravelMMKVHelper.a_2.a().f(
                                            2,
                                            "incomplete_travel_card_type",
                                            false
                                        )
                                        TravelMMKVHelper.a_2.a().f(
                                            1,
                                            "incomplete_travel_card_source",
                                            false
                                        )
                                        TravelCenter.p.set(true)
                                    } else {
                                        val data = SmsTravelInfo().apply {
                                            travelMessageContent = it
                                            travelType =
                                                if (ticketType == 1) 2 else 1
                                            travelSource = 1
                                            transportationNo = smsTravelInfo.b
                                            if (!smsTravelInfo.d.isNullOrEmpty()) {
                                                if (smsTravelInfo.d?.contains("年") == true) {
                                                    smsTravelInfo.d =
                                                        smsTravelInfo.d?.replace("年", "-")
                                                            ?.replace("月", "-")?.replace("日", "")
                                                } else if (smsTravelInfo.d?.contains("月") == true) {
                                                    smsTravelInfo.d =
                                                        smsTravelInfo.d?.replace("年", "-")
                                                            ?.replace("月", "-")?.replace("日", "")
                                                } else if (smsTravelInfo.d?.contains("日") == true) {
                                                    smsTravelInfo.d = smsTravelInfo.d?.replace("年", "-")?.replace("月", "-")?.replace("日", "")
                                                }
                                                deptDate = smsTravelInfo.d!!
                                            } else {
                                                if (smsTravelInfo.c?.contains("月") == true) {
                                                    smsTravelInfo.c = smsTravelInfo.c?.replace("月", "-")?.replace("日", "")
                                                } else if (smsTravelInfo.c?.contains("日") == true) {
                                                    smsTravelInfo.c = smsTravelInfo.c?.replace("月", "-")?.replace("日", "")
                                                }
                                                val year = Calendar.getInstance().get(Calendar.YEAR)
                                                deptDate = year.toString() + "-" + smsTravelInfo.c
                                                val tmpStartTime = deptDate + " " + (if (smsTravelInfo.f.isNullOrEmpty()) "00:00" else smsTravelInfo.f)
                                                if (tmpStartTime.e(false) * 1000 <= System.currentTimeMillis()) {
                                                    deptDate = (year + 1).toString() + "-" + smsTravelInfo.c
                                                }
                                            }
                                            deptTime = smsTravelInfo.f
                                            deptName = smsTravelInfo.g
                                            destName = smsTravelInfo.h
                                            createAction = smsTravelInfo.k
                                        }
                                        TravelCenter.h.s(
                                            Pair(
                                                smsTravelInfo.k,
                                                data
                                            )
                                        )
                                    }
                                }
                            } ?: Log.e("travelService_travelMsgReceiver", "sms extracter is null !")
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
