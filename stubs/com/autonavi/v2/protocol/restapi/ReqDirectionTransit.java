// Stand-in for the map SDK's com.autonavi.v2.protocol.restapi.ReqDirectionTransit (missing from the
// tree's copy of the SDK): the REST API's public transport route plan (direction/transit/integrated)
// from one point to another, its reply read into TRoute; written after its sibling requests.
package com.autonavi.v2.protocol.restapi;

import android.text.TextUtils;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.direction.TRoute;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqDirectionTransit extends BaseRequest {
    public static final String TYPE = "ReqDirectionTransit";
    private static final String URL = RESTUrlConfig.BASE_URL + "direction/transit/integrated?";

    private TRoute mRoute;

    /**
     * @param extensionsAll all details (else the base ones)
     * @param strategy the plan's preference (0 fastest, 1 cheapest, 2 fewest changes, 3 least
     *         walking, 5 no subway)
     * @param nightflag include night buses
     * @param date departure date (yyyy-MM-dd), null for now
     * @param hour departure hour, -1 for now
     * @param minute departure minute, -1 for now
     */
    public ReqDirectionTransit(String key, Point origin, Point destination, String city, String cityd,
            boolean extensionsAll, int strategy, boolean nightflag, String date, int hour, int minute) {
        if (origin == null || destination == null) {
            throw new IllegalArgumentException("lack origin or destination!");
        }
        setUserKey(key);
        addParams("key", getUserKey());
        addParams("origin", origin.getProtocolString());
        addParams("destination", destination.getProtocolString());
        addParams("city", city);
        if (!TextUtils.isEmpty(cityd)) {
            addParams("cityd", cityd);
        }
        addParams("extensions", extensionsAll ? "all" : "base");
        addParams("strategy", strategy);
        addParams("nightflag", nightflag ? 1 : 0);
        if (!TextUtils.isEmpty(date)) {
            addParams("date", date);
        }
        if (hour >= 0 && minute >= 0) {
            addParams("time", String.format(java.util.Locale.US, "%d:%02d", hour, minute));
        }
        setHeader(APIUtil.getHeader(RequestManager.getAppContext(), RESTUrlConfig.SDK_NAME, RESTUrlConfig.SDK_VERSION));
    }

    /** The plan; null until a successful reply. */
    public TRoute getRoute() {
        return mRoute;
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
                mRoute = TRoute.parser(jResult.optJSONObject("route"));
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
}
