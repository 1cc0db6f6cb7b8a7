/*
 * Builds a city-list request and parses the reply into City objects, together with a version
 * string and an MD5 value. The constructor always sends the key and extensions=all.
 * dealBusinessData stores the version and md5 from every parsable reply, but adds cities only when
 * status is 1.
 */
package com.autonavi.v2.protocol.restapi;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表Req
 *
 */
public class ReqTibCityList extends BaseRequest {
    /**
     * ReqTIBCityList type
     */
    public static final String TYPE = "ReqTIBCityList";
    /**
     * URL
     */
    public static final String URL = "https://restapi.amap.com/v3/infoboard/citylist?";
    /**
     * 城市数据集合
     */
    private List<City> mCities = new ArrayList<City>();
    /**
     * 版本号
     */
    private String mVersion;
    /**
     * 城市数据md5
     */
    private String mMD5;

    /**
     * 城市列表Req
     *
     * @param key userKey
     */
    public ReqTibCityList(String key) {
        setUserKey(key);
        
        addParams("key", getUserKey());
        // extensions=all is sent on every city-list request; no option here leaves it out.
        addParams("extensions", "all");
        setHeader(APIUtil.getHeader(RequestManager.getAppContext(),
                "com.its.v2", "2.2.0"));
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
     * 获取城市集合
     *
     * @return 城市集合
     */
    public List<City> getCities() {
        return mCities;
    }

    /**
     * 添加一个城市
     *
     * @param city 城市
     */
    private void addCities(City city) {
        // This appends to a list that is never cleared, so parsing twice would duplicate cities.
        mCities.add(city);
    }
    
    /**
     * 获取版本
     * 
     * @return 版本号
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * 设置版本
     * 
     * @param version 版本号
     */
    private void setVersion(String version) {
        this.mVersion = version;
    }
    
    /**
     * 获取城市数据MD5值
     * 
     * @return MD5值
     */
    public String getMD5() {
        return mMD5;
    }

    /**
     * 设置MD5值
     * 
     * @param mD5 md5值
     */
    private void setMD5(String mD5) {
        this.mMD5 = mD5;
    }

    @Override
    public void dealBusinessData(String responseStr) {
        try {
            JSONObject jResult = new JSONObject(responseStr);
            // A missing status defaults to 0 here rather than -1, which still counts as failure
            // because only 1 succeeds.
            int status = jResult.optInt("status", 0);
            setIsBusinessSuccess(status == 1);
            setMsg(jResult.optString("info"));
            // Version and md5 are stored before the success check, so a failed reply can still set
            // them, to "" when they are absent.
            setVersion(jResult.optString("version"));
            setMD5(jResult.optString("md5"));

            if (isBusinessSuccess()) {
                JSONArray jCities = jResult.optJSONArray("cities");
                if (jCities != null && jCities.length() > 0) {
                    int count = jCities.length();
                    // A non-object element makes getJSONObject throw. The catch then marks
                    // failure, but the cities already added stay in the list.
                    for (int i = 0; i < count; i++) {
                        addCities(City.parser(jCities.getJSONObject(i)));
                    }
                }
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }

}
