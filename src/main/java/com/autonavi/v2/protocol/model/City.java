/*
 * Holds a city's name and adcode, filled either through the two-argument constructor or by parser
 * from a protocol JSON object, and prints both for logging.
 */
package com.autonavi.v2.protocol.model;

import org.json.JSONObject;

/**
 * 城市配置.
 */
public class City {

    /** 城市名字 */
    private String mName;

    /** 城市adcode */
    private String mCode;

    public City(){

    }
    public City(String code, String name){
        setCode(code);
        setName(name);
    }

    /**
     * 获取城市名字.
     * @return 城市名字
     */
    public String getName() {
        return mName;
    }

    /**
     * 获取城市adcode.
     * @return 城市adcode
     */
    public String getCode() {
        return mCode;
    }

    /**
     * 设置城市名字.
     * @param name 城市名字
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * 设置城市adcode.
     * @param code 城市adcode
     */
    public void setCode(String code) {
        this.mCode = code;
    }

    /**
     * 类型转换，V2协议 jsonobject -> java对象.
     * @param jCity V2协议jsonobject对象，包含"adcode"和"cityname"字段
     * @return city java对象
     */
    public static City parser(JSONObject jCity){
        // A null jCity still yields a City whose name and code stay null, so parser never returns
        // null to its caller.
        City city = new City();
        if(jCity != null){
            // optString falls back to an empty string for an absent key, so a non-null jCity
            // without adcode or cityname leaves that field as an empty string rather than null.
            if(jCity.optString("adcode") != null){
                city.setCode(jCity.optString("adcode"));
            }
            if(jCity.optString("cityname") != null){
                city.setName(jCity.optString("cityname"));
            }
        }
        return city;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nCity:[");
        sb.append(getName());
        sb.append(" ");
        sb.append(getCode());
        sb.append("] ");
        return sb.toString();
    }
}
