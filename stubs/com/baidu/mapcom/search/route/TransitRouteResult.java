// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.TransitRouteResult: a transit route search's result, its route lines.
package com.baidu.mapcom.search.route;

import com.baidu.mapcom.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
    private final List<TransitRouteLine> mRouteLines = new ArrayList<>();

    public List<TransitRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
