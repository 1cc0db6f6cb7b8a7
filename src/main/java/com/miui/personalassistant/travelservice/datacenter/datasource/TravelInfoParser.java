/*
 * Turns the stored JSON strings on each LocalTravelInfo into parsed server objects and collects
 * the entries worth showing into a priority queue. invoke walks the list once and uses the shared
 * TravelCenter.gson to parse train data, or else flight data, and then the arrival schedule for
 * train entries. An entry goes into the queue only if train info or flight info is present, and
 * the queue's own ordering then decides its position. The list items are changed in place.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource;

import com.google.gson.Gson;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo;

import java.util.ArrayList;
import java.util.PriorityQueue;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TravelInfoParser implements Function0<Object> {
    public final LocalTravelDataManager this$0;
    public final ArrayList<LocalTravelInfo> $localTravelInfos;
    public final PriorityQueue<LocalTravelInfo> $sortingQueue;

    public TravelInfoParser(LocalTravelDataManager localTravelDataManager, ArrayList<LocalTravelInfo> arrayList, PriorityQueue<LocalTravelInfo> priorityQueue) {
        this.this$0 = localTravelDataManager;
        this.$localTravelInfos = arrayList;
        this.$sortingQueue = priorityQueue;
    }

    @Override
    public final Object invoke() {
        ArrayList<LocalTravelInfo> arrayList = this.$localTravelInfos;
        PriorityQueue<LocalTravelInfo> priorityQueue = this.$sortingQueue;
        // The same objects are mutated here and may also be offered, so the list and the queue
        // share them.
        for (LocalTravelInfo localTravelInfo : arrayList) {
            String trainInfoFromServerJson = localTravelInfo.getTrainInfoFromServerJson();
            String flightNoInfoFromServerJson = localTravelInfo.getFlightNoInfoFromServerJson();
            // Train JSON wins: when it is non-empty, flight JSON on the same entry is not parsed.
            // Null and empty strings both count as absent.
            if (trainInfoFromServerJson != null && trainInfoFromServerJson.length() != 0) {
                localTravelInfo.setTrainInfoFromServer(TravelCenter.gson.fromJson(trainInfoFromServerJson, LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.class));
            } else if (!(flightNoInfoFromServerJson == null || flightNoInfoFromServerJson.length() == 0)) {
                Gson gson = TravelCenter.gson;
                localTravelInfo.setFlightNoInfoFromServer(gson.fromJson(flightNoInfoFromServerJson, LocalTravelInfo.SmsTravelInfoFromServerFlightNoInfo.class));
                // Full flight info is read only after a non-empty flight-number JSON. The
                // flight-number object on its own does not put the entry in the queue.
                String flightInfoFromServerJson = localTravelInfo.getFlightInfoFromServerJson();
                if (!(flightInfoFromServerJson == null || flightInfoFromServerJson.length() == 0)) {
                    localTravelInfo.setFlightInfoFromServer(gson.fromJson(flightInfoFromServerJson, LocalTravelInfo.SmsTravelInfoFromServerFlightInfo.class));
                }
            }
            if (localTravelInfo.getTrainInfoFromServer() != null) {
                String arriveTrainScheduleJson = localTravelInfo.getArriveTrainScheduleJson();
                if (!(arriveTrainScheduleJson == null || arriveTrainScheduleJson.length() == 0)) {
                    localTravelInfo.setArriveTrainSchedule(TravelCenter.gson.fromJson(
                            arriveTrainScheduleJson, LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule.class));
                }
            }
            // Example: an entry with only flight-number JSON and empty flight-info JSON is parsed
            // but not offered.
            if (localTravelInfo.getTrainInfoFromServer() != null || localTravelInfo.getFlightInfoFromServer() != null) {
                priorityQueue.offer(localTravelInfo);
            }
        }
        return Unit.INSTANCE;
    }
}
