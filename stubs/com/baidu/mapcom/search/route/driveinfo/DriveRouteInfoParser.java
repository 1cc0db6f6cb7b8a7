// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.driveinfo.DriveRouteInfoParser: reads a driving route line's traffic
// into a DriveRouteInfo, answered to the callback. The SDK's traffic service is not reachable here, so
// the callback is not called (callers wait with a time limit).
package com.baidu.mapcom.search.route.driveinfo;

import com.baidu.mapcom.search.route.DrivingRouteLine;

public class DriveRouteInfoParser {
    public interface ICallback {
        void onSuccess(DriveRouteInfo driveRouteInfo);

        void onFailed();
    }

    public static void parseDRouteLine2Info(DrivingRouteLine line, ICallback callback) {
    }
}
