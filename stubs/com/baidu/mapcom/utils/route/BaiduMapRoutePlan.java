// Stand-in for the Baidu map SDK's com.baidu.mapcom.utils.route.BaiduMapRoutePlan: opens a route in the
// Baidu map app through its published URI scheme (baidumap://map/direction, coordinates in BD-09);
// false when the app isn't there or the route lacks an end.
package com.baidu.mapcom.utils.route;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapcom.model.LatLng;

public class BaiduMapRoutePlan {

    public static boolean openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
        return open(option, context, "driving");
    }

    public static boolean openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        return open(option, context, "transit");
    }

    /** Ride-hailing: the app's taxi page for the same route. */
    public static boolean openBaiduMapRentCar(RouteParaOption option, Context context) {
        return open(option, context, "taxi");
    }

    private static boolean open(RouteParaOption option, Context context, String mode) {
        String destination = place(option.mEndPoint, option.mEndName);
        if (destination == null) {
            return false;
        }
        Uri.Builder uri = Uri.parse("baidumap://map/direction").buildUpon()
                .appendQueryParameter("destination", destination)
                .appendQueryParameter("coord_type", "bd09ll")
                .appendQueryParameter("mode", mode)
                .appendQueryParameter("src", context.getPackageName());
        String origin = place(option.mStartPoint, option.mStartName);
        if (origin != null) {
            uri.appendQueryParameter("origin", origin);
        }
        if (option.mCityName != null) {
            uri.appendQueryParameter("region", option.mCityName);
        }
        if ("transit".equals(mode)) {
            uri.appendQueryParameter("sy", String.valueOf(option.mBusStrategyType.ordinal()));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage("com.baidu.BaiduMap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** "name:..|latlng:lat,lng", or just one part; null with neither. */
    private static String place(LatLng point, String name) {
        if (point == null) {
            return name;
        }
        String latlng = "latlng:" + point.latitude + "," + point.longitude;
        return name == null ? latlng : "name:" + name + "|" + latlng;
    }
}
