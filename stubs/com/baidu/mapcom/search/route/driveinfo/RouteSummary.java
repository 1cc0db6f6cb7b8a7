// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.driveinfo.RouteSummary: the worst stretch of a driving route: its
// road, its traffic state and its congested length (metres).
package com.baidu.mapcom.search.route.driveinfo;

public class RouteSummary {
    public enum RouteTraffic {
        SMOOTH, CONGESTION, BLOCKED
    }

    private RouteTraffic mRouteTraffic;
    private String mRouteName;
    private int mCongestLength;

    public RouteTraffic getRouteTraffic() {
        return mRouteTraffic;
    }

    public String getRouteName() {
        return mRouteName;
    }

    public int getCongestLength() {
        return mCongestLength;
    }
}
