// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.RoutePlanSearch: driving, transit and smart
// route searches, answered to the listener. The SDK's route service is not reachable here: a search is not sent (false) and its listener is not called.
package com.baidu.mapcom.search.route;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener mListener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        return false;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        return false;
    }

    public boolean smartSearch(SmartRoutePlanOption option) {
        return false;
    }
}
