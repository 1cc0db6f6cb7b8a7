package com.miui.personalassistant.util;

import android.location.Location;

import com.miui.personalassistant.commute.GeoPointTransferUtils;

/**
 * Coordinate conversions of the old map pages: a platform fix (WGS-84) to the GCJ-02 points the
 * AutoNavi searches take, and GCJ-02 to the BD-09 points the Baidu map SDK takes.
 */
public class MapUtil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private MapUtil() {
    }

    public static double gps84_To_Gcj02_lat(double lat, double lon) {
        return gps84ToGcj02(lat, lon).getLatitude();
    }

    public static double gps84_To_Gcj02_lon(double lat, double lon) {
        return gps84ToGcj02(lat, lon).getLongitude();
    }

    public static double getBDLat(double lat, double lng) {
        return bd09(lat, lng)[0];
    }

    public static double getBDLng(double lat, double lng) {
        return bd09(lat, lng)[1];
    }

    private static Location gps84ToGcj02(double lat, double lon) {
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return GeoPointTransferUtils.wgsToGcj(location);
    }

    /** GCJ-02 to BD-09, as {latitude, longitude}. */
    private static double[] bd09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[] {z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
