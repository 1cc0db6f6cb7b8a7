/*
 * Callbacks that receive each kind of commute update parsed by the receiver, one method per update
 * type.
 */
package com.miui.home.launcher.assistant.transition.service.commute;

import java.util.List;

public interface CommuteUpdateListener {
    void updateDrivingData(int type, int time, String recommend, String description,
                           List<Integer> statusSegments, List<Integer> lengthSegments);

    /**
     * The receiver always passes null, 0 and 0 for the last three arguments.
     */
    void updateTransitData(int type, int time, List<String> segments,
                           String startStation, int stationCount, int arrivalTime);

    void updateTaxiData(int type, int time, List<String> products, List<Integer> prices);

    void updateRealtimeBusData(String name, int status, int stationCount, int arrivalTime);

    void updateCorrectionData(int correction, String address);

    void updateArrivedData(int type);

    void updateProvider(String provider);

    void updateSelectedTab(int index);

    /**
     * The list may be null when the update omitted it.
     */
    void updateRestrictedNumbersData(List<Integer> array, boolean restricted);

    void updateNoData(int tab);

}
