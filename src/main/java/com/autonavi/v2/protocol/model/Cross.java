/*
 * Extends Coordinate with a crossing's name, distance and road direction, built from one cross
 * entry of either the V2 real-time traffic JSON (parser) or the REST traffic JSON (parserRest).
 * Its own setters are private, so those two static parsers are the only way to fill these fields.
 * After parsing, only the inherited public coordinate setters can change a Cross. toString prints
 * every field on its own line for logging.
 */
package com.autonavi.v2.protocol.model;

import com.autonavi.v2.common.Util;

import org.json.JSONObject;

/**
 * 路口信息.
 */
public class Cross extends Coordinate {

    /** 路口名称. */
    private String mName;

    /** 距离. */
    private double mDistance;

    /** 道路方向. */
    private String mDirection;

    /**
     * 获取路口名称.
     * @return 路口名称
     * */
    public String getName() {
        return mName;
    }

    /**
     * 设置路口名称.
     * @param name 路口名称
     * */
    private void setName(String name) {
        mName = name;
    }

    /**
     * 获取距离.
     * @return 距离
     * */
    public double getDistance() {
        return mDistance;
    }

    /**
     * 设置距离.
     * @param distance 距离
     * */
    private void setDistance(double distance) {
        mDistance = distance;
    }

    /**
     * 获取道路方向.
     * @return 道路方向
     * */
    public String getDirection() {
        return mDirection;
    }

    /**
     * 设置道路方向.
     * @param direction 道路方向
     * */
    private void setDirection(String direction) {
        mDirection = direction;
    }

    /**
     * 解析V2协议的实时交通信息中的tmcs信息,每个tmcs中对应的一个Cross信息.
     * @param jData JSONObject对象，V2协议jsonobject对象实时路况的tmc数组中包含的tmcs中包含的cross数组中的一个cross对象{
     *        "name": "",
     *        "distance": 0,
     *        "direction": "",
     *        "longitude": 0.0,
     *        "latitude": 0.0
     *        }
     * @return Cross Cross信息
     */
    public static Cross parser(JSONObject jData){
        //Cross对象构建
        Cross result = new Cross();
        // Missing keys do not throw: optString gives an empty string and optDouble gives NaN, so
        // an absent distance, longitude or latitude ends up as NaN.
        result.setName(jData.optString("name"));
        result.setDistance(jData.optDouble("distance"));
        result.setDirection(jData.optString("direction"));
        result.setLongitude(jData.optDouble("longitude"));
        result.setLatitude(jData.optDouble("latitude"));
        return result;
    }

    /**
     * 解析REST的实时交通信息中的tmcs信息,每个tmcs中对应的一个Cross信息.
     * @param jData JSONObject对象，REST的实时交通信息cross数组中的一个cross对象,如下：
     *      "cross":[
     *          {
     *           "distance":  ""
     *           "direction": ""
     *           "first_name":""
     *           "second_name":""
     *           "location":""
     *          }
     *       ]
     * @return Cross Cross信息
     */
    public static Cross parserRest(JSONObject jData){
        //Cross对象构建
        Cross result = new Cross();
        // The name joins the two road names with a space, e.g. first_name "A Rd" and second_name
        // "B St" give "A Rd B St"; if both are missing the name is a single space.
        result.setName(jData.optString("first_name") + " " +jData.optString("second_name"));
        // optDouble also accepts a numeric string such as "120", which fits the quoted distance in
        // the REST sample; non-numeric text gives NaN.
        result.setDistance(jData.optDouble("distance"));
        result.setDirection(jData.optString("direction"));
        //设置Cross的经纬度坐标，location为"经度,纬度"格式的字符串
        String sLocation = jData.optString("location");
        // If location is empty the coordinates stay at their 0.0 field defaults; otherwise it must
        // be "longitude,latitude" with numeric parts, or parseDouble throws.
        if(!Util.isEmpty(sLocation)){
            String[] sLocationPair = sLocation.split(",");
            result.setLongitude(Double.parseDouble(sLocationPair[0]));
            result.setLatitude(Double.parseDouble(sLocationPair[1]));
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("\n [Cross :");
        result.append("\n  name: " + this.getName());
        result.append("\n  distance:" + this.getDistance());
        result.append("\n  direction:" + this.getDirection());
        result.append("\n  longitude:" + this.getLongitude());
        result.append("\n  latitude:" + this.getLatitude());
        result.append("\n  ]");
        return result.toString();
    }
}
