// Stand-in for the map SDK's com.autonavi.v2.protocol.restapi.ReqRestrictionNumber (missing from the
// tree's copy of the SDK): the plate numbers barred from driving on a day at a place (the city's
// number restriction), asked of the map's REST service like its sibling requests. The path and the
// reply's "restriction" text are ours.
package com.autonavi.v2.protocol.restapi;

import android.text.TextUtils;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Coordinate;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReqRestrictionNumber extends BaseRequest {
    public static final String TYPE = "ReqRestrictionNumber";
    private static final String URL = RESTUrlConfig.BASE_URL + "traffic/restriction?";

    private String mRestrictionNumber;

    /** city may be null (the place decides it); date is the day asked about. */
    public ReqRestrictionNumber(String key, double longitude, double latitude, String city, Date date) {
        setUserKey(key);
        addParams("key", getUserKey());
        addParams("location", new Coordinate(longitude, latitude).getProtocolString());
        if (!TextUtils.isEmpty(city)) {
            addParams("city", city);
        }
        addParams("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date == null ? new Date() : date));
        setHeader(APIUtil.getHeader(RequestManager.getAppContext(), RESTUrlConfig.SDK_NAME, RESTUrlConfig.SDK_VERSION));
    }

    /** The barred last digits as the service writes them (e.g. "1,6"); "" for none; null before a reply. */
    public String getRestrictionNumber() {
        return mRestrictionNumber;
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
                mRestrictionNumber = jResult.optString("restriction", "");
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
}
