package com.miui.personalassistant.util;

import android.location.Location;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcomplatform.comapi.util.CoordTrans;
import com.miui.personalassistant.commute.GeoPointTransferUtils;

/**
 * Coordinate conversions of the old map pages: a platform fix (WGS-84) to the GCJ-02 points the
 * AutoNavi searches take, and GCJ-02 to the BD-09 points the Baidu map SDK takes.
 */
public class MapUtil {
    private MapUtil() {
    }

    public static double gps84_To_Gcj02_lat(double lat, double lon) {
        return gps84ToGcj02(lat, lon).getLatitude();
    }

    public static double gps84_To_Gcj02_lon(double lat, double lon) {
        return gps84ToGcj02(lat, lon).getLongitude();
    }

    public static double getBDLat(double lat, double lng) {
        return CoordTrans.gcjToBaidu(new LatLng(lat, lng)).latitude;
    }

    public static double getBDLng(double lat, double lng) {
        return CoordTrans.gcjToBaidu(new LatLng(lat, lng)).longitude;
    }

    private static Location gps84ToGcj02(double lat, double lon) {
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return GeoPointTransferUtils.wgsToGcj(location);
    }
}
