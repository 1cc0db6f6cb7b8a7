// Stand-in for the map SDK's com.autonavi.v2.protocol.model.TaxiPrepareInfo (missing from the tree's
// copy of the SDK): a taxi ride's estimate: distance (metres), price text, ride type and its
// display name, time (minutes).
package com.autonavi.v2.protocol.model;

import org.json.JSONObject;

public class TaxiPrepareInfo {
    private float mDistance;
    private String mEstimatePrice;
    private String mProductType;
    private String mRideTypeDisplayNameCn;
    private int mTime;

    public float getDistance() {
        return mDistance;
    }

    public String getEstimatePrice() {
        return mEstimatePrice;
    }

    public String getProductType() {
        return mProductType;
    }

    public String getRideTypeDisplayNameCn() {
        return mRideTypeDisplayNameCn;
    }

    public int getTime() {
        return mTime;
    }

    public static TaxiPrepareInfo parser(JSONObject o) {
        if (o == null) {
            return null;
        }
        TaxiPrepareInfo info = new TaxiPrepareInfo();
        info.mDistance = (float) o.optDouble("distance", 0);
        info.mEstimatePrice = o.optString("estimatePrice");
        info.mProductType = o.optString("productType");
        info.mRideTypeDisplayNameCn = o.optString("rideTypeDisplayNameCn");
        info.mTime = o.optInt("time");
        return info;
    }
}
