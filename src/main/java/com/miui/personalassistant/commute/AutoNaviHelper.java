/*
 * Wraps the AutoNavi request library for keyword place search and reverse geocoding, turning its
 * asynchronous results into AddressInfo lists and city or address strings for listeners. One
 * lazily created instance sets up the library with the app context and owns a single shared
 * callback. Every request goes through that callback, which routes each result first by request
 * type and then by the tag set on the request. Keyword searches report to the listener passed with
 * the most recent search, and geocoding results go to the registered location listener.
 */
package com.miui.personalassistant.commute;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.its.common.Util;
import com.autonavi.its.protocol.BaseRequest;
import com.autonavi.its.protocol.ReqCallback;
import com.autonavi.its.protocol.RequestManager;
import com.autonavi.its.protocol.model.POI;
import com.autonavi.its.protocol.model.ReverseGeo;
import com.autonavi.its.protocol.restapi.ReqKeywordSearch;
import com.autonavi.its.protocol.restapi.ReqReverseGeoCode;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.commute.util.CommuteStatUtils;
import com.miui.personalassistant.config.PALog;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper for AutoNavi service.
 */
public class AutoNaviHelper implements MapSearchHelper, MapGeoInfoHelper {

    /**
     * Tags that tell the shared callback whether a reverse-geocode result answers a city request
     * or an address request.
     */
    public static final String TAG_CITY = "city";
    public static final String TAG_ADDRESS = "address";

    private static final String TAG = "CA_AutoNaviHelper";
    private static final String KEY = "YOUR_AMAP_API_KEY";

    /**
     * Shared by every request; replaced each time subscribe runs, which drops any stored search
     * listener.
     */
    private AutoNaviCallback mCallback;
    /**
     * Holds at most one listener, because registering clears the list first.
     */
    private List<MapGeoInfoListener> mMapGeoInfoListeners;

    private AutoNaviHelper() {
        subscribe(Application.getAppContext());
    }

    public static AutoNaviHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the constructor and its library
     * setup run once, and only at that point.
     */
    private static class SingletonHolder {
        private static final AutoNaviHelper INSTANCE = new AutoNaviHelper();
    }

    public void subscribe(Context context) {
        if (context == null) {
            PALog.w(TAG, "subscribe: context is null");
            return;
        }
        mCallback = new AutoNaviCallback();
        RequestManager.init(context.getApplicationContext());
        // Both user-key slots of the library receive the same KEY.
        RequestManager.setUserKey("lbs.amap.com.normal", KEY);
        RequestManager.setUserKey("lbs.amap.com.super", KEY);
    }

    private void unsubscribe() {
        RequestManager.stop();
    }

    @Override
    public void registerLocationListener(MapGeoInfoListener listener) {
        if (mMapGeoInfoListeners == null) {
            mMapGeoInfoListeners = new ArrayList<>();
        }
        // Clearing first means a second registration replaces the earlier listener instead of
        // adding to it.
        mMapGeoInfoListeners.clear();
        mMapGeoInfoListeners.add(listener);
    }

    @Override
    public void unregisterLocationListener(MapGeoInfoListener listener) {
        if (mMapGeoInfoListeners != null) {
            mMapGeoInfoListeners.remove(listener);
        }
    }

    @Override
    public void getKeywordSearch(MapSearchListener listener, @NonNull String keyword, String city) {
        if (Util.isRequiredParamMissing(keyword)) {
            PALog.i(TAG, "getKeywordSearch: param missing");
            return;
        }
        PALog.d(TAG, "getKeywordSearch: keyword = " + keyword + ", city = " + city);
        // The listener lives on the shared callback, so a later search replaces it, and results of
        // an earlier search still in flight go to the newer listener.
        mCallback.setMapSearchListener(listener);
        ReqKeywordSearch request = new ReqKeywordSearch("YOUR_AMAP_API_KEY", keyword, city, 1, 20);
        // The city is carried as the tag so the success handler can keep only the POIs in that
        // city.
        request.setTag(city).doRequest(mCallback);
    }

    @Override
    public void getAddressByLocation(double latitude, double longitude) {
        ReqReverseGeoCode request = new ReqReverseGeoCode("YOUR_AMAP_API_KEY", latitude, longitude);
        // Address and city lookups send the same request type; only this tag decides which
        // listener method receives the result.
        request.setTag(TAG_ADDRESS).doRequest(mCallback);
    }

    @Override
    public void getCityByLocation(double latitude, double longitude) {
        ReqReverseGeoCode request = new ReqReverseGeoCode("YOUR_AMAP_API_KEY", latitude, longitude);
        request.setTag(TAG_CITY).doRequest(mCallback);
    }

