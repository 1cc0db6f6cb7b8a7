/*
 * Implements MapTrafficHelper on the Baidu map SDKs. Each request converts GeoPoint coordinates
 * with CoordTrans.gcjToBaidu and starts an asynchronous SDK query; the callback hands the SDK
 * result to a BaiduParser and passes the JSON to the caller's OnResultListener. The class is a
 * singleton whose constructor initializes both SDKs once with the application context and creates
 * the parser, and every callback depends on that setup. Driving, transit and smart-route queries
 * go through RoutePlanSearch with the inner listener class, while plate restrictions and taxi
 * estimates use the RouteApi and TripApi instances with anonymous listeners. Restriction results
 * are cached in CommutePrefs2 and read from there before any query is made, and realtime bus
 * queries always fail.
 */
package com.miui.personalassistant.commute.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.map.mecp.MecpSDKInitializer;
import com.baidu.map.mecp.route.RouteApi;
import com.baidu.map.mecp.route.listener.OnGetCityLimitCarnoListener;
import com.baidu.map.mecp.trip.TripApi;
import com.baidu.map.mecp.trip.listener.OnGetTaxiInfoListener;
import com.baidu.map.mecp.trip.model.LimitCarnoInfo;
import com.baidu.map.mecp.trip.model.TaxiInfo;
import com.baidu.map.mecp.trip.model.TaxiInfoOption;
import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.route.BikingRouteResult;
import com.baidu.mapcom.search.route.DrivingRoutePlanOption;
import com.baidu.mapcom.search.route.DrivingRouteResult;
import com.baidu.mapcom.search.route.MassTransitRouteResult;
import com.baidu.mapcom.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapcom.search.route.PlanNode;
import com.baidu.mapcom.search.route.RoutePlanSearch;
import com.baidu.mapcom.search.route.SmartRoutePlanOption;
import com.baidu.mapcom.search.route.SmartRouteResult;
import com.baidu.mapcom.search.route.TransitRoutePlanOption;
import com.baidu.mapcom.search.route.TransitRouteResult;
import com.baidu.mapcom.search.route.WalkingRouteResult;
import com.baidu.mapcomplatform.comapi.util.CoordTrans;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.commute.CommutePrefs2;
import com.miui.personalassistant.commute.GeoPoint;
import com.miui.personalassistant.config.DebugConfig;
import com.miui.personalassistant.config.PALog;

public class BaiduMapHelper implements MapTrafficHelper {
    private static final String TAG = "Commute:BaiduMapHelper";

    /**
     * Chosen by build type when the class loads.
     */
    private static final String MPK_KEY = DebugConfig.IS_INTERNAL_BUILD ?
            "YOUR_INTERNAL_MPK_KEY":
            "YOUR_MPK_KEY";
    /**
     * One search object is shared by smart route requests. It is created lazily on first use and
     * never released here.
     */
    private static RoutePlanSearch sRoutePlanSearch;

    /**
     * Stays null when init received a null context; otherwise it is set once in the constructor.
     */
    private DataParser mDataParser;

    /**
     * The holder class loads only on the first getInstance call, so the SDKs are initialized then,
     * and JVM class initialization runs it once even across threads.
     */
    private static class SingletonHolder {
        private static final BaiduMapHelper INSTANCE = new BaiduMapHelper();
    }

    private BaiduMapHelper() {
        init(Application.getAppContext());
    }

    public static BaiduMapHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private void init(Context context) {
        // With no context, neither SDK is initialized and mDataParser stays null.
        if (context == null) {
            PALog.w(TAG, "init: context is null");
            return;
        }

        SDKInitializer.initialize(context.getApplicationContext());
        MecpSDKInitializer.initialize(context.getApplicationContext());

        mDataParser = new BaiduParser();
    }

    @Override
    public void requestDrivingInfo(@NonNull GeoPoint start, @NonNull GeoPoint end,
                                   @Nullable String tag, @Nullable String remark, OnResultListener listener) {
        RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
        // Each request uses its own search, so its result is delivered to its own listener.
        routePlanSearch.setOnGetRoutePlanResultListener(new MyRoutePlanResultListener(listener));
        // stNode is built from end and enNode from start; the search below runs from enNode to
        // stNode, that is, from start to end.
        PlanNode stNode = PlanNode.withLocation(CoordTrans.gcjToBaidu(
                new LatLng(end.getLatitude(), end.getLongitude())));
        PlanNode enNode = PlanNode.withLocation(CoordTrans.gcjToBaidu(new LatLng(start.getLatitude(), start.getLongitude()))
        );
        PALog.d(TAG, "getDrivingConditions: start = " + enNode + ", end = " + stNode);
        // The result arrives later in onGetDrivingRouteResult of the listener set above.
        routePlanSearch.drivingSearch((new DrivingRoutePlanOption()).
                from(enNode).to(stNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST));
    }

