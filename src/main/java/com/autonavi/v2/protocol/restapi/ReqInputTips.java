/*
 * Builds an input-tips request: each constructor ends in the seven-argument one, which stores its
 * arguments in fields and then turns the set ones into query parameters through the inherited
 * addParams. getUrl and getType name the endpoint and the request kind. dealBusinessData later
 * turns the JSON reply into the list returned by getTips. The tips list stays empty until a reply
 * with status 1 has been parsed.
 */
package com.autonavi.v2.protocol.restapi;

import android.text.TextUtils;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Coordinate;
import com.autonavi.v2.protocol.model.POI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入提示
 *
 */
public class ReqInputTips extends BaseRequest {
    
    /**
     * 返回所有类型
     */
    public static final String RESULT_DATA_TYPE_ALL = "all";
    /**
     * 只返回公交POI
     */
    public static final String RESULT_DATA_TYPE_BUS = "bus";
    /**
     * 只返回公交线路
     */
    public static final String RESULT_DATA_TYPE_BUS_LINE = "busline";
    /**
     * 只返回非公交POI
     */
    public static final String RESULT_DATA_TYPE_POI = "poi";
    
    /**
     * ReqInputTips 类型
     */
    public static final String TYPE = "ReqInputTips";
    private static final String URL = "https://restapi.amap.com/v3/assistant/inputtips?";
    
    /**
     * 关键词
     */
    private String mKeyword;
    /**
     * 城市，用于设置按城市搜索提示的结果
     */
    private String mCity;
    /**
     * 当前地址所在经度，-1表示未设置
     */
    private double mLongitude = -1;
    /**
     * 当前地址所在纬度，-1表示未设置
     */
    private double mLatitude = -1;
    /**
     * 查询POI类型
     */
    private String mPOIType;
    /**
     * 返回的结果类型
     */
    private String[] mResultDataTypes;
    /**
     * 结果集合
     */
    private List<POI> mTips = new ArrayList<POI>();

    /**
     * 输入提示
     *
     * @param key key
     * @param keyword 关键词
     */
    public ReqInputTips(String key, String keyword) {
        // Both coordinates are -1, so the positive-coordinate check in the full constructor leaves
        // out location. The null city and POI type are skipped by their isEmpty checks, and the
        // final null reaches the varargs parameter as a null array, so datatype is left out too.
        this(key, keyword, -1, -1, null, null, null);
    }
    
    /**
     * 输入提示
     *
     * @param key key
     * @param keyword 关键词
     * @param city 城市名称或城市编码
     */
    public ReqInputTips(String key, String keyword, String city) {
        // Same defaults as the key-and-keyword form, except that a non-empty city adds a city
        // parameter.
        this(key, keyword, -1, -1, city, null, null);
    }
    
    /**
     * 输入提示
     *
     * @param key key
     * @param keyword 关键词
     * @param longitude 当前地址所在经度，默认为-1
     * @param latitude 当前地址所在纬度，默认为-1
     */
    public ReqInputTips(String key, String keyword, double longitude,
            double latitude, String city) {
        // The last null is passed as a null array for the result types, so no datatype parameter
        // is added.
        this(key, keyword, longitude, latitude, city, null, null);
    }
    
