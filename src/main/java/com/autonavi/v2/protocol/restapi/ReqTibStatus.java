/*
 * Requests the status of one panel in one city and, on a successful JSON reply, keeps its time and
 * description for callers to read. Parameters and header are fixed in the constructor;
 * dealBusinessData sets the success flag, the message and the two status fields.
 */
package com.autonavi.v2.protocol.restapi;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqTibStatus extends BaseRequest {
    public static final String TYPE = "ReqTibStatus";
    private static final String URL = "https://restapi.amap.com/v3/infoboard/status?";

    private String mPanelId;
    private String mCityCode;
    private String mTime;
    private String mStatusDescription;

    public ReqTibStatus(String userKey, String panelId, String cityCode) {
        setUserKey(userKey);
        setPanelId(panelId);
        setCityCode(cityCode);
        // Key, panel id and city code are added as given, without URL encoding.
        addParams("key", getUserKey());
        addParams("panelid", getPanelId());
        addParams("adcode", getCityCode());
        setHeader(APIUtil.getHeader(RequestManager.getAppContext(), "com.its.v2", "2.2.0"));
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getUrl() {
        return URL;
    }

    public String getTime() {
        return mTime;
    }

    private void setTime(String time) {
        this.mTime = time;
    }

    public String getStatusDescription() {
        return mStatusDescription;
    }

    private void setStatusDescription(String statusDescription) {
        this.mStatusDescription = statusDescription;
    }

    public String getPanelId() {
        return mPanelId;
    }

    private void setPanelId(String panelId) {
        this.mPanelId = panelId;
    }

    public String getCityCode() {
        return mCityCode;
    }

    private void setCityCode(String cityCode) {
        this.mCityCode = cityCode;
    }

    @Override
    public void dealBusinessData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Status defaults to 0 when absent, so success needs an explicit 1; the message is
            // taken from info in both cases.
            int status = jsonObject.optInt("status", 0);
            setIsBusinessSuccess(status == 1 ? true : false);
            setMsg(jsonObject.optString("info"));
            if (isBusinessSuccess()) {
                   // These stay null unless the reply succeeds; when it does, a missing time or
                   // description becomes an empty string through optString.
                   setTime(jsonObject.optString("time"));
                   setStatusDescription(jsonObject.optString("description"));
            }
        } catch (JSONException e) {
            // Malformed JSON stores the exception and marks failure, leaving time and description
            // unset.
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
}
