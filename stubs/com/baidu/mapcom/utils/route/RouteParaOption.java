// Stand-in for the Baidu map SDK's com.baidu.mapcom.utils.route.RouteParaOption: a route to open in the Baidu map app: start and end
// (point and/or name), city, transit preference.
package com.baidu.mapcom.utils.route;

import com.baidu.mapcom.model.LatLng;

public class RouteParaOption {
    public enum EBusStrategyType {
        bus_time_first, bus_transfer_little, bus_walk_little, bus_no_subway, bus_recommend_way
    }

    LatLng mStartPoint;
    String mStartName;
    LatLng mEndPoint;
    String mEndName;
    String mCityName;
    EBusStrategyType mBusStrategyType = EBusStrategyType.bus_recommend_way;

    public RouteParaOption startPoint(LatLng point) {
        mStartPoint = point;
        return this;
    }

    public RouteParaOption startName(String name) {
        mStartName = name;
        return this;
    }

    public RouteParaOption endPoint(LatLng point) {
        mEndPoint = point;
        return this;
    }

    public RouteParaOption endName(String name) {
        mEndName = name;
        return this;
    }

    public RouteParaOption cityName(String name) {
        mCityName = name;
        return this;
    }

    public RouteParaOption busStrategyType(EBusStrategyType type) {
        mBusStrategyType = type;
        return this;
    }
}
