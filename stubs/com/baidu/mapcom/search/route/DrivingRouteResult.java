// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.DrivingRouteResult: a driving route search's result, its route lines.
package com.baidu.mapcom.search.route;

import com.baidu.mapcom.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private final List<DrivingRouteLine> mRouteLines = new ArrayList<>();

    public List<DrivingRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
