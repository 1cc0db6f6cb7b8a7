/*
 * Holds the parsed result of a driving route: per-segment traffic items, an overall traffic level
 * and a route summary, all set through plain setters.
 */
package com.baidu.mapapi.search.ext.model;

import java.util.List;

/**
 * 驾车路线搜索结果解析结果
 */
public class DriveRouteInfo<T extends TrafficInfo> {
    /**
     * The element type is bounded by TrafficInfo, so every item exposes a length and an integer
     * status.
     */
    List<T> items;
    TRAFFIC traffic;
    RouteSummary routeSummary;

    public List<T> getItems() {
        return items;
    }

    public RouteSummary getRouteSummary() {
        return routeSummary;
    }

    public TRAFFIC getTraffic() {
        return traffic;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setRouteSummary(RouteSummary routeSummary) {
        this.routeSummary = routeSummary;
    }

    public void setTraffic(TRAFFIC traffic) {
        this.traffic = traffic;
    }

    /**
     * 线路路况
     *
     */
    public enum TRAFFIC {
        /**
         * 无拥堵
         */
        NO_CONGESTION(0),
        /**
         * 畅通
         */
        UNBLOCKED(1),
        /**
         * 缓行
         */
        SLOWLY(2),
        /**
         * 拥堵
         */
        CONGESTION(3),
        /**
         * 严重拥堵
         */
        BLOCKED(4);

        /**
         * Each constant carries its own integer, from 0 for NO_CONGESTION up to 4 for BLOCKED, and
         * getInt returns it; the values match the declaration order here.
         */
        private int value = 0;

        private TRAFFIC(int value) {
            this.value = value;
        }

        public int getInt() {
            return this.value;
        }
    }

}
