/*
 * Runs one of two callback tasks picked by kind. Kind 0 hands the state manager, layout and
 * display state to the manager's collapse check and returns what that check returns. Any other
 * kind walks a list of travel entries and parses their stored server JSON into typed train or
 * flight objects with the travel center's Gson instance. Each entry that then has train or flight
 * info is offered to the PriorityQueue passed as extra.
 */
package com.miui.miuiwidget.stack;

import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.PriorityQueue;

import functions.ActionCallback;

public final class StackTaskFunction implements ActionCallback {
    public final int kind;
    public final Object receiver;
    public final Object input;
    /**
     * Holds the display state for kind 0 and the target PriorityQueue for every other kind.
     */
    public final Serializable extra;

    /**
     * Unlike StackRunnable, kind is the last parameter here, so callers pass it fourth.
     */
    public StackTaskFunction(Object receiver, Object input, Serializable extra, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.input = input;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return StackStateManager.collapseIfTransitioning((StackStateManager) this.receiver, (AbstractStackLayout) this.input, (StackStateManager.StackDisplayState) this.extra);
            default:
                // input must be an ArrayList of LocalTravelInfo; the entries are changed in place
                // as well as being queued.
                for (LocalTravelInfo localTravelInfo : (ArrayList<LocalTravelInfo>) this.input) {
                    String trainInfoFromServerJson = localTravelInfo.getTrainInfoFromServerJson();
                    String flightNoInfoFromServerJson = localTravelInfo.getFlightNoInfoFromServerJson();
                    // Train JSON takes priority: when it is non-empty the flight JSON is not
                    // parsed, so an entry that has both is handled as a train trip.
                    if (trainInfoFromServerJson != null && trainInfoFromServerJson.length() != 0) {
                        localTravelInfo.setTrainInfoFromServer((LocalTravelInfo.SmsTravelInfoFromServerTrainInfo) TravelCenter.gson.fromJson(trainInfoFromServerJson, LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.class));
                    } else if (flightNoInfoFromServerJson != null && flightNoInfoFromServerJson.length() != 0) {
                        localTravelInfo.setFlightNoInfoFromServer((LocalTravelInfo.SmsTravelInfoFromServerFlightNoInfo) TravelCenter.gson.fromJson(flightNoInfoFromServerJson, LocalTravelInfo.SmsTravelInfoFromServerFlightNoInfo.class));
                        // Detailed flight info is parsed only after non-empty flight-number JSON,
                        // so an entry with flight info JSON but no flight-number JSON keeps it
                        // unparsed.
                        String flightInfoFromServerJson = localTravelInfo.getFlightInfoFromServerJson();
                        if (flightInfoFromServerJson != null && flightInfoFromServerJson.length() != 0) {
                            localTravelInfo.setFlightInfoFromServer((LocalTravelInfo.SmsTravelInfoFromServerFlightInfo) TravelCenter.gson.fromJson(flightInfoFromServerJson, LocalTravelInfo.SmsTravelInfoFromServerFlightInfo.class));
                        }
                    }
                    // The train object is checked after the parse step, so the arrival schedule is
                    // read for any entry that has train info, including a value the getter already
                    // held.
                    if (localTravelInfo.getTrainInfoFromServer() != null) {
                        String arriveTrainScheduleJson = localTravelInfo.getArriveTrainScheduleJson();
                        if (!(arriveTrainScheduleJson == null || arriveTrainScheduleJson.length() == 0)) {
                            localTravelInfo.setArriveTrainSchedule((LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule) TravelCenter.gson.fromJson(arriveTrainScheduleJson, LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule.class));
                        }
                    }
                    // Only entries with parsed train or flight info are queued
                    if (!(localTravelInfo.getTrainInfoFromServer() == null && localTravelInfo.getFlightInfoFromServer() == null)) {
                        ((PriorityQueue) this.extra).offer(localTravelInfo);
                    }
                }
                // Returns Unit to satisfy the callback signature; the useful result is the filled
                // queue.
                return kotlin.Unit.INSTANCE;
        }
    }
}
