package com.miui.personalassistant.commute.sdk;

import com.baidu.mapcom.search.route.TransitRoutePlanOption;
import com.baidu.mapcom.utils.route.RouteParaOption;

/**
 * The stored transit strategy in the Baidu SDK's terms, as AutoNaviUtils does for AutoNavi:
 * 2 fewest transfers, 3 least walking, 4 no subway, any other the default.
 */
public class BaiduUtils {
    public static RouteParaOption.EBusStrategyType transferStrategyType(int strategy) {
        switch (strategy) {
            case 2:
                return RouteParaOption.EBusStrategyType.bus_transfer_little;
            case 3:
                return RouteParaOption.EBusStrategyType.bus_walk_little;
            case 4:
                return RouteParaOption.EBusStrategyType.bus_no_subway;
        }
        return RouteParaOption.EBusStrategyType.bus_recommend_way;
    }

    public static TransitRoutePlanOption.TransitPolicy transferStrategyPolicy(int strategy) {
        switch (strategy) {
            case 2:
                return TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
            case 3:
                return TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST;
            case 4:
                return TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY;
        }
        return TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;
    }
}
