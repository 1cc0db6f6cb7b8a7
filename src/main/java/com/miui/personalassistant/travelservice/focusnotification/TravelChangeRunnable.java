/*
 * Handles one travel change for the focus notification flow. Only a CardViewBindResultTravelInfo
 * is handled; any other type is logged and dropped. For that type it clears the listener's pending
 * flag, then handles the main card and then the secondary card, choosing a path from each card's
 * bind data source. Source 0 sends the bound TravelInfo through the listener's notificationSender,
 * and for the main card it also schedules a refresh through the listener. Source 1 passes the
 * bound UME card id to listener.sendUmeCardNotification. Any other source only logs.
 */
package com.miui.personalassistant.travelservice.focusnotification;

import android.util.Log;

import com.miui.miuiwidget.servicedelivery.view.LogUtil;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository;
import com.miui.personalassistant.travelservice.datacenter.bean.CardViewBindResultTravelInfo;
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo;
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo;
import com.miui.personalassistant.travelservice.datacenter.bean.UmeViewBindResult;

public final class TravelChangeRunnable implements Runnable {
    public final TravelEventListener listener;
    public final TravelInfo travelInfo;

    public TravelChangeRunnable(TravelInfo travelInfo, TravelEventListener listener) {
        this.travelInfo = travelInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
        TravelInfo travelInfo = this.travelInfo;
        if (travelInfo instanceof CardViewBindResultTravelInfo) {
            TravelEventListener listener = this.listener;
            // Cleared before any branch runs, so the flag is false even when a later branch
            // returns early. It is cleared only for card-bind results.
            listener.pending.set(false);
            androidx.lifecycle.b0_2<Boolean> statusLiveData = TravelAssistantRepository.statusLiveData;
            // Read once and used for both the main card and the secondary card.
            boolean canSend = TravelAssistantRepository.Companion.isCanSendTravelNotification();
            CardViewBindResultTravelInfo info = (CardViewBindResultTravelInfo) travelInfo;
            int travelMainCardBindDataSource = info.getTravelMainCardBindDataSource();
            TravelNotificationSender sender = listener.notificationSender;
            // Main card: source 0 takes the TravelInfo path, 1 takes the UME card id path, and any
            // other value marks the main card as not bound.
            if (travelMainCardBindDataSource != 0) {
                if (travelMainCardBindDataSource != 1) {
                    Log.i("travelService_TravelChangeListener", "onChanged main travel card do not bind data");
                    TravelCenter travelCenter = TravelCenter.INSTANCE;
                    TravelCenter.updateMainCardBound(false);
                } else {
                    UmeViewBindResult umeViewBindResult = info.getUmeViewBindResult();
                    String mainCardBindUmeDataCardId;
                    // A missing bind result gives a null card id, which is still passed to
                    // sendUmeCardNotification.
                    if (umeViewBindResult != null) {
                        mainCardBindUmeDataCardId = umeViewBindResult.getMainCardBindUmeDataCardId();
                    } else {
                        mainCardBindUmeDataCardId = null;
                    }
                    Log.i("travelService_TravelChangeListener",
                            "main card bind data is ume try send notification isCanSendTravelNotification " + canSend
                            + " travelCardId " + mainCardBindUmeDataCardId);
                    listener.sendUmeCardNotification(mainCardBindUmeDataCardId, canSend);
                }
            } else {
                TravelInfo cardBindTravelInfo = info.getCardBindTravelInfo();
                if (cardBindTravelInfo != null) {
                    LogUtil.logWithFlag("card bind data is not ume try send notification isCanSendTravelNotification ",
                            "travelService_TravelChangeListener", canSend);
                    // Sending depends on canSend, but the refresh below is scheduled either way.
                    if (canSend) {
                        sender.send(cardBindTravelInfo, false);
                    }
                    // The current time is in whole seconds, and timeGap is compared with
                    // second-based thresholds; a positive gap means the travel start lies ahead.
                    long currentTimeSec = System.currentTimeMillis() / 1000L;
                    long realStartTime = cardBindTravelInfo.getRealStartTime();
                    long timeGap = realStartTime - currentTimeSec;
                    Log.i("travelService_TravelDataRefreshManager",
                            androidx.concurrent.futures.a_2.a(currentTimeSec, "getRefreshDelayTime cur time ", " tStart ")
                            .append(realStartTime).append(" time gap ").append(timeGap).toString());
                    // Pure manual travels are not refreshed; otherwise the refresh delay (ms)
                    // gets shorter as the travel start time approaches.
                    long delay;
                    // Delay table in milliseconds: a gap of 3 days or more gives 12 h; 1 to 3 days
                    // gives 4 h; 2 h to 1 day gives 1 h; 20 min to 2 h gives up to 5 min; from 60
                    // s after the start up to 20 min before it gives 1 min. Once more than 60 s
                    // have passed since the start, the travel itself decides the delay.
                    if (cardBindTravelInfo instanceof ManualTravelInfo
                            && ((ManualTravelInfo) cardBindTravelInfo).isPureManualTravel()) {
                        delay = -1L;
                    } else if (timeGap >= -60L) {
                        if (timeGap >= 259200L) {
                            delay = 43200000L;
                        } else if (timeGap >= 86400L) {
                            delay = 14400000L;
                        } else if (timeGap >= 7200L) {
                            delay = 3600000L;
                        } else if (timeGap >= 1200L) {
                            // Counts down to the 20-minute mark and is capped at 5 min. A gap of
                            // 1300 s gives (1300-1200)*1000 = 100000 ms; a gap of 1500 s gives
                            // 300000 ms.
                            delay = Math.min(300000L, (timeGap - 1200) * 1000L);
                        } else {
                            delay = 60000L;
                        }
                    } else {
                        // A negative result means no refresh is needed; it is still passed on
                        // unchanged.
                        delay = cardBindTravelInfo.getDelayRefreshTimeDuringTravel(currentTimeSec);
                        if (delay < 0L) {
                            Log.i("travelService_TravelDataRefreshManager",
                                    "already started travel do not need refresh !");
                        }
                    }
                    Log.i("travelService_TravelChangeListener",
                            androidx.concurrent.futures.a_2.a(listener.lastDelay, "send recent travel delay refresh lastDelay ",
                            " delay ").append(delay).toString());
                    // Any delay, including -1 for a pure manual travel, is handed to the listener
                    // as it is.
                    listener.scheduleDelayRefresh(delay);
                } else {
                    // In this case nothing is sent and no refresh is scheduled.
                    Log.e("travelService_TravelChangeListener", "card bind data is not ume but travel info is null");
                }
            }
            // The secondary card is handled after the main card whatever the main card's outcome.
            // Its sources mean the same, but it never schedules a refresh.
            int travelSecCardBindDataSource = info.getTravelSecCardBindDataSource();
            if (travelSecCardBindDataSource != 0) {
                if (travelSecCardBindDataSource != 1) {
                    Log.i("travelService_TravelChangeListener", "onChanged sec travel card do not bind data");
                    return;
                }
                UmeViewBindResult umeViewBindResult = info.getUmeViewBindResult();
                String secCardBindUmeDataCardId;
                if (umeViewBindResult != null) {
                    secCardBindUmeDataCardId = umeViewBindResult.getSecCardBindUmeDataCardId();
                } else {
                    secCardBindUmeDataCardId = null;
                }
                Log.i("travelService_TravelChangeListener",
                        "sec card bind data is ume try send notification isCanSendTravelNotification " + canSend
                        + " travelCardId " + secCardBindUmeDataCardId);
                listener.sendUmeCardNotification(secCardBindUmeDataCardId, canSend);
                return;
            }
            TravelInfo secBindTravelInfo = info.getSecBindTravelInfo();
            Log.i("travelService_TravelChangeListener",
                    "sec card bind travel " + secBindTravelInfo + " isCanSendTravelNotification " + canSend);
            // Sends only when a travel is bound and canSend is true; otherwise nothing is sent and
            // there is only the log line.
            if (secBindTravelInfo != null && canSend) {
                sender.send(secBindTravelInfo, false);
            }
            return;
        }
        // For this path the listener's pending flag is left unchanged.
        Log.e("travelService_TravelChangeListener", "card bind data is not cvb abort notification send");
    }
}
