/*
 * Runs one queued travel action chosen by type. Type 0 reads a card bind result from payload and a
 * TravelEventListener from extra, then clears the listener's refreshPending flag. It handles the
 * main card, then the second card. Directly bound travel info is sent through the listener's
 * sender when the reminder switch is on. Source 1 goes through sendRecentTravelNotification. Only
 * the main card's direct info schedules the next refresh. Any other type reads a fragment
 * strict-mode Violation from extra, logs it with payload as the location and throws it.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.util.Log
import androidx.fragment.app.strictmode.Violation
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository
import com.miui.personalassistant.travelservice.datacenter.bean.CardViewBindResultTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo

class TravelTask(
    val type: Int,
    val payload: Comparable<*>?,
    val extra: Any?
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                // payload must be null or a TravelInfo, or this cast throws ClassCastException;
                // null or any TravelInfo that is not a CardViewBindResultTravelInfo only logs an
                // error.
                val cardViewBindResult = payload as TravelInfo?
                if (cardViewBindResult is CardViewBindResultTravelInfo) {
                    // For type 0 extra must be a TravelEventListener; anything else throws
                    // ClassCastException before refreshPending is cleared.
                    val travelChangeListener = extra as TravelEventListener
                    travelChangeListener.refreshPending.set(false)

                    val autoAddTravelLiveData = TravelAssistantRepository.autoAddTravelEnabled
                    // Read once and reused for both cards, so both see the same switch value
                    // within one run.
                    val isCanSendTravelNotification = TravelAssistantRepository.TravelSwitches.isTravelReminderEnabled()

                    val decideDataSourceTypeMain =
                        cardViewBindResult.travelMainCardBindDataSource

                    val notificationSender = travelChangeListener.sender

                    // Source 0 sends the bound travel info and schedules a refresh. Source 1 hands
                    // the card id to sendRecentTravelNotification. Any other value turns geofence
                    // listening off.
                    when (decideDataSourceTypeMain) {
                        0 -> {
                            val cardBindTravelInfo =
                                cardViewBindResult.cardBindTravelInfo
                            if (cardBindTravelInfo != null) {
                                Log.i(
                                    "travelService_TravelChangeListener",
                                    "card bind data is not ume try send notification" +
                                            " isCanSendTravelNotification " + isCanSendTravelNotification
                                )
                                if (isCanSendTravelNotification) {
                                    // When the switch is off, nothing is sent here, but the
                                    // refresh below is still computed and scheduled.
                                    notificationSender.sendOrRefreshNotification(
                                        cardBindTravelInfo,
                                        false
                                    )
                                }

                                // curTime is in seconds, so timeGap is the number of seconds until
                                // realStartTime, positive before the start and negative after it.
                                val curTime = System.currentTimeMillis() / 1000
                                val tStart = cardBindTravelInfo.realStartTime
                                val timeGap = tStart - curTime
                                Log.i(
                                    "travelService_TravelDataRefreshManager",
                                    "getRefreshDelayTime cur time $curTime tStart $tStart time gap $timeGap"
                                )
                                // The delay is in milliseconds and depends on the time left. Pure
                                // manual travel gets -1. From 259200 s ahead the delay is 12
                                // hours, from 86400 s 4 hours, and from 7200 s 1 hour. From 1200 s
                                // it is the time beyond 1200 s, capped at 5 minutes. From 60 s
                                // after the start up to 1200 s it is 1 minute. Example: timeGap
                                // 1380 gives min(300000, 180000) = 180000 ms, timeGap 1500 gives
                                // 300000, and exactly 1200 gives 0.
                                val delayTime: Long
                                if (cardBindTravelInfo is ManualTravelInfo && cardBindTravelInfo.isPureManualTravel) {
                                    delayTime = -1L
                                } else if (timeGap >= -60L) {
                                    if (timeGap >= 259200L) {
                                        delayTime = 43200000L
                                    } else if (timeGap >= 86400L) {
                                        delayTime = 14400000L
                                    } else if (timeGap >= 7200L) {
                                        delayTime = 3600000L
                                    } else if (timeGap >= 1200L) {
                                        delayTime = minOf(
                                            300000L,
                                            (timeGap - 1200L) * 1000L
                                        )
                                    } else {
                                        delayTime = 60000L
                                    }
                                } else {
                                    // More than 60 seconds after the start, the travel info itself
                                    // picks the delay; a negative result is logged and still
                                    // passed to scheduleRecentRefresh.
                                    delayTime =
                                        cardBindTravelInfo.getDelayRefreshTimeDuringTravel(curTime)
                                    if (delayTime < 0) {
                                        Log.i(
                                            "travelService_TravelDataRefreshManager",
                                            "already started travel do not need refresh !"
                                        )
                                    }
                                }

                                // refreshDelayMs is read before scheduleRecentRefresh runs.
                                Log.i(
                                    "travelService_TravelChangeListener",
                                    "send recent travel delay refresh lastDelay " + travelChangeListener.refreshDelayMs + " delay " + delayTime
                                )
                                travelChangeListener.scheduleRecentRefresh(delayTime)
                            } else {
                                // With no bound info, the main card neither sends a notification
                                // nor schedules a refresh.
                                Log.e("travelService_TravelChangeListener", "card bind data is not ume but travel info is null")
                            }
                        }

                        1 -> {
                            // umeViewBindResult may be null, making the card id null. The id and
                            // the switch value are passed on as they are, and
                            // sendRecentTravelNotification decides whether anything is sent.
                            val umeViewBindResult = cardViewBindResult.umeViewBindResult
                            val umeBindCardId =
                                umeViewBindResult?.mainCardBindUmeDataCardId
                            Log.i(
                                "travelService_TravelChangeListener",
                                "main card bind data is ume try send notification" +
                                        " isCanSendTravelNotification " + isCanSendTravelNotification +
                                        " travelCardId " + umeBindCardId
                            )
                            travelChangeListener.sendRecentTravelNotification(
                                umeBindCardId,
                                isCanSendTravelNotification
                            )
                        }

                        else -> {
                            Log.i("travelService_TravelChangeListener", "onChanged main travel card do not bind data")
                            // Only the main card's unbound case turns geofence listening off; the
                            // second card's unbound case below only logs.
                            TravelCenter.changeGeofenceListenStatus(false)
                        }
                    }

                    // The second card is handled after the main card in the same run, with the
                    // same sender and switch value.
                    val decideDataSourceTypeSec =
                        cardViewBindResult.travelSecCardBindDataSource
                    when (decideDataSourceTypeSec) {
                        0 -> {
                            val secBindTravelInfo =
                                cardViewBindResult.secBindTravelInfo
                            Log.i(
                                "travelService_TravelChangeListener",
                                "sec card bind travel " + secBindTravelInfo + " isCanSendTravelNotification " + isCanSendTravelNotification
                            )
                            // The second card sends only when its info is non-null and the switch
                            // is on, and it never schedules a refresh.
                            if (secBindTravelInfo != null && isCanSendTravelNotification) {
                                notificationSender.sendOrRefreshNotification(
                                    secBindTravelInfo,
                                    false
                                )
                            }
                        }

                        1 -> {
                            val umeViewBindResult = cardViewBindResult.umeViewBindResult
                            val umeBindCardId =
                                umeViewBindResult?.secCardBindUmeDataCardId
                            Log.i(
                                "travelService_TravelChangeListener",
                                "sec card bind data is ume try send notification" +
                                        " isCanSendTravelNotification " + isCanSendTravelNotification +
                                        " travelCardId " + umeBindCardId
                            )
                            travelChangeListener.sendRecentTravelNotification(
                                umeBindCardId,
                                isCanSendTravelNotification
                            )
                        }

                        else -> Log.i(
                            "travelService_TravelChangeListener",
                            "onChanged sec travel card do not bind data"
                        )
                    }
                } else {
                    Log.e(
                        "travelService_TravelChangeListener",
                        "card bind data is not cvb abort notification send"
                    )
                }
            }

            else -> {
                // For any type other than 0, extra must be a Violation and payload null or a
                // String. The violation is logged and then thrown, so it propagates out of run to
                // whatever executes this task.
                val violation = extra as Violation
                Log.e(
                    "FragmentStrictMode",
                    "Policy violation with PENALTY_DEATH in " + (payload as String?),
                    violation
                )
                throw violation
            }
        }
    }
}