    @Override
    public void requestRestrictionNumbers(GeoPoint start, OnResultListener listener) {
        // A missing point or city fails at once, so no SDK call is made.
        if (start == null || TextUtils.isEmpty(start.getCity())) {
            PALog.w(TAG, "requestRestrictionNumbers: param missing");
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        // A cached value answers the request without any SDK query; CommutePrefs2 decides which
        // cached value is returned.
        JSONObject result = CommutePrefs2.getCachedRestrictedNumber(Application.getAppContext());
        if (result != null) {
            PALog.i(TAG, "requestRestrictionNumbers: use cached numbers");
            if (listener != null) {
                listener.onSuccess(result);
            }
            return;
        }
        RouteApi routePlanApi = RouteApi.getInstance();
        routePlanApi.setCityLimitCarnoListener(new OnGetCityLimitCarnoListener() {
            @Override
            public void onGetCityLimitCarnoResult(int i, LimitCarnoInfo limitCarnoInfo) {
                PALog.i(TAG, "onGetCityLimitCarnoResult: status = "+ i );
                if (i !=0 || limitCarnoInfo == null) {
                    PALog.i(TAG, "onGetCityLimitCarnoResult: no result");
                }
                // Whatever the parser returns overwrites the cache before the listener sees it.
                JSONObject restrictedNumbers = mDataParser.parseRestrictNumberData(limitCarnoInfo);
                CommutePrefs2.setCachedRestrictedNumbers(Application.getAppContext(), restrictedNumbers);
                // 不管 i 的状态 ，只要拿到都缓存，都上报
                if (listener != null) {
                    listener.onSuccess(restrictedNumbers);
                }
            }
        });
        // The second argument is the current time in whole seconds; for example, 12,345 ms gives
        // "12".
        routePlanApi.getCityLimitCarno(start.getCity(),
                String.valueOf((System.currentTimeMillis()/ 1000L)));
    }


    @Override
    public void requestTransitInfo(@NonNull GeoPoint start, @NonNull GeoPoint end, int strategy, OnResultListener listener) {
        // Unlike the driving request, the node names here match their points, and the strategy
        // code is mapped by BaiduUtils.transferStrategyPolicy.
        RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();

        routePlanSearch.setOnGetRoutePlanResultListener(new MyRoutePlanResultListener(listener));
        PlanNode stNode = PlanNode.withLocation(CoordTrans.gcjToBaidu(
                new LatLng(start.getLatitude(), start.getLongitude())));
        PlanNode enNode = PlanNode.withLocation(CoordTrans.gcjToBaidu(
                new LatLng(end.getLatitude(), end.getLongitude())));
        routePlanSearch.transitSearch((new TransitRoutePlanOption())
                .from(stNode)
                .to(enNode)
                .policy(BaiduUtils.transferStrategyPolicy(strategy)));
    }

    @Override
    public void requestRealtimeBusInfo(@NonNull String lineName, @NonNull String station, OnResultListener listener) {
        // baidu not support , directly return failed
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public void requestSmartRouteInfo(@NonNull GeoPoint start, @NonNull GeoPoint end, OnResultListener listener) {
        // The search object is shared, so its listener is replaced on every call.
        RoutePlanSearch routePlanSearch = getRoutePlanSearch();
        routePlanSearch.setOnGetRoutePlanResultListener(new MyRoutePlanResultListener(listener));
        PlanNode stNode = PlanNode.withLocation(CoordTrans.gcjToBaidu(
                new LatLng(start.getLatitude(), start.getLongitude())));
        PlanNode enNode = PlanNode.withLocation(CoordTrans.gcjToBaidu(
                new LatLng(end.getLatitude(), end.getLongitude())));
        routePlanSearch.smartSearch((new SmartRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }

    @Override
    public void requestTaxiInfo(@NonNull GeoPoint start, @NonNull GeoPoint end, OnResultListener listener) {
        // After conversion, the coordinates go to TaxiInfoOption as raw latitude and longitude.
        TripApi tripApi = TripApi.getInstance();
        tripApi.setOnGetTaxiInfoListener(new OnGetTaxiInfoListener() {
            @Override
            public void onGetTaxiInfoResult(int i, TaxiInfo taxiInfo) {
                PALog.i(TAG, "onGetTaxiInfoResult: i=" + i);
                // Any non-zero status reports failure; only status 0 is parsed.
                if (i!=0) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                    return;
                }
                JSONObject data = mDataParser.parseTaxiData(taxiInfo);
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }
        });

        LatLng startLL = CoordTrans.gcjToBaidu(new LatLng(start.getLatitude(), start.getLongitude()));
        LatLng endLL = CoordTrans.gcjToBaidu(new LatLng(end.getLatitude(), end.getLongitude()));

        tripApi.getTaxiInfo(new TaxiInfoOption().from(startLL.latitude, startLL.longitude).to(endLL.latitude, endLL.longitude));
    }

    /**
     * Creates the shared search on the first call and returns that same object afterwards.
     */
    private RoutePlanSearch getRoutePlanSearch() {
        if (sRoutePlanSearch == null) {
            sRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        return sRoutePlanSearch;
    }

    /**
     * An inner, non-static class, so its callbacks reach the outer mDataParser. It forwards
     * transit and driving results to the listener it wraps and leaves walking, mass transit,
     * biking and smart route results unhandled.
     */
    class MyRoutePlanResultListener implements OnGetRoutePlanResultListener {

        private OnResultListener mListener;

        MyRoutePlanResultListener(OnResultListener listener) {
            mListener = listener;
        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            // The error field is only logged; the result is parsed and passed to onSuccess
            // whatever its value, so the parser decides what an error result becomes.
            PALog.i(TAG, "onGetTransitRouteResult: " + transitRouteResult.error);
            JSONObject object = mDataParser.parseTransitData(transitRouteResult);
            if (mListener != null) {
                mListener.onSuccess(object);
            }
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            PALog.i(TAG, "onGetDrivingRouteResult: ");
            // As with transit, the result always goes through onSuccess, never onFailed.
            JSONObject object = mDataParser.parseDrivingData(drivingRouteResult);
            if (mListener != null) {
                mListener.onSuccess(object);
            }
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }

        @Override
        public void onGetSmartRouteResult(SmartRouteResult smartRouteResult) {

        }
    }
}
