// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.driveinfo.DriveRouteInfo: a driving route's traffic: its overall
// state, its summary and its sections (state and length each).
package com.baidu.mapcom.search.route.driveinfo;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteInfo {
    public enum TRAFFIC {
        SMOOTH, SLOW, CONGESTION, BLOCKED
    }

    private TRAFFIC mTraffic;
    private RouteSummary mRouteSummary;
    private final List<TrafficInfo> mItems = new ArrayList<>();

    public TRAFFIC getTraffic() {
        return mTraffic;
    }

    public RouteSummary getRouteSummary() {
        return mRouteSummary;
    }

    public List<TrafficInfo> getItems() {
        return mItems;
    }
}
