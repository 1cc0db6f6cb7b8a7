// Stand-in for the Baidu map SDK's com.baidu.map.mecp.trip.model.TaxiInfo: a taxi ride's estimate: price, title, ride time, description,
// pick-up wait.
package com.baidu.map.mecp.trip.model;

public class TaxiInfo {
    private int mPrice;
    private String mTitle;
    private int mDuration;
    private String mDescribe;
    private int mReceiveDuration;

    public int getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getDescribe() {
        return mDescribe;
    }

    public int getReceiveDuration() {
        return mReceiveDuration;
    }
}
