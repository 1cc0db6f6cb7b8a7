/*
 * Builds a reverse-geocoding request for up to 20 points, with an optional radius and an option to
 * ask for extended results. The constructor checks and stores the point list, then encodes the
 * points into a single location parameter. dealBusinessData hands the whole JSON reply to
 * ReverseGeo.parser, and getReverseGeo returns the result.
 */
package com.autonavi.v2.protocol.restapi;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Coordinate;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.ReverseGeo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逆地理编码Req
 *
 */
public class ReqReverseGeoCode extends BaseRequest {
    
    /**
     * ReqReverseGeoCode type
     */
    public static final String TYPE = "ReqReverseGeoCode";
    private static final String URL = "https://restapi.amap.com/v3/geocode/regeo?";
    /**
     * 查询点列表
     */
    private List<Point> mPoints = new ArrayList<Point>();
    /**
     * 范围
     */
    private int mRadius;
    /**
     * 反地理编码对象
     */
    private ReverseGeo mReverseGeo;

    /**
     * 逆地理编码
     *
     * @param key key
     * @param longitude 经度
     * @param latitude 纬度
     */
    public ReqReverseGeoCode(String key, double longitude, double latitude) {
        // The single point is wrapped in a new list. Radius -1 means no radius parameter, and true
        // adds extensions=all.
        this(key, addOnePoint(new Point(longitude, latitude)), -1, true);
    }
    
    /**
     * 逆地理编码
     *
     * @param key key
     * @param longitude 经度
     * @param latitude 纬度
     * @param radius 获取半径
     */
    public ReqReverseGeoCode(String key, double longitude, double latitude,
            int radius) {
        this(key, addOnePoint(new Point(longitude, latitude)), radius, true);
    }
    
    /**
     * 逆地理编码
     *
     * @param key key
     * @param pointList 点集合，最大长度为20个点
     * @param radius 范围
     * @param isGetRichInfo 返回结果控制
     */
    public ReqReverseGeoCode(String key, List<Point> pointList, int radius,
            boolean isGetRichInfo) throws IllegalArgumentException {
        // setPoints runs before any parameter is added, so a list of more than 20 points throws
        // before the request is built. pointList must be non-null.
        setUserKey(key);
        setPoints(pointList);
        setRadius(radius);
        
        addParams("key", getUserKey());
        // This must follow setPoints, because getPointsParams reads the stored list.
        addParams("location", getPointsParams());
        if (radius > 0) {
            addParams("radius", getRadius());
        }
        // When false, no extensions parameter is sent at all.
        if (isGetRichInfo) {
            addParams("extensions", "all");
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
     * 获取搜索半径
     * 
     * @return 搜索半径
     */
    public int getRadius() {
        return mRadius;
    }

    /**
     * 设置范围半径
     * 
     * @param radius 范围半径
     */
    private void setRadius(int radius) {
        this.mRadius = radius;
    }
    
    /**
     * 获取逆地理编码对象
     * 
     * @return 逆地理编码对象
     */
    public ReverseGeo getReverseGeo() {
        return mReverseGeo;
    }

    /**
     * 设置逆地理编码对象
     * 
     * @param reverseGeo 逆地理编码对象
     */
    private void setReverseGeo(ReverseGeo reverseGeo) {
        this.mReverseGeo = reverseGeo;
    }

    @Override
    public void dealBusinessData(String responseStr) {
        try {
            JSONObject jResult = new JSONObject(responseStr);
            int status = jResult.optInt("status", -1);
            setIsBusinessSuccess(status == 1);
            setMsg(jResult.optString("info"));
            if (isBusinessSuccess()) {
                // ReverseGeo.parser receives the whole root object, not one sub-object of it.
                setReverseGeo(ReverseGeo.parser(jResult));
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
    
    /**
     * 获取点集合
     * 
     * @return 点集合
     */
    public List<Point> getPoints() {
        return mPoints;
    }
    
    /**
     * It is static because arguments to this(...) are evaluated before the instance exists, where
     * Java allows no instance method calls.
     */
    private static List<Point> addOnePoint(Point pts) {
        List<Point>temp = new ArrayList<Point>();
        temp.add(pts);
        return temp;
    }
    
    /**
     * 设置查询点列表
     * 
     * @param pointList 查询点列表
     */
    private void setPoints(List<Point> pointList)
            throws IllegalArgumentException {
        // Exactly 20 points are accepted and 21 throw. The caller's list is kept by reference
        // rather than copied.
        if (pointList.size() > 20) {
            throw new IllegalArgumentException("too many point！");
        }
        mPoints = pointList;
    }
    
    /**
     * Joins each point as "longitude,latitude" with "|" between points, each number going through
     * formatDouble6. Two points give "lon1,lat1|lon2,lat2", and an empty list gives "".
     */
    private String getPointsParams() {
        StringBuffer sb = new StringBuffer();
        int size = getPoints().size();
        for (int i = 0; i < size; i++) {
            sb.append(Coordinate.formatDouble6(getPoints().get(i).getLongitude()))
                    .append(",").append(Coordinate.formatDouble6(getPoints().get(i).getLatitude()));
            if (i != size - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

}
