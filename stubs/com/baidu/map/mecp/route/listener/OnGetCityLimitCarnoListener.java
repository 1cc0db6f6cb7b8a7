// Stand-in for the Baidu map SDK's com.baidu.map.mecp.route.listener.OnGetCityLimitCarnoListener: hears a city's plate restriction
// (code 0 = found).
package com.baidu.map.mecp.route.listener;

import com.baidu.map.mecp.trip.model.LimitCarnoInfo;

public interface OnGetCityLimitCarnoListener {
    void onGetCityLimitCarnoResult(int code, LimitCarnoInfo info);
}
