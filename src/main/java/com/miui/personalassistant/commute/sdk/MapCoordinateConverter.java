/*
 * Declares one request that converts a latitude/longitude pair and reports the result through
 * OnResultListener.
 */
package com.miui.personalassistant.commute.sdk;

/**
 * 地图坐标转换
 */
public interface MapCoordinateConverter {
    void requestCoordinateConvert(OnResultListener onResultListener, double latitude, double longitude);
}
