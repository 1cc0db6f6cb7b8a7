/*
 * Builds a location-scene request, which asks the service how a coordinate relates to a user's
 * places. It returns a scene code from 0 to 6, and optional home and workplace descriptions. The
 * constructor stores its arguments, sends a key obtained through APIUtil, the rounded location, a
 * showlocation flag and an sn value, and switches the transport to RestBineryRequest.
 * dealBusinessData fills the scene code and the descriptions, and getResultDesc maps a code to its
 * text. The class keeps its own key field through overridden getUserKey and setUserKey.
 */
package com.autonavi.v2.protocol.restapi;

import android.text.TextUtils;

import com.autonavi.v2.common.Util;
import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.ability.net.RestBineryRequest;
import com.autonavi.v2.protocol.model.LocationDesc;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置场景判断请求
 * 返回值含义：<br>
 * 0：未匹配到用户<br>
 * 1：家附近<br>
 * 2：工作地附近<br>
 * 3：常驻地<br>
 * 4：所在区<br>
 * 5：所在城市<br>
 * 6：非所在城市<br>
 *
 */
class ReqLocScene extends BaseRequest {
    
    /**
     *ReqLocScene 类型
     */
    public static final String TYPE = "ReqLocScene";
    private static final String URL = "https://restapi.amap.com/v3/locscene?";
    /**
     * Formats the optional judgement date as an eight-digit year, month and day string for the
     * date parameter.
     */
    private static SimpleDateFormat DATA_FORMAT = new SimpleDateFormat("yyyyMMdd");
    /**
     * Keeps at most six decimal places and drops trailing zeros. US symbols keep "." as the
     * decimal separator whatever the device locale is.
     */
    private static DecimalFormat DF = new DecimalFormat("0.######",
            new DecimalFormatSymbols(Locale.US));
    /**
     * 未匹配到用户
     */
    public static final int RESULT_NOT_FOUND = 0;
    /**
     * 家附近
     */
    public static final int RESULT_HOME = 1;
    /**
     * 工作地附近
     */
    public static final int RESULT_WORKPLACE = 2;
    /**
     * 常驻地
     */
    public static final int RESULT_PERMANENT = 3;
    /**
     * 所在区
     */
    public static final int RESULT_DISTRICT = 4;
    /**
     * 所在城市
     */
    public static final int RESULT_CITY = 5;
    /**
     * 非所在城市
     */
    public static final int RESULT_NOT_IN_RESIDE_CITY = 6;
    /**
     * 用户key
     */
    private String mUserKey;
    /**
     * 当前地址所在经度
     */
    private double mLongitude;
    /**
     * 当前地址所在纬度
     */
    private double mLatitude;
    /**
     * 判断的时间
     */
    private Date mDate;
    /**
     * 判断的范围
     */
    private int mRange = -1;
    /**
     * 是否返回详细位置描述
     */
    private boolean mIsShowLocation = false;
    /**
     * 场景代号
     */
    private int mLocScene;
    /**
     * 家描述
     */
    private LocationDesc mHome;
    /**
     * 工作场所描述
     */
    private LocationDesc mWorkplace;

    /**
     * 位置场景判断请求
     * 
     * @param key
     *            key
     * @param longitude
     *            经度
     * @param latitude
     *            纬度
     */
    public ReqLocScene(String key, double longitude, double latitude) {
        // The defaults are no date and range -1, so neither is sent, but showlocation is true, so
        // detailed descriptions are requested.
        this(key, longitude, latitude, null, -1, true);
    }

