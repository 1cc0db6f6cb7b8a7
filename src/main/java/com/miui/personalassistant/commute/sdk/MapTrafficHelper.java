/*
 * Declares asynchronous map requests for driving, transit, taxi, car-restriction tail numbers,
 * real-time bus and smart-route information. Most take start and end GeoPoints. Each reports
 * through an OnResultListener, either a JSONObject via onSuccess or a call to onFailed.
 */
package com.miui.personalassistant.commute.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.commute.GeoPoint;

public interface MapTrafficHelper {
    void requestDrivingInfo(@NonNull GeoPoint start, @NonNull GeoPoint end, @Nullable String strategy, @Nullable String waypoints, OnResultListener onResultListener);

    void requestTransitInfo(@NonNull GeoPoint start, @NonNull GeoPoint end, int carLimitType, OnResultListener onResultListener);

    /**
     * 请求打车信息
     */
    void requestTaxiInfo(@NonNull GeoPoint start, @NonNull GeoPoint end, OnResultListener onResultListener);

    /**
     * 请求限行尾号数
     */
    void requestRestrictionNumbers(GeoPoint geoPoint, OnResultListener onResultListener);

    /**
     * 请求实时公交信息
     */
    void requestRealtimeBusInfo(@NonNull String city, @NonNull String lineName, OnResultListener onResultListener);

    void requestSmartRouteInfo(@NonNull GeoPoint start, @NonNull GeoPoint end, OnResultListener onResultListener);
}
