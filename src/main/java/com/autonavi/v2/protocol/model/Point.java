/*
 * Extends Coordinate into a route point (start, waypoint or end) that carries an address and a
 * type code. The type tells whether the point is the current GPS position, a manually set point or
 * a POI. setType accepts only the three TYPE_ constants, and the type stays TYPE_CURRENT_GPS until
 * it is called. toJSONObject emits the type and the raw coordinates. getPointsLoc and
 * getPointsType turn a list into two parallel "|"-separated strings whose entries line up by
 * index.
 */
package com.autonavi.v2.protocol.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路径规划中，起始点、途经点和终点的种类中心点.
 */
public class Point extends Coordinate {
    /** 规划的起点坐标是当前GPS位置. */
    public static final int TYPE_CURRENT_GPS = 0;
    /** 规划的起点坐标是自定义起点. */
    public static final int TYPE_MANUAL = 1;
    /** 规划的起点坐标是起点poi. */
    public static final int TYPE_POI = 2;

    /** 点的地址信息 */
    private String mAddress;

    /** 起始点、途经点和终点为中心点的类型. */
    private int mType = TYPE_CURRENT_GPS;

    /**
     * 受保护的构造函数，防止外部调用.
     */
    protected Point(){
        //默认启动类型为当前GPS位置
        mType = TYPE_CURRENT_GPS;
    }

    /**
     * 构造函数.
     * @param longitude 该点的经度坐标
     * @param latitude 该点的纬度坐标
     */
    public Point(double longitude, double latitude){
        super(longitude, latitude);
        //默认启动类型为当前GPS位置
        mType = TYPE_CURRENT_GPS;
    }

    /**
     * 构造函数.
     * @param longitude 该点的经度坐标
     * @param latitude 该点的纬度坐标
     * @param address 地址信息
     */
    public Point(double longitude, double latitude, String address){
        // This constructor leaves mType at its field initializer, TYPE_CURRENT_GPS; the address
        // can only be set here because setAddress is private.
        super(longitude, latitude);
        setAddress(address);
    }
    /**
     * 获取该点地址信息.
     * @return 该点地址信息
     */
    public String getAddress() {
        return mAddress;
    }
    /**
     * 设置点的地址信息.
     * @param address 该点的地址信息
     * @return 当前Point
     */
    private Point setAddress(String address) {
        this.mAddress = address;
        return this;
    }
    /**
     * 获取点类型.
     * @return 点类型
     */
    public int getType() {
        return mType;
    }
    /**
     * 设置点类型.
     * @param type 点类型
     * @return 当前Point
     * @throws IllegalArgumentException 点类型非法
     */
    public Point setType(int type) throws IllegalArgumentException {
        // Any value other than 0, 1 or 2 throws IllegalArgumentException and leaves the current
        // type unchanged.
        if(type != TYPE_CURRENT_GPS && type != TYPE_MANUAL && type != TYPE_POI){
            throw new IllegalArgumentException("Point type not valid!");
        }
        this.mType = type;
        return this;
    }

    /**
     * 转换为JSON对象.
     * @return JSON对象
     * @throws JSONException JSON异常
     */
    public JSONObject toJSONObject() throws JSONException{
        JSONObject result = new JSONObject();

        //类型
        result.put("type", mType);

        //坐标
        JSONArray jCoors = new JSONArray();
        // The result has the shape {"type":1,"coors":[116.4,39.9]}, with the coordinates as plain
        // doubles rather than six-decimal strings.
        jCoors.put(getLongitude());
        jCoors.put(getLatitude());
        result.put("coors", jCoors);

        return result;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("地点[");
        sb.append(" 经度:" + getLongitude());
        sb.append(" 纬度:" + getLatitude());
        sb.append(" 地址:" + getAddress());
        sb.append("]");
        return sb.toString();
    }


    /**
      * 将点列表转换为经度,纬度组成的字符串表示.
      * @param points 位置
      * @return 经度,纬度组成的字符串表示
      */
    public static String getPointsLoc(List<Point> points) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0, size = points.size(); i < size; ++i){
            // Each point becomes "lon,lat" with six decimals, joined by "|"; e.g. points at
            // (116.4, 39.9) and (121.5, 31.2) give "116.400000,39.900000|121.500000,31.200000",
            // and an empty list gives an empty string.
            sb.append(Coordinate.formatDouble6(points.get(i).getLongitude()));
            sb.append(",");
            sb.append(Coordinate.formatDouble6(points.get(i).getLatitude()));
            if(i < size - 1){
                sb.append("|");
            }
        }
        return sb.toString();
    }
    /**
     * 将点列表转换为点类型组成的字符串表示.
     * @param points 途经点集合
     * @return 点类型组成的字符串表示
     */
    public static String getPointsType(List<Point> points) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0, size = points.size(); i < size; ++i){
            // Types are listed in the same order getPointsLoc lists coordinates, e.g. a GPS start
            // and a POI end give "0|2".
            sb.append(points.get(i).getType());
            if(i < size - 1){
                sb.append("|");
            }
        }
        return sb.toString();
    }
}
