// Stand-in for the Baidu map SDK's com.baidu.map.mecp.route.RouteApi: asks a city's plate restriction for a time, answered to the
// listener. The SDK's service is not reachable here: nothing is sent and the listener is not called.
// generateRoutePlanUrl builds the map app's route page link (Baidu coordinates; type 1 driving, 2 transit, else driving).
package com.baidu.map.mecp.route;

import android.content.Context;
import android.net.Uri;

import com.baidu.map.mecp.route.listener.OnGetCityLimitCarnoListener;

public class RouteApi {
    private static final RouteApi INSTANCE = new RouteApi();
    private OnGetCityLimitCarnoListener mListener;

    public static RouteApi getInstance() {
        return INSTANCE;
    }

    public void setCityLimitCarnoListener(OnGetCityLimitCarnoListener listener) {
        mListener = listener;
    }

    public void getCityLimitCarno(String city, String timeSeconds) {
    }

    public static String generateRoutePlanUrl(Context context, double startLat, double startLng, String startName,
            double endLat, double endLng, String endName, int type) {
        String mode = type == 2 ? "transit" : "driving";
        return "baidumap://map/direction?origin=latlng:" + startLat + "," + startLng + "|name:" + Uri.encode(startName)
                + "&destination=latlng:" + endLat + "," + endLng + "|name:" + Uri.encode(endName)
                + "&coord_type=bd09ll&mode=" + mode + "&src=" + context.getPackageName();
    }
}
