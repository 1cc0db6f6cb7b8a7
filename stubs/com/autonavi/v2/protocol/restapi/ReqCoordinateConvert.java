// Stand-in for the map SDK's com.autonavi.v2.protocol.restapi.ReqCoordinateConvert (missing from the
// tree's copy of the SDK): the REST API's coordinate conversion (assistant/coordinate/convert) of one
// point from another system (gps, baidu, mapbar) to the map's own; written after its sibling requests.
package com.autonavi.v2.protocol.restapi;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Coordinate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ReqCoordinateConvert extends BaseRequest {
    public static final String TYPE = "ReqCoordinateConvert";
    private static final String URL = RESTUrlConfig.BASE_URL + "assistant/coordinate/convert?";

    private List<Coordinate> mConverted;

    public ReqCoordinateConvert(String key, double longitude, double latitude, String coordsys) {
        setUserKey(key);
        addParams("key", getUserKey());
        addParams("locations", new Coordinate(longitude, latitude).getProtocolString());
        addParams("coordsys", coordsys);
        setHeader(APIUtil.getHeader(RequestManager.getAppContext(), RESTUrlConfig.SDK_NAME, RESTUrlConfig.SDK_VERSION));
    }

    /** The converted points, in the order sent; null until a successful reply. */
    public List<Coordinate> getConvertedCoodinateList() {
        return mConverted;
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
                mConverted = Coordinate.parserArray(jResult.optString("locations", "[]"));
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
}