    private class AutoNaviCallback implements ReqCallback {

        private MapSearchListener mMapSearchListener;

        public void setMapSearchListener(MapSearchListener mapSearchListener) {
            mMapSearchListener = mapSearchListener;
        }

        @Override
        public void onStart(BaseRequest baseRequest) {
            PALog.v(TAG, "onStart: " + baseRequest.getType());
        }

        @Override
        public void onSuccess(BaseRequest baseRequest) {
            PALog.i(TAG, "onSuccess: " + baseRequest.getType());
            String requestType = baseRequest.getType();
            // Dispatch compares the library's type string, so a request whose type matches neither
            // name is only logged.
            switch (requestType) {
                case "ReqReverseGeoCode":
                    onReqReverseGeoCodeSuccess((ReqReverseGeoCode) baseRequest);
                    break;
                case "ReqKeywordSearch":
                    onReqKeywordSearchSuccess((ReqKeywordSearch) baseRequest);
                    break;
                default:
                    PALog.i(TAG, "onSuccess: no matching request type");
                    break;
            }
        }

        @Override
        public void onFail(BaseRequest baseRequest) {
            PALog.w(TAG, "onFail: " + baseRequest.getMsg() + ", request = " + baseRequest.getType());
            // Only keyword search failures reach a listener; failed reverse-geocode requests
            // notify nobody. Unlike onNetError, this path also records an error statistic.
            CommuteStatUtils.recordErrorEvent("gaode");
            if ("ReqKeywordSearch".equals(baseRequest.getType())) {
                if (mMapSearchListener != null) {
                    mMapSearchListener.onSearchFailed();
                }
            }
        }

        @Override
        public void onNetError(BaseRequest baseRequest) {
            PALog.w(TAG, "onNetError: " + baseRequest.getMsg());
            if ("ReqKeywordSearch".equals(baseRequest.getType())) {
                if (mMapSearchListener != null) {
                    mMapSearchListener.onSearchFailed();
                }
            }
        }

        private void onReqKeywordSearchSuccess(ReqKeywordSearch request) {
            List<POI> poiList = request.getPoiList();
            String cityName = request.getTag();
            List<AddressInfo> addressInfoList = new ArrayList<>();
            // The loop guard handles a null POI list, giving an empty result. Example: with the
            // tag city Beijing, POIs in Beijing and Tianjin yield one AddressInfo; a null tag
            // keeps only POIs whose city name is also null.
            for (int i = 0; poiList != null && i < poiList.size(); i++) {
                POI poi = poiList.get(i);
                if (TextUtils.equals(cityName, poi.getCityName())) {
                    AddressInfo addressInfo = new AddressInfo();
                    addressInfo.setName(poi.getName());
                    addressInfo.setCity(poi.getCityName());
                    addressInfo.setAddress(poi.getAddress());
                    addressInfo.setLatitude(poi.getLatitude());
                    addressInfo.setLongitude(poi.getLongitude());
                    addressInfoList.add(addressInfo);
                }
            }
            // An empty list is still delivered as a success rather than a failure.
            if (mMapSearchListener != null) {
                mMapSearchListener.onSearchSuccess(addressInfoList);
            }
        }

        private void onReqReverseGeoCodeSuccess(ReqReverseGeoCode baseRequest) {
            PALog.v(TAG, "onReqReverseGeoCodeSuccess: " + baseRequest.getMsg());
            ReverseGeo reverseGeo = baseRequest.getReverseGeo();
            String cityName = reverseGeo.getCity();
            String address;
            List<ReverseGeo.AOI> aoiList = reverseGeo.getAOIList();
            // The first area-of-interest name is preferred as the address; when there is none, the
            // general description is used.
            if (aoiList != null && aoiList.size() > 0) {
                address = aoiList.get(0).getName();
            } else {
                address = reverseGeo.getDesc();
            }

            if (mMapGeoInfoListeners != null) {
                String tag = baseRequest.getTag();
                // A city request reports only the city name; an address request reports the city
                // together with the chosen address.
                if (TextUtils.equals(tag, TAG_CITY)) {
                    for (MapGeoInfoListener listener : mMapGeoInfoListeners) {
                        listener.onGetCityByLocation(cityName);
                    }
                }else if (TextUtils.equals(tag, TAG_ADDRESS)) {
                    for (MapGeoInfoListener listener : mMapGeoInfoListeners) {
                        listener.onGetAddressByLocation(cityName, address);
                    }
                }


            }
        }
    }
}
