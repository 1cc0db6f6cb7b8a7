/*
 * Plain holder for a route's summary: the road names, the congested length and an overall traffic
 * level.
 */
package com.baidu.mapapi.search.ext.model;

/**
 * 驾车路线综合结果
 */
public class RouteSummary {

    /**
     * 路线途径道路的集合
     */
    String routeName;
    /**
     * 拥堵里程
     */
    private double congestLength;
    /**
     * 路线路况
     */
    private RouteTraffic routeTraffic;

    public double getCongestLength() {
        return congestLength;
    }

    /**
     * routeName has package access, so classes in this package can also set it directly without
     * going through setRouteName.
     */
    public String getRouteName() {
        return routeName;
    }

    public RouteTraffic getRouteTraffic() {
        return routeTraffic;
    }

    public void setCongestLength(double congestLength) {
        this.congestLength = congestLength;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    /**
     * RouteTraffic has only the two congested levels, unlike DriveRouteInfo.TRAFFIC with its five,
     * so this field can express only those two states or null.
     */
    public void setRouteTraffic(RouteTraffic routeTraffic) {
        this.routeTraffic = routeTraffic;
    }

    /**
     * 路线路况
     *
     */
    public enum RouteTraffic {
        /**
         * 拥堵
         */
        CONGESTION,
        /**
         * 严重拥堵
         */
        BLOCKED
    }
}
