// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.PlanNode: a route's start or end, by location.
package com.baidu.mapcom.search.route;

import com.baidu.mapcom.model.LatLng;

public class PlanNode {
    private final LatLng mLocation;

    private PlanNode(LatLng location) {
        mLocation = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