    /**
     * 输入提示
     *
     * @param key key
     * @param keyword 关键词
     * @param longitude 当前地址所在经度，默认为-1
     * @param latitude 当前地址所在纬度，默认为-1
     * @param city 城市名称或城市编码
     * @param POIType 返回的提示POI的类型
     * @param resultDataType 返回的结果类型，多个类型以|连接
     */
    public ReqInputTips(String key, String keyword, double longitude,
            double latitude, String city, String POIType,
            String... resultDataType) {
        // The fields are set first because every addParams call below reads its value back through
        // the getters.
        setUserKey(key);
        setKeyword(keyword);
        setPOIType(POIType);
        setLongitude(longitude);
        setLatitude(latitude);
        setCity(city);
        setResultDataTypes(resultDataType);
        
        // key and keywords are added whatever their values; every other parameter is optional.
        addParams("key", getUserKey());
        addParams("keywords", getKeyword());
        if (!TextUtils.isEmpty(getPOIType())) {
            addParams("type", getPOIType());
        }
        
        // Both coordinates must be strictly positive, so the -1 default is skipped, and so is any
        // zero or negative value. For example, longitude 116.4 with latitude -33.0 sends no
        // location at all.
        if (longitude > 0 && latitude > 0) {
            StringBuilder loaction = new StringBuilder();
            loaction.append(Coordinate.formatDouble6(longitude)).append(",")
                    .append(Coordinate.formatDouble6(latitude));
            addParams("location", loaction.toString());
        }
        
        if (!TextUtils.isEmpty(getCity())) {
            addParams("city", getCity());
        }
        // The result types are joined with "|" and no trailing separator, so {"poi", "bus"}
        // becomes "poi|bus" and a single type is sent alone. An empty array adds nothing.
        if (getResultDataTypes() != null && getResultDataTypes().length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < getResultDataTypes().length; i++) {
                sb.append(getResultDataTypes()[i]);
                if (i != getResultDataTypes().length - 1) {
                    sb.append("|");
                }
            }
            addParams("datatype", sb.toString());
        }
        // The header is built from the application context held by RequestManager at construction
        // time.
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
     * 获取关键词
     *
     * @return mKeyword 关键词
     */
    public String getKeyword() {
        return mKeyword;
    }
    
    /**
     * 设置关键字
     *
     * @param mKeyword 关键字
     */
    private void setKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
    }
    
    /**
     * 获取城市
     *
     * @return city 城市名称或城市编码
     */
    public String getCity() {
        return mCity;
    }
    
    /**
     * 设置城市
     *
     * @param city 城市名称或城市编码
     */
    private void setCity(String city) {
        this.mCity = city;
    }
    
    /**
     * 获取经度
     * 
     * @return 经度，-1表示未设置
     */
    public double getLongitude() {
        return mLongitude;
    }
    
    /**
     * 设置当前地址经度
     * 
     * @param longitude 经度
     */
    private void setLongitude(double longitude) {
        mLongitude = longitude;
    }
    
    /**
     * 获取纬度
     * 
     * @return 纬度，-1表示未设置
     */
    public double getLatitude() {
        return mLatitude;
    }
    
    /**
     * 设置当前地址纬度
     * 
     * @param latitude 纬度
     */
    private void setLatitude(double latitude) {
        mLatitude = latitude;
    }
    
    /**
     * 获取POI类型
     * 
     * @return POI类型
     */
    public String getPOIType() {
        return mPOIType;
    }
    
    /**
     * 设置POI类型
     * 
     * @param pOIType POI类型
     */
    private void setPOIType(String pOIType) {
        mPOIType = pOIType;
    }
    
    /**
     * 获取返回结果类型
     * 
     * @return 返回结果类型
     */
    public String[] getResultDataTypes() {
        return mResultDataTypes;
    }
    
    /**
     * 设置返回结果类型
     * 
     * @param resultDataTypes 返回结果类型
     */
    private void setResultDataTypes(String[] resultDataTypes) {
        mResultDataTypes = resultDataTypes;
    }
    
    /**
     * 获取提示结果集合
     *
     * @return 提示结果集合
     */
    public List<POI> getTips() {
        return mTips;
    }

    /**
     * 设置提示结果集合
     *
     * @param pois 提示结果集合
     */
    private void setTips(List<POI> pois) {
        // The list is replaced wholesale rather than appended to, so each successful parse
        // overwrites earlier tips.
        mTips = pois;
    }

    /**
     * 解析返回数据
     *
     * @param responseStr 返回数据
     */
    @Override
    public void dealBusinessData(String responseStr) {
        // This parses the responseStr argument directly, unlike the keyword search, which reads
        // getResponseContent. A missing status becomes -1 and counts as failure, and info is
        // stored as the message whether or not the call succeeded.
        try {
            JSONObject jResult = new JSONObject(responseStr);
            int status = jResult.optInt("status", -1);
            setIsBusinessSuccess(status == 1);
            setMsg(jResult.optString("info"));
            
            if (isBusinessSuccess()) {
                // optJSONArray returns null when "tips" is absent or not an array, and that null
                // is passed on to POI.parserArray as is.
                JSONArray jTips = jResult.optJSONArray("tips");
                setTips(POI.parserArray(jTips));
            }
        } catch (JSONException e) {
            // A malformed reply records the exception and forces failure; tips already stored are
            // left untouched.
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
    
}
