// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.DrivingRouteLine: one driving route, its time (seconds).
package com.baidu.mapcom.search.route;

public class DrivingRouteLine {
    private int mDuration;

    public int getDuration() {
        return mDuration;
    }
}
