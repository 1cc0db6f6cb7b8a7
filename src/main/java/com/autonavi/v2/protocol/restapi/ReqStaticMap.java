/*
 * Builds a static map image request centred on a coordinate. The zoom level is clamped to 1 to 17,
 * at most 10 markers are kept, and each side of the image is capped at 1024. The constructor
 * stores its arguments through the setters and then adds the parameters. It switches the transport
 * to VolleyImgRequest, and dealBusinessData marks every reply as successful without reading it.
 * The class keeps its own key field through overridden getUserKey and setUserKey.
 */
package com.autonavi.v2.protocol.restapi;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.ability.net.VolleyImgRequest;
import com.autonavi.v2.protocol.model.Marker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 静态地图
 *
 */
public class ReqStaticMap extends BaseRequest {
    
    /**
     * ReqStaticMap type
     */
    public static final String TYPE = "ReqStaticMap";
    private static final String URL = "https://restapi.amap.com/v3/staticmap?";
    /**
     * Markers beyond this count are dropped silently by addMarker.
     */
    private static final int MAX_MARKER_COUNT = 10;
    /**
     * 缩放级别范围
     */
    private static final int MAX_ZOOM_LEVEL = 17;
    private static final int MIN_ZOOM_LEVEL = 1;
    /**
     * userKey
     */
    private String mUserKey;
    /**
     * 地图中心点的经度
     */
    private double mLongitude;
    /**
     * 地图中心点的纬度
     */
    private double mLatitude;
    /**
     * 缩放级别
     */
    private int mZoomLevel;
    /**
     * Marker集合
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();

    /**
     * Rounds to at most six decimals with "." as the separator, whatever the device locale is.
     */
    private static DecimalFormat DF = new DecimalFormat("0.######",
            DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * 静态地图
     *
     * @param key key
     * @param zoom 缩放级别
     * @param longitude 经度
     * @param latitude 纬度
     * @param width 图片的宽
     * @param height 图片的高
     */
    public ReqStaticMap(String key, int zoom, double longitude,
            double latitude, int width, int height, Marker... markers) {
        setUserKey(key);
        // setZoomLevel clamps the zoom level, so the zoom parameter below is always between 1 and
        // 17.
        setZoomLevel(zoom);
        setLongitude(longitude);
        setLatitude(latitude);
        setMarkers(markers);
        
        addParams("key", getUserKey());
        StringBuilder loaction = new StringBuilder();
        // Each coordinate is rounded, parsed back and appended as a double, so 116.0 is sent as
        // "116.0". Zero and negative values are sent unchanged.
        loaction.append(Double.parseDouble(DF.format(getLongitude())))
                .append(",")
                .append(Double.parseDouble(DF.format(getLatitude())));
        addParams("location", loaction.toString());
        addParams("zoom", getZoomLevel());
        // mMarkers starts as an empty list, so this check always passes and markers is sent even
        // when no markers were given.
        if (getMarkers() != null) {
            addParams("markers", Marker.arrayToString(getMarkers(), false));
        }
        // Both sides must be positive, or no size is sent. Each side is then capped at 1024, so
        // 2000 by 300 becomes "1024*300".
        if (width > 0 && height > 0) {
            width = width > 1024 ? 1024 : width;
            height = height > 1024 ? 1024 : height;
            StringBuilder size = new StringBuilder();
            size.append(width).append("*").append(height);
            addParams("size", size.toString());
        }
        setHeader(APIUtil.getHeader(RequestManager.getAppContext(),
                "com.its.v2", "2.2.0"));
        // This replaces the default transport with VolleyImgRequest for this image request.
        setNetAbility(new VolleyImgRequest());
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
     * @param key key
     */
    @Override
    public void setUserKey(String key) {
        this.mUserKey = key;
    }

    /**
     * 
     * @return 经度
     */
    public double getLongitude() {
        return mLongitude;
    }
    /**
     * 
     * @param longitude 经度
     */
    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * 
     * @return 纬度
     */
    public double getLatitude() {
        return mLatitude;
    }
    /**
     * 
     * @param latitude 纬度
     */
    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    /**
     * 获取缩放级别
     * 
     * @return 缩放级别
     */
    public int getZoomLevel() {
        return mZoomLevel;
    }

    /**
     * 地图缩放级别
     * 
     * @param zoomLevel 缩放级别
     */
    public void setZoomLevel(int zoomLevel) {
        // Clamps the zoom level into 1 to 17, so 0 becomes 1, 20 becomes 17 and 10 is kept.
        zoomLevel = zoomLevel < MIN_ZOOM_LEVEL ? MIN_ZOOM_LEVEL : zoomLevel;
        mZoomLevel = zoomLevel > MAX_ZOOM_LEVEL ? MAX_ZOOM_LEVEL : zoomLevel;
    }
    
    /**
     * 获取Marker集合
     * 
     * @return Marker集合
     */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    /**
     * 添加一组Marker
     * 
     * @param markers Marker集合
     */
    public void setMarkers(Marker[] markers) {
        // This appends to the existing markers rather than replacing them. A call after
        // construction does not change the markers parameter, which was already added.
        if (markers != null && markers.length > 0) {
            for (int i = 0; i < markers.length; i++) {
                addMarker(markers[i]);
            }
        }
    }

    private void addMarker(Marker marker) {
        // Once 10 markers are held, further ones are ignored. Null entries are stored like any
        // other.
        if (mMarkers.size() < MAX_MARKER_COUNT) {
            mMarkers.add(marker);
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getUrl() {
        return URL;
    }

    @Override
    public void dealBusinessData(String responseStr) {
        // The reply is never inspected, so every request that reaches this point is marked
        // successful.
        setIsBusinessSuccess(true);
    }
    
}
