/*
 * Holds location request options: a coordinate mode string, either "bd09" or "gcj02", plus
 * geocoder and indoor flags, all readable and settable after construction.
 */
package com.xiaomi.location.sdk;

import android.text.TextUtils;

public class LocationMode {
    public static final String LOCATION_BD09_MODE = "bd09";
    public static final String LOCATION_GCJ02_MODE = "gcj02";
    /**
     * Stays gcj02 when the no-argument constructor is used, and both flags then stay false.
     */
    private String locationMode = LOCATION_GCJ02_MODE;//百度(bd09)模式或国测(gcj02)模式
    private boolean isGeocoder = false;
    private boolean isIndoor = false;

    public LocationMode() {
    }

    public LocationMode(String locationMode, boolean isGeocoder, boolean isIndoor) {
        // Matching ignores case and keeps the caller's spelling, so "BD09" is stored as "BD09",
        // while null, "" or "abc" all become "gcj02".
        if (TextUtils.isEmpty(locationMode)
                || (!locationMode.equalsIgnoreCase(LOCATION_BD09_MODE) && !locationMode.equalsIgnoreCase(LOCATION_GCJ02_MODE))) {
            //default is gcj02
            this.locationMode = LOCATION_GCJ02_MODE;
        } else {
            this.locationMode = locationMode;
        }
        this.isGeocoder = isGeocoder;
        this.isIndoor = isIndoor;
    }

    public String getLocationMode() {
        return locationMode;
    }

    public boolean isGeocoder() {
        return isGeocoder;
    }

    public boolean isIndoor() {
        return isIndoor;
    }

    public void setGeocoder(boolean geocoder) {
        isGeocoder = geocoder;
    }

    public void setIndoor(boolean indoor) {
        isIndoor = indoor;
    }

    public void setLocationMode(String locationMode) {
        // Stores the value as given, without the constructor's fallback to gcj02.
        this.locationMode = locationMode;
    }

    @Override
    public String toString() {
        return "LocationMode{" +
                "locationMode='" + locationMode + '\'' +
                ", isGeocoder=" + isGeocoder +
                ", isIndoor=" + isIndoor +
                '}';
    }
}
