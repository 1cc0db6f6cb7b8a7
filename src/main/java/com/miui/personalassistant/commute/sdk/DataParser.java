/*
 * Contract for turning each kind of raw commute SDK result into a JSONObject. Arguments are typed
 * Object, so implementers check the type themselves.
 */
package com.miui.personalassistant.commute.sdk;

import com.alibaba.fastjson.JSONObject;

/**
 * sdk数据解析协议
 */
public interface DataParser {
    JSONObject parseDrivingData(Object data);

    JSONObject parseTransitData(Object data);

    JSONObject parseTaxiData(Object data);

    JSONObject parseRealtimeBusData(Object data);

    JSONObject parseRestrictNumberData(Object object);
}
