// Stand-in for the Baidu map SDK's com.baidu.map.mecp.trip.TripApi: asks a taxi estimate, answered to the listener. The SDK's service
// is not reachable here: nothing is sent and the listener is not called.
package com.baidu.map.mecp.trip;

import com.baidu.map.mecp.trip.listener.OnGetTaxiInfoListener;
import com.baidu.map.mecp.trip.model.TaxiInfoOption;

public class TripApi {
    private static final TripApi INSTANCE = new TripApi();
    private OnGetTaxiInfoListener mListener;

    public static TripApi getInstance() {
        return INSTANCE;
    }

    public void setOnGetTaxiInfoListener(OnGetTaxiInfoListener listener) {
        mListener = listener;
    }

    public void getTaxiInfo(TaxiInfoOption option) {
    }
}
