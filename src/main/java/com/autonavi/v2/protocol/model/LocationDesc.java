/*
 * Describes a home or workplace result as a type code, a distance, a driving duration and an
 * encrypted longitude/latitude pair kept as opaque strings. Two static factories read the same
 * distance and duration keys from a JSON object. parserFromJson stops there, while parser also
 * splits the location field into the two encrypted coordinates. All setters are private, so the
 * constructor and parser are the only writers and callers can only read an instance. toString
 * labels the type and prints the distance in metres and the duration in seconds.
 */
package com.autonavi.v2.protocol.model;

import com.autonavi.v2.common.Util;

import org.json.JSONObject;

/**
 * Home、workplace的信息描述.
 */
public class LocationDesc {
    /** 根据查询参数，可能会返回home的位置. */
    public static final int TYPE_HOME = 0;

    /** 根据查询参数，可能会返回workplace的位置. */
    public static final int TYPE_WORKPLACE = 1;
    /** 距离. */
    private int mDistance;
    /** 驾车时间. */
    private int mDuration;
    /** 经过加密的经度. */
    private String mEncryptedLongitude;
    /** 经过加密的纬度. */
    private String mEncryptedLatitude;

    /**
     * 类型，TYPE_HOME或TYPE_WORKPLACE.
     */
    private int mType;
    /**
     * 构造函数.
     * @param type Home、workplace
     * @param distance 距离
     * @param duration 驾车时间
     */
    public LocationDesc(int type, int distance, int duration){
        // The encrypted coordinates are not set here and stay null until parser fills them.
        setType(type);
        setDistance(distance);
        setDuration(duration);
    }

    /**
     * @return 类型
     * 本类中，Type的描述用整型表示
     */
    public int getType() {
        return mType;
    }

    /**
     * @param mType 类型
     */
    private void setType(int mType) {
        this.mType = mType;
    }

    /**
     * @return 距离
     */
    public int getDistance() {
        return mDistance;
    }

    /**
     * @param mDistance 距离
     */
    private void setDistance(int mDistance) {
        this.mDistance = mDistance;
    }

    /**
     * @return 驾车时间
     */
    public int getDuration() {
        return mDuration;
    }
    /**
     * @param mDuration 驾车时间
     */
    private void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    /**
     * @return 加密后的经度
     */
    public String getEncryptedLongitude() {
        return mEncryptedLongitude;
    }

    /**
     * @param mEncryptedLongitude 加密后的经度
     */
    private void setEncryptedLongitude(String mEncryptedLongitude) {
        this.mEncryptedLongitude = mEncryptedLongitude;
    }
    /**
     * @return 加密后的纬度
     */
    public String getEncryptedLatitude() {
        return mEncryptedLatitude;
    }
    /**
     * @param mEncryptedLatitude 加密后的纬度
     */
    private void setEncryptedLatitude(String mEncryptedLatitude) {
        this.mEncryptedLatitude = mEncryptedLatitude;
    }

    /**
     * Home、Workplace JSONObject转Java对象.
     * @param type 类型
     * @param jData JSONObject对象，V2协议jsonobject对象home、workplace对象，每一个均如下{
     * "distance": "400",
     * "type": "0",
     * "duration": "72000"
     * }
     * @return LocationDesc LocationDesc类型对象
     */
    public static LocationDesc parserFromJson(int type, JSONObject jData){
        // optInt turns the quoted numbers of the sample into ints, e.g. "400" gives 400, and
        // yields 0 for a missing key; the encrypted coordinates are left null.
        return new LocationDesc(type, jData.optInt("distance"), jData.optInt("duration"));
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n[");
        // A type other than TYPE_HOME or TYPE_WORKPLACE prints no type label, leaving only the
        // bracketed numbers.
        if(getType() == TYPE_HOME){
            sb.append("type:home");
        }
        else if(TYPE_WORKPLACE == getType()){
            sb.append("type:workplace");
        }
        sb.append("[");
        sb.append("distance:" + getDistance() + " 米");
        sb.append(" duration:" + getDuration() + " 秒");
        sb.append(" 加密后经度:" + getEncryptedLongitude());
        sb.append(" 加密后纬度:" + getEncryptedLatitude());
        sb.append("]");
        sb.append("]\n");
        return sb.toString();
    }

    /**
     * Home、Workplace JSONObject转Java对象.
     * @param type 0为home，1为workplace
     * @param jData JSONObject对象，V2协议jsonobject对象home、workplace对象
     * @return LocationDesc LocationDesc类型对象
     */
    public static LocationDesc parser(int type, JSONObject jData){
        //构建返回结果
        LocationDesc result = new LocationDesc(type, jData.optInt("distance"), jData.optInt("duration"));
        //解析home、workplace的经度纬度
        if(!Util.isEmpty(jData.optString("location"))){
            // The location text is kept encrypted as-is: it must split into exactly two
            // comma-separated parts, longitude first and latitude second, or both encrypted fields
            // stay null.
            String[] locArray = jData.optString("location").split(",");
            if(null != locArray && locArray.length == 2){
                //加密后的经纬度
                result.setEncryptedLongitude(locArray[0]);
                result.setEncryptedLatitude(locArray[1]);
            }
        }
        return result;
    }

}
