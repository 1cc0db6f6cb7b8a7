/*
 * Turns a driving route line into a DriveRouteInfo and reports it through a callback,
 * synchronously on the caller's thread.
 */
package com.baidu.mapapi.search.ext.parser;

import com.baidu.mapapi.search.ext.model.DriveRouteInfo;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线搜索结果解析器
 *
 */
public class DriveRouteInfoParser {

    public static void parseDRouteLine2Info(DrivingRouteLine route, ICallback iCallback) {
        // A null route reports onFailed and returns. The callback itself must not be null, since
        // it is called in both branches.
        if (route == null) {
            iCallback.onFailed();
            return;
        }

        DriveRouteInfo result = new DriveRouteInfo();
        result.setItems(a.c(route));
        result.setTraffic(a.b(route));
        result.setRouteSummary(a.a(route));

        iCallback.onSuccess(result);
    }

    public interface ICallback {
        void onSuccess(DriveRouteInfo result);

        void onFailed();
    }
}
