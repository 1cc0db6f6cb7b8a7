// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.SmartRouteResult: a Smart route search's result (its lines are not read).
package com.baidu.mapcom.search.route;

public class SmartRouteResult {
}
