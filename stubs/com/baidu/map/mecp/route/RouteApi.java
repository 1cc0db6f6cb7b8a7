// Stand-in for the Baidu map SDK's com.baidu.map.mecp.route.RouteApi: asks a city's plate restriction for a time, answered to the
// listener. The SDK's service is not reachable here: nothing is sent and the listener is not called.
package com.baidu.map.mecp.route;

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
}
