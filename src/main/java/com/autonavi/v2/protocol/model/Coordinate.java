/*
 * Models a longitude/latitude pair and converts it to and from the protocol text form "lon,lat",
 * writing six decimal places on output. Parsing runs from parserArray, which splits a
 * semicolon-separated list, into parserProtocolString for each pair. Output goes through
 * getProtocolString, which formats both values with formatDouble6. The setters return this so
 * calls can be chained, and the protected no-argument constructor lets parsers and subclasses
 * create an instance and then fill it through those setters.
 */
package com.autonavi.v2.protocol.model;

import com.autonavi.v2.common.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 坐标点，由经纬度组成.
 * 经纬度在类中都是double类型表示，但在协议字符串中，表示为经纬度保留6位小数的String类型
 */
public class Coordinate {

    /** 空的列表内容，字符串表示*/
    private static final String EMPTY_CONTENET = "[]";

    /** 经度坐标 */
    private double mLongitude;

    /** 纬度坐标 */
    private double mLatitude;

    /**
     * 构造函数.
     * 构建经纬度坐标点
     * @param longitude 经度, -180~180范围的double值
     * @param latitude 纬度, -90~90范围的double值
     */
    public Coordinate(double longitude, double latitude){
        setLongitude(longitude);
        setLatitude(latitude);
    }

    /** 该构造函数仅供本类及子类使用 */
    protected Coordinate(){

    }

    /**
     * 获取坐标中的经度坐标.
     * @return 经度坐标，-180~180范围的double值
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * 设置经度坐标.
     * @param longitude 经度坐标,-180~180范围的double值
     * @return Coordinate 当前坐标
     */
    public Coordinate setLongitude(double longitude) {
        mLongitude = longitude;
        return this;
    }

    /**
     * 获取坐标中的纬度坐标.
     * @return 纬度坐标, -90~90范围的double值
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * 设置坐标中的纬度坐标.
     * @param latitude 纬度, -90~90范围的double值
     * @return Coordinate 当前坐标
     */
    public Coordinate setLatitude(double latitude) {
        mLatitude = latitude;
        return this;
    }

    /**
     * 获取V2协议的坐标格式，该格式为"double6,double6".
     * @return 协议格式坐标
     */
    public String getProtocolString() {
        StringBuffer result = new StringBuffer();
        result.append(formatDouble6(this.getLongitude()));
        result.append(",");
        result.append(formatDouble6(this.getLatitude()));
        return result.toString();
    }

    /**
     * 解析V2协议的坐标格式，该格式为"经度,纬度".
     * @param coor V2协议坐标格式，字符串"经度,纬度"
     * @return Coordinate 生成的该坐标的Coordinate对象，为空则解析失败
     */
    public static Coordinate parserProtocolString(String coor) {
        Coordinate result = null;
        if(Util.isEmpty(coor)){
            //空值，返回null
            result = null;
        }
        else{
            //经纬度解析
            result = new Coordinate();
            // coor must hold at least two comma-separated numbers, the first taken as longitude
            // and the second as latitude, and Double.parseDouble throws NumberFormatException on
            // any non-numeric part.
            String[] sLongLati = coor.split(",");
            //分别设置经纬度
            result.setLongitude(Double.parseDouble(sLongLati[0]));
            result.setLatitude(Double.parseDouble(sLongLati[1]));
        }
        return result;
    }

    /**
     * 解析V2协议的多个坐标格式,每个坐标点之间以“;”分隔,单个坐标格式为"经度,纬度".
     * @param coors 坐标字符串，e.g. "23.454346,4.234524;2343.2324,3.543543"
     * @return Coordinate的列表，每个Coordinate在列表中的位置是根据字符串中的顺序置放的。
     *         如果内容为"[]"则列表为空
     */
    public static List<Coordinate> parserArray(String coors){
        List<Coordinate> result = new ArrayList<Coordinate>();
        // Only the exact text "[]" counts as empty; for example "116.1,39.9;121.5,31.2" yields two
        // Coordinates in that order.
        if(!EMPTY_CONTENET.equals(coors)){
            //解析坐标
            String[] sCoors = coors.split(";");
            for(int i = 0, length = sCoors.length; i < length; ++i){
                result.add(parserProtocolString(sCoors[i]));
            }
        }
        return result;
    }
    /**
     * 经纬度double格式化.
     * @param d 需要格式化的经纬度范围内的double值
     * @return 返回保留6位小数的字符串
     */
    public static String formatDouble6(double d){
        // Locale.US keeps the decimal separator a dot on any device locale, which matters because
        // a comma separator would clash with the comma between longitude and latitude; for example
        // 116.4 becomes "116.400000" and 116.3971284 rounds to "116.397128".
        DecimalFormat df = new DecimalFormat("#.000000", new DecimalFormatSymbols(Locale.US));
        return df.format(d);
    }

    @Override
    public String toString() {
        return "[ Coordinate" + " "
               + " longitude:" + this.getLongitude()
               + " latitude:" + this.getLatitude()
               + " ]";
    }


}
