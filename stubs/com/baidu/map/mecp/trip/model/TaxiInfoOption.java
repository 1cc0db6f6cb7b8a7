// Stand-in for the Baidu map SDK's com.baidu.map.mecp.trip.model.TaxiInfoOption: a taxi estimate's start and end (latitude, longitude).
package com.baidu.map.mecp.trip.model;

public class TaxiInfoOption {
    public double mFromLat;
    public double mFromLng;
    public double mToLat;
    public double mToLng;

    public TaxiInfoOption from(double latitude, double longitude) {
        mFromLat = latitude;
        mFromLng = longitude;
        return this;
    }

    public TaxiInfoOption to(double latitude, double longitude) {
        mToLat = latitude;
        mToLng = longitude;
        return this;
    }
}
