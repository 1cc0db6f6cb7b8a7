package com.miui.personalassistant.travelservice.datacenter.datasource.crgt;

/**
 * Result of one 12306 order-detail request (travel3.TravelDetailTask): the raw data on success,
 * or the status and data the server answered otherwise (the exception's class name and message
 * when the request failed).
 */
public interface CrgtTravelDataManager$getTravelDetail$2$Callback {
    void onSuccess(String data);

    void onError(String status, String data);
}
