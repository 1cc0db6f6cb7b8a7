/*
 * Builds a keyword POI search with optional city and paging. The constructor stores its arguments
 * and then adds the set ones as query parameters. dealBusinessData reads the stored response
 * content and appends one POI per element of the "pois" array to the list returned by getPoiList.
 */
package com.autonavi.v2.protocol.restapi;

import android.text.TextUtils;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.POI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键词查询POI接口
 *
 */
public class ReqKeywordSearch extends BaseRequest {
    
    /**
     * ReqKeywordSearch 类型
     */
    public static final String TYPE = "ReqKeywordSearch";
    private static final String URL = "https://restapi.amap.com/v3/place/text?";
    
    /**
     * 城市，用于设置按城市搜索提示的结果
     */
    private String mCity;
    /**
     * 关键词
     */
    private String mKeyword;
    /**
     * 结果对应的页码
     */
    private int mPageIndex;
    /**
     * 每页返回的结果数
     */
    private int mPageSize;
    /**
     * 结果集合
     */
    private List<POI> mPOIList = new ArrayList<POI>();

    /**
     * 关键词查询POI接口
     *
     * @param key key
     * @param city 城市名称或者城市编码
     * @param keyword 关键词
     * @param pageIndex 结果对应的页码
     * @param pageSize 每页返回的结果数
     */
    public ReqKeywordSearch(String key, String keyword, String city,
            int pageIndex, int pageSize) {
        // The fields are assigned before any addParams call because the parameters are read back
        // through the getters.
        setUserKey(key);
        setKeyword(keyword);
        setCity(city);
        setPageIndex(pageIndex);
        setPageSize(pageSize);
        
        addParams("key", getUserKey());
        addParams("keywords", getKeyword());
        if (!TextUtils.isEmpty(getCity())) {
            addParams("city", getCity());
        }
        // Page and offset are sent only when they are positive. A pageIndex of 0 or a pageSize of
        // -1 leaves that parameter out entirely.
        if (getPageIndex() > 0) {
            addParams("page", getPageIndex());
        }
        if (getPageSize() > 0) {
            addParams("offset", getPageSize());
        }
        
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
     * 获取城市
     * 
     * @return 城市名称/城市编码
     */
    public String getCity() {
        return mCity;
    }

    /**
     * 设置城市
     * 
     * @param city 城市名称/城市编码
     */
    private void setCity(String city) {
        mCity = city;
    }

    /**
     * 获取关键词
     * 
     * @return 关键词
     */
    public String getKeyword() {
        return mKeyword;
    }

    /**
     * 设置关键词
     * 
     * @param keyword 关键词
     */
    private void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    /**
     * 获取结果对应的页码
     * 
     * @return 结果对应的页码
     */
    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * 设置结果对应的页码
     * 
     * @param pageIndex 结果对应的页码
     */
    private void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    /**
     * 获取每页返回的结果数
     * 
     * @return 每页返回的结果数
     */
    public int getPageSize() {
        return mPageSize;
    }

    /**
     * 设置每页返回的结果数
     * 
     * @param pageSize 每页返回的结果数
     */
    private void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /**
     * 获取结果集合
     * 
     * @return 结果集合
     */
    public List<POI> getPoiList() {
        return mPOIList;
    }

    /**
     * 添加一个POI
     * 
     * @param poi poi
     */
    private void addPOI(POI poi) {
        // This appends to a list that is never cleared, so POIs from repeated parses would pile
        // up.
        mPOIList.add(poi);
    }

    /**
     * 解析返回数据
     * 
     * @param responseStr 返回数据
     */
    @Override
    public void dealBusinessData(String responseStr) {
        // This ignores the responseStr argument and uses the inherited response content. When that
        // content is null or empty, the call is marked failed, the content is replaced with a
        // failure message, and parsing is skipped.
        if (TextUtils.isEmpty(getResponseContent())) {
            setIsBusinessSuccess(false);
            setResponseContent("请求失败！");
            return;
        }
        try {
            JSONObject jResult = new JSONObject(getResponseContent());
            // A missing status yields -1, and only a status of 1 counts as success.
            int status = jResult.optInt("status", -1);
            setIsBusinessSuccess(status == 1 ? true : false);
            setMsg(jResult.optString("info"));

            if (isBusinessSuccess()) {
                JSONArray jPoiList = jResult.optJSONArray("pois");
                if (jPoiList != null && jPoiList.length() > 0) {
                    int count = jPoiList.length();
                    // getJSONObject throws JSONException for an element that is not an object. The
                    // catch below then marks failure, but the POIs added before that element stay
                    // in the list.
                    for (int i = 0; i < count; i++) {
                        addPOI(POI.parser(jPoiList.getJSONObject(i)));
                    }
                }
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }

}
