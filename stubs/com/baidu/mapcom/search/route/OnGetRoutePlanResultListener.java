// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.OnGetRoutePlanResultListener: hears a route search's result.
package com.baidu.mapcom.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetMassTransitRouteResult(MassTransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);

    void onGetBikingRouteResult(BikingRouteResult result);

    void onGetSmartRouteResult(SmartRouteResult result);
}
