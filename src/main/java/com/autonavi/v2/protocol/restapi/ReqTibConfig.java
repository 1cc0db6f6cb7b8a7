/*
 * Builds a request for panel configuration of one or more city codes and parses the JSON reply
 * into TibConfigCity objects. The constructor fixes all query parameters and the header. The base
 * class sends the request, and dealBusinessData then fills the success flag, the message and the
 * city list, which callers read afterwards through getTibConfigCities.
 */
package com.autonavi.v2.protocol.restapi;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.tib.TibConfigCity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqTibConfig extends BaseRequest {
    public static final String TYPE = "ReqTibConfig";
    /**
     * 简略模式
     */
    public static final int DATA_TYPE_NORMAL = 1;
    /**
     * 详细模式
     */
    public static final int DATA_TYPE_DETAIL = 2;
    private static final String URL = "https://restapi.amap.com/v3/infoboard/config?";
    private String[] mCityCode;
    /**
     * Filled only by dealBusinessData and never cleared, so each call on the same request appends
     * further cities.
     */
    private List<TibConfigCity> mTibConfigCities = new ArrayList<>();

    public ReqTibConfig(String userKey, String... cityCode) throws IllegalArgumentException {
        setUserKey(userKey);
        setCityCode(cityCode);

        addParams("key", getUserKey());

        // cityCode 不为空添加到参数中
        if (getCityCode() != null) {
            // A null array skips both adcodes and extensions. Calling with no codes passes an
            // empty varargs array, which is not null, so both are still added with adcodes empty.
            // Codes are joined with a pipe, e.g. {"110000", "310000"} gives "110000|310000".
            int length = cityCode.length;
            StringBuffer stringBuffer = new StringBuffer();
            for (int index = 0; index < length; index++) {
                stringBuffer.append(cityCode[index]);
                if (index != length - 1) {
                    stringBuffer.append("|");
                }
            }
            addParams("adcodes", stringBuffer.toString());
            addParams("extensions", "all");
        }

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

    /**
     * 获取城市编码集合
     */
    public String[] getCityCode() {
        return mCityCode;
    }

    private void setCityCode(String[] cityCode) {
        this.mCityCode = cityCode;
    }

    /**
     * 返回这个请求获取的城市集合
     */
    public List<TibConfigCity> getTibConfigCities() {
        return mTibConfigCities;
    }

    private void addTibConfigCity(TibConfigCity tibConfigCity) {
        this.mTibConfigCities.add(tibConfigCity);
    }

    @Override
    public void dealBusinessData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing or non-numeric status falls back to 0, so only an explicit 1 counts as
            // success; info becomes the message either way.
            int status = jsonObject.optInt("status", 0);
            setIsBusinessSuccess(status == 1 ? true : false);
            setMsg(jsonObject.optString("info"));
            if (isBusinessSuccess()) {
                JSONArray statusArray = jsonObject.optJSONArray("cities");
                if (statusArray != null && statusArray.length() > 0) {
                    int length = statusArray.length();
                    for (int index = 0; index < length; index++) {
                        // If an element is not a JSON object, getJSONObject throws and the catch
                        // marks the request failed, though cities already added stay in the list.
                        addTibConfigCity(TibConfigCity.parser(statusArray.getJSONObject(index)));
                    }
                }
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }

    }
}
