// Stand-in for the Baidu map SDK's com.baidu.map.mecp.trip.listener.OnGetTaxiInfoListener: hears a taxi estimate (code 0 = found).
package com.baidu.map.mecp.trip.listener;

import com.baidu.map.mecp.trip.model.TaxiInfo;

public interface OnGetTaxiInfoListener {
    void onGetTaxiInfoResult(int code, TaxiInfo info);
}