    /**
     * 位置场景判断请求
     * 
     * @param key
     *            key
     * @param longitude
     *            经度
     * @param latitude
     *            纬度
     * @param date
     *            判断的时间
     * @param range
     *            判断的范围
     * @param isShowLocation
     *            是否返回详细位置描述
     */
    public ReqLocScene(String key, double longitude, double latitude,
            Date date, int range, boolean isShowLocation) {
        setUserKey(key);
        setLongitude(longitude);
        setLatitude(latitude);
        setDate(date);
        setRange(range);
        setIsShowLocation(isShowLocation);

        // The key is first handed to APIUtil, and the value actually sent is whatever
        // APIUtil.getKey returns for the application context.
        APIUtil.setKey(getUserKey());
        addParams("key", APIUtil.getKey(RequestManager.getAppContext()));
        StringBuilder loaction = new StringBuilder();
        // Each coordinate is rounded by DF, parsed back to a double and appended as a double. So
        // 116.1234567 becomes "116.123457", and a whole value such as 116 comes out as "116.0". No
        // positivity check applies here, so zero and negative coordinates are sent.
        loaction.append(Double.parseDouble(DF.format(longitude))).append(",")
                .append(Double.parseDouble(DF.format(latitude)));
        addParams("location", loaction.toString());
        addParams("showlocation", isShowLocation() ? "true" : "false");
        // The sn parameter carries the value Util.getIMEI returns for the application context.
        addParams("sn", Util.getIMEI(RequestManager.getAppContext()));
        if (date != null) {
            addParams("date", DATA_FORMAT.format(date));
        }
        // Only a positive range is sent, so the -1 default and 0 both leave it out.
        if (range > 0) {
            addParams("range", range);
        }
        setHeader(APIUtil.getHeader(RequestManager.getAppContext(),
                "com.its.v2", "2.2.0"));
        // This replaces the default transport with RestBineryRequest for this request.
        setNetAbility(new RestBineryRequest());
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
     * 获取Key
     * 
     * @return key
     */
    @Override
    public String getUserKey() {
        return mUserKey;
    }

    /**
     * 设置Key
     * 
     * @param mUserKey
     *            key
     */
    @Override
    public void setUserKey(String mUserKey) {
        this.mUserKey = mUserKey;
    }

    /**
     * 获取经度
     * 
     * @return 经度
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * 设置经度
     * 
     * @param longitude
     *            经度
     */
    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * 获取判断的场景代码<br>
     * 0：未匹配到用户<br>
     * 1：家附近<br>
     * 2：工作地附近<br>
     * 3：常驻地<br>
     * 4：所在区<br>
     * 5：所在城市<br>
     * 6：非所在城市<br>
     * 
     * @return 场景代号
     */
    public int getLocScene() {
        return mLocScene;
    }

    /**
     * 设置判断的场景代码
     * 
     * @param scene
     *            场景代号
     */
    private void setLocScene(int scene) {
        this.mLocScene = scene;
    }

    /**
     * 获取纬度
     * 
     * @return 纬度
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * 设置纬度
     * 
     * @param latitude
     *            纬度
     */
    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * 获取判断时间
     * 
     * @return 判断时间
     */
    public Date getDate() {
        return mDate;
    }

    /**
     * 设置判断时间
     * 
     * @param date
     *            判断时间
     */
    public void setDate(Date date) {
        this.mDate = date;
    }

    /**
     * 获取判断范围
     * 
     * @return 判断范围
     */
    public int getRange() {
        return mRange;
    }

    /**
     * 设置判断范围
     * 
     * @param range
     *            判断范围
     */
    public void setRange(int range) {
        this.mRange = range;
    }

    /**
     * 获取是否返回详细位置描述
     * 
     * @return 是否返回详细位置描述
     */
    public boolean isShowLocation() {
        return mIsShowLocation;
    }

    /**
     * 设置是否返回详细位置描述
     * 
     * @param isShowLocation
     *            是否返回详细位置描述
     */
    private void setIsShowLocation(boolean isShowLocation) {
        this.mIsShowLocation = isShowLocation;
    }

    /**
     * 获取家的详细信息
     * 
     * @return 家的详细信息
     */
    public LocationDesc getHome() {
        return mHome;
    }

    /**
     * 设置家的详细信息
     * 
     * @param home
     *            家的详细信息
     */
    private void setHome(LocationDesc home) {
        this.mHome = home;
    }

    /**
     * 获取工作地的详细信息
     * 
     * @return 工作地的详细信息
     */
    public LocationDesc getWorkplace() {
        return mWorkplace;
    }

    /**
     * 设置工作地的详细信息
     * 
     * @param workplace
     *            工作地的详细信息
     */
    private void setWorkplace(LocationDesc workplace) {
        this.mWorkplace = workplace;
    }

    @Override
    public void dealBusinessData(String responseStr) {
        // Like the keyword search, this reads the stored response content rather than responseStr.
        // An empty reply is marked failed and its content is replaced with a failure message.
        if (TextUtils.isEmpty(getResponseContent())) {
            setIsBusinessSuccess(false);
            setResponseContent("请求失败！");
            return;
        }
        try {
            JSONObject jResult = new JSONObject(getResponseContent());
            int status = jResult.optInt("status", -1);
            // Status 7 is accepted as success along with status 1, so a reply with status 7 still
            // has its result and details parsed.
            setIsBusinessSuccess(status == 1 || status == 7 ? true : false);
            setMsg(jResult.optString("info"));

            if (isBusinessSuccess()) {
                // A missing "result" reads as 0, which is the same as RESULT_NOT_FOUND.
                setLocScene(jResult.optInt("result"));
                JSONObject detailResult = jResult
                        .optJSONObject("detail_result");
                if (detailResult != null) {
                    // 0：家，1：工作地
                    if (detailResult.optJSONObject("home") != null) {
                        setHome(LocationDesc.parser(
                                0,
                                detailResult.optJSONObject("home")));
                    }

                    // Home and workplace are each optional. When one is absent, its field keeps
                    // its earlier value, which is null on a fresh request.
                    if (detailResult.optJSONObject("workplace") != null) {
                        setWorkplace(LocationDesc.parser(
                                1,
                                detailResult.optJSONObject("workplace")));
                    }
                }
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
    
    /**
     * 获取判断的场景描述
     * 
     * @param locScene
     *            场景结果代号
     * @return locScene场景计算结果描述
     */
    public static String getResultDesc(int locScene) {
        // Any code outside 0 to 6, for example 7 or -1, falls to the default branch and returns
        // null.
        String resultDesc = null;
        switch (locScene) {
            case RESULT_NOT_FOUND:
                resultDesc = "未匹配到用户";
                break;

            case RESULT_HOME:
                resultDesc = "家附近";
                break;

            case RESULT_WORKPLACE:
                resultDesc = "工作地附近";
                break;

            case RESULT_PERMANENT:
                resultDesc = "常驻地";
                break;

            case RESULT_DISTRICT:
                resultDesc = "所在区";
                break;

            case RESULT_CITY:
                resultDesc = "所在城市";
                break;

            case RESULT_NOT_IN_RESIDE_CITY:
                resultDesc = "非所在城市";
                break;

            default:
                break;
        }
        return resultDesc;
    }
}
