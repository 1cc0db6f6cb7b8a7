/*
 * Declares asynchronous lookups of an address or a city from a latitude/longitude pair, with
 * results delivered through OnResultListener.
 */
package com.miui.personalassistant.commute.sdk;

public interface MapGeoInfoHelper {
    void requestAddressByLocation(double lat, double lng, OnResultListener onResultListener);

    void requestCityByLocation(double lat, double lng, OnResultListener onResultListener);

    interface MapGeoInfoListener {
        void onGetCityByLocation(String city);

        void onGetAddressByLocation(String address, String district);
    }
}
