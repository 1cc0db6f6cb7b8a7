/*
 * Describes a map marker and renders it as a text parameter, together with up to MAX_POINT_COUNT
 * coordinates. The marker is either a styled dot with size, color and label, or a custom image
 * URL. toString(boolean) builds "style:lon,lat;lon,lat", where style is "size,color,label", or
 * "-1,encodedUrl,0" when an image URL is set. arrayToString joins several markers with "|". Both
 * constructors add their points through setPoints, which hands each one to addPoint.
 */
package com.autonavi.v2.protocol.model;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 描点类.
 */
public class Marker {
    /** small点类型. */
    public static final String SIZE_SMALL = "small";
    /** mid点类型. */
    public static final String SIZE_MID = "mid";
    /** large点类型. */
    public static final String SIZE_LARGE = "large";


    /** 标记属性之点的形状 : 暂时提供small、mid、large三种. */
    private String mSize = SIZE_SMALL;

    /** 标记属性之点的颜色. */
    private String mColor;

    /** 标记属性之标记点的文字. */
    private String mLabel;

    /** 点类型，点坐标. */
    private List<Coordinate> mPoints;

    /**
     * 自定义图片的URL地址，如果设置mImgUrl，将忽略size,color,label属性.
     */
    private String mImgUrl;

    /** 最大坐标点数. */
    private static final int MAX_POINT_COUNT = 50;

    /**
     * 标记点的构造函数.
     * @param size 标记属性之点的形状
     * @param color 标记属性之点的颜色
     * @param label 标记属性之标记点的文字
     * @param points 点类型，点坐标
     */
    public Marker(String size, String color, String label, Coordinate... points){
        // The list is created before setPoints runs so addPoint has a target; a null points array
        // leaves it empty.
        mPoints = new ArrayList<Coordinate>();
        setSize(size);
        setColor(color);
        setLabel(label);
        //增加坐标到点数组内
        setPoints(points);
    }

    /**
     * 自定义图标的标记构造函数.
     * @param imgUrl 自定义图标地址
     * @param points 坐标点
     */
    public Marker(String imgUrl, Coordinate... points){
        mPoints = new ArrayList<Coordinate>();
        setImgUrl(imgUrl);
        setPoints(points);
    }

    /**
     * 获取点的类型的尺寸.
     * @return the size 由small、mid、large三种
     */
    public String getSize() {
        return mSize;
    }

    /**
     * 设置点的类型的尺寸.
     * @param size 由small、mid、large三种
     */
    public void setSize(String size) {
        // Any value other than the three size constants is ignored and the previous size kept,
        // which starts as SIZE_SMALL; e.g. setSize("huge") leaves "small".
        if(SIZE_SMALL.equals(size) || SIZE_MID.equals(size) || SIZE_LARGE.equals(size)){
            mSize = size;
        }
    }

    /**
     * 获取标记属性之点的颜色.
     * @return 标记属性之点的颜色
     */
    public String getColor() {
        return mColor;
    }
    /**
     * 设置标记属性之点的颜色.
     * @param color 标记属性之点的颜色
     */
    public void setColor(String color) {
        mColor = color;
    }
    /**
     * 获取标记属性之标记点的文字.
     * @return 标记属性之标记点的文字
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * 设置标记属性之标记点的文字.
     * @param label 标记属性之标记点的文字
     */
    public void setLabel(String label) {
        this.mLabel = label;
    }

    /**
     * 获取点类型，点坐标.
     * @return 点类型，点坐标
     */
    public List<Coordinate> getPoints() {
        return mPoints;
    }

    /**
     * 增加一个点类型，点坐标.
     * @param point 点类型，点坐标
     */
    public void addPoint(Coordinate point) {
        // Once MAX_POINT_COUNT (50) points are held, further points are dropped without error, so
        // the 51st coordinate passed to a constructor is lost.
        if(mPoints.size() < MAX_POINT_COUNT){
            mPoints.add(point);
        }
    }

    /**
     * 增加这组点类型，点坐标.
     * @param points 点组类型，点组坐标
     */
    private void setPoints(Coordinate[] points) {
        if(points != null){
            for(int i = 0; i < points.length; ++i){
                addPoint(points[i]);
            }
        }
    }

    /**
     * 获取自定义图标地址.
     * @return 自定义图标地址
     */
    public String getImgUrl() {
        return mImgUrl;
    }

    /**
     * 设置自定义图标地址.
     * @param imgUrl 自定义图标地址
     */
    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }


    @Override
    public String toString() {
        return toString(true);
    }
    /**
     * toString
     * @param isEncodeLabel 标记默认是否需要对label的字串进行urlencode编码，true：需要编码
     * @return 符合形式的字串
     */
    public String toString(boolean isEncodeLabel) {
        StringBuffer sb = new StringBuffer();
        //判断是否设置了网络图标
        if(TextUtils.isEmpty(getImgUrl())){
            //没有设置自定义图标
            sb.append(getSize());
            sb.append(",");
            // A null color becomes an empty field, and any color is lowercased, e.g. "0xFF0000"
            // gives "0xff0000".
            sb.append(getColor() == null ? "" : getColor().toLowerCase());
            sb.append(",");
            try {
                //标记只需要采用第一个字母显示
                if(!TextUtils.isEmpty(getLabel())){
                    //截取标记的第一个字母
                    String label = getLabel().substring(0, 1);
                    if(isEncodeLabel){
                        sb.append(URLEncoder.encode(label, "UTF-8"));
                    }
                    else{
                        sb.append(label);
                    }
                }
            } catch (UnsupportedEncodingException e) {

            }
        }
        else{
            //设置自定义图标
            sb.append("-1,");
            try{
                // When an image URL is set, size, color and label are not written at all; the URL
                // is URL-encoded in UTF-8 so its own colons, commas and slashes don't break the
                // marker syntax.
                sb.append(URLEncoder.encode(getImgUrl(),"UTF-8"));
            } catch (UnsupportedEncodingException e){

            }
            sb.append(",0");
        }
        sb.append(":");
        for(int i = 0; i < getPoints().size(); ++i){
            //标记点坐标
            sb.append(getPoints().get(i).getLongitude());
            sb.append(",");
            sb.append(getPoints().get(i).getLatitude());
            if(i != getPoints().size() - 1){
                //最后一个坐标不添加;
                sb.append(";");
            }
        }
        return sb.toString();
    }
    public static String arrayToString(List<Marker> markers, boolean isEncodeLabel){
        StringBuffer sb = new StringBuffer();
        // A null or empty list gives an empty string, and "|" goes only between markers, e.g. two
        // markers A and B give "A|B".
        if(markers != null && markers.size() > 0){
            for(int i = 0, size = markers.size(); i < size; ++i){
                sb.append(markers.get(i).toString(isEncodeLabel));
                if(i < size - 1){
                    sb.append("|");
                }
            }
        }
        return sb.toString();
    }
}
