// Stand-in for the map SDK's com.autonavi.v2.protocol.restapi.ReqTaxiPrepareInfo (missing from the
// tree's copy of the SDK): a taxi ride's estimate (distance, price, time, ride type) from one place to
// another, asked of the map's REST service like its sibling requests. The path and the reply's
// "taxi" object are ours (its keys are TaxiPrepareInfo's fields).
package com.autonavi.v2.protocol.restapi;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Coordinate;
import com.autonavi.v2.protocol.model.TaxiPrepareInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqTaxiPrepareInfo extends BaseRequest {
    public static final String TYPE = "ReqTaxiPrepareInfo";
    private static final String URL = RESTUrlConfig.BASE_URL + "taxi/prepare?";

    private TaxiPrepareInfo mTaxiPrepareInfo;

    public ReqTaxiPrepareInfo(String key, double startLongitude, double startLatitude, String startName,
            double endLongitude, double endLatitude, String endName) {
        setUserKey(key);
        addParams("key", getUserKey());
        addParams("origin", new Coordinate(startLongitude, startLatitude).getProtocolString());
        addParams("originname", startName);
        addParams("destination", new Coordinate(endLongitude, endLatitude).getProtocolString());
        addParams("destinationname", endName);
        setHeader(APIUtil.getHeader(RequestManager.getAppContext(), RESTUrlConfig.SDK_NAME, RESTUrlConfig.SDK_VERSION));
    }

    /** The estimate; null until a successful reply. */
    public TaxiPrepareInfo getTaxiPrepareInfo() {
        return mTaxiPrepareInfo;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getUrl() {
        return URL;
    }

    @Override
    public void dealBusinessData(String response) {
        try {
            JSONObject jResult = new JSONObject(response);
            setCode(jResult.optInt("status", -1));
            setIsBusinessSuccess(getCode() == 1);
            setMsg(jResult.optString("info"));
            if (isBusinessSuccess()) {
                mTaxiPrepareInfo = TaxiPrepareInfo.parser(jResult.optJSONObject("taxi"));
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
}
