// Stand-in for the Baidu map SDK's com.baidu.mapcom.model.LatLng: a point by latitude and longitude.
package com.baidu.mapcom.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
