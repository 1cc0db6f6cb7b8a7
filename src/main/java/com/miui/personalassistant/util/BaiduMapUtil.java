/*
 * Turns coordinates into an address, and two points into a driving-route traffic report, by
 * calling the Baidu map search SDK. Each result goes to a CallBack as a JSON string with status 0,
 * or as status 1 with TAG as the message. The shared instance from getInstance owns one background
 * HandlerThread, which createThread starts on demand. Each public request builds its SDK input on
 * the caller's thread and posts the search to that thread's Handler. The GeoCoder and
 * RoutePlanSearch are created lazily inside those posted tasks and kept for reuse, and their
 * result listeners are registered once, when each is created.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.ext.model.DriveRouteInfo;
import com.baidu.mapapi.search.ext.model.RouteSummary;
import com.baidu.mapapi.search.ext.model.TrafficInfo;
import com.baidu.mapapi.search.ext.parser.DriveRouteInfoParser;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduMapUtil {
    private static final String TAG = "BaiduMapUtil";
    private Context mContext;

    private GeoCoder mGeoCoder; // 根据经纬度获取道路详细信息的实例
    private RoutePlanSearch mPlanSearch; // 根据起点经纬度和终点经纬度获取拥堵信息的实例
    /**
     * Background thread shared by both request types; createThread replaces it only when it no
     * longer exists or has stopped.
     */
    private HandlerThread mThreadRoute;
    private Looper mLooper;
    private Handler mHandlerRoute; // 获取数据Handler
    private RoutePlanSearch mPlanMsg;

    /**
     * Name given to the background thread when createThread starts it.
     */
    private String HANDER_THREAD_NAME = "baidu_map_location";
    /**
     * Status codes passed to the CallBack: 0 comes with a JSON string, and 1 comes with TAG as the
     * message.
     */
    private static final int REQ_STATUS_SUCCESS = 0;
    private static final int REQ_STATUS_FAIL = 1;
    /**
     * Set on the first getInstance call and returned by every later one.
     */
    private static BaiduMapUtil sInstance;
    /**
     * These statics are filled by the constructor and overwritten each time a BaiduMapUtil is
     * built, so they hold the strings from the most recent Context.
     */
    private static String TITLE_CONGESTION;// 拥堵
    private static String TITLE_MIDDLE;
    private static String TITLE_CONGESTION_LAST;
    private static String TITLE_BLOCKED; // 严重拥堵
    private static String TITLE_BLOCKED_LAST; // 严重拥堵
    private static String TITLE_SMOOTH;// 畅通
    private static String MSG_SMOOTH;// 畅通的msg
    /**
     * Both methods receive a status code and either a JSON string or TAG. Neither is called when
     * the input is missing, when the task is not posted, or when the search throws.
     */
    public interface CallBack {
        void reqReverseGeoCodeEnd(int status, String msg);

        void reqEtaLineInfo(int status, String msg);
    }
    /**
     * Loads the seven display strings used for traffic titles and messages from the given
     * Context's resources.
     */
    public BaiduMapUtil(Context context) {
        mContext = context;
        TITLE_CONGESTION = context.getResources().getString(R.string.map_title_congestion);
        TITLE_MIDDLE = context.getResources().getString(R.string.map_title_baidu_middle);
        TITLE_CONGESTION_LAST = context.getResources().getString(R.string.map_title_congestion_last);
        TITLE_BLOCKED = context.getResources().getString(R.string.map_title_blocked);
        TITLE_BLOCKED_LAST = context.getResources().getString(R.string.map_title_blocked_last);
        TITLE_SMOOTH = context.getResources().getString(R.string.map_title_smooth);
        MSG_SMOOTH = context.getResources().getString(R.string.map_msg_smooth);
    }

    /**
     * Builds the instance on the first call using that call's Context; later calls return the same
     * object and ignore their Context argument.
     */
    public static synchronized BaiduMapUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BaiduMapUtil.class) {
                if (sInstance == null) {
                    sInstance = new BaiduMapUtil(context);
                }
            }
        }
        return sInstance;
    }
    /**
     * 创建HandlerThread及其Handler
     */
    private synchronized void createThread() {
        if (mThreadRoute != null && mThreadRoute.isAlive()) {
            return;
        }
        mThreadRoute = new HandlerThread(HANDER_THREAD_NAME);
        mThreadRoute.start();
        // HandlerThread.getLooper waits until the started thread has its looper and returns null
        // if the thread is not alive; in that case no Handler is made and the post check in the
        // callers fails.
        mLooper = mThreadRoute.getLooper();
        if (mLooper != null) {
            mHandlerRoute = new Handler(mLooper);
        }
    }

    /**
     * Looks up the address at a point; longitude is the first argument, but MapUtil takes latitude
     * first. An empty string returns at once with no callback, and a non-numeric string makes
     * Double.valueOf throw on the caller's thread before anything is posted.
     */
    public void getAddressByCode(String longtiude, String latitude, final CallBack callback) {
        if (TextUtils.isEmpty(longtiude) || TextUtils.isEmpty(latitude)) {
            return;
        }
        // 获取待查询地址的坐标
        final LatLng ptCenter = new LatLng(
                MapUtil.getBDLat(Double.valueOf(latitude), Double.valueOf(longtiude)),
                MapUtil.getBDLng(Double.valueOf(latitude), Double.valueOf(longtiude)));
        // The thread must exist before the post check at the end of this method.
        createThread();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    // The GeoCoder and its listener are built on the worker thread by the first
                    // request and reused by later ones.
                    if (mGeoCoder == null) {
                        mGeoCoder = GeoCoder.newInstance();
                        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult result) {
                            }

                            @Override
                            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                                // Success needs a non-null result with NO_ERROR; any other result
                                // reports status 1 with TAG.
                                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                                    JSONObject data = new JSONObject();
                                    // The JSON holds pkgName, detail and city. A JSONException is
                                    // only printed, so the callback still receives whatever keys
                                    // were already added.
                                    try {
                                        data.put("pkgName", "com.baidu.BaiduMap");
                                        data.put("detail", result.getAddress());
                                        data.put("city", result.getAddressDetail().city);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callback.reqReverseGeoCodeEnd(REQ_STATUS_SUCCESS, data.toString());
                                    PALog.d(TAG, "address:" + result.getAddress() + ";deatil:"
                                            + result.getAddressDetail().street
                                            + result.getAddressDetail().streetNumber
                                            + ";businessCircle:" + result.getBusinessCircle()
                                            + ";location:" + result.getLocation());
                                } else {
                                    callback.reqReverseGeoCodeEnd(REQ_STATUS_FAIL, TAG);
                                }
                            }
                        });

                    }
                    // Starts an asynchronous reverse geocode whose answer arrives in the listener
                    // above. An exception while creating the coder or searching is logged, and no
                    // callback is made.
                    mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                } catch (Exception e) {
                    PALog.d(TAG, "reverseGeoCode", e);
                }
            }
        };

        // If the thread or its Handler could not be set up, the task is dropped without a
        // callback.
        if (mHandlerRoute != null && mThreadRoute != null && mThreadRoute.isAlive()) {
            mHandlerRoute.post(run);
        }
    }

    /**
     * 获取路线交通信息（线路所有路况）
     *
     * @param startLong 起始经度
     * @param startLat 起始纬度
     * @param startAddress 起点名称
     * @param endLong 终点经度
     * @param endLat 终点纬度
     * @param endAddress 终点名称
     * @param callBack 回调接口
     */
    public void getEtaLineInfo(String startLong, String startLat, String startAddress,
            String endLong, String endLat, String endAddress, final CallBack callBack) {
        // All six values must be non-empty, including the two address names, although the plan
        // nodes below are built from coordinates only.
        boolean isParamMissing = isRequiredParamMissing(startLong, startLat, startAddress, endLong,
                endLat, endAddress);
        // When any value is missing, the method returns without posting or calling back.
        // Non-numeric coordinates throw from Double.valueOf on the caller's thread.
        if(!isParamMissing){
        // 获取起始地坐标
        LatLng sNode = new LatLng(MapUtil.getBDLat(Double.valueOf(startLat), Double.valueOf(startLong)),
                MapUtil.getBDLng(Double.valueOf(startLat), Double.valueOf(startLong)));
        // 获取目的地坐标
        LatLng eNode = new LatLng(MapUtil.getBDLat(Double.valueOf(endLat), Double.valueOf(endLong)),
                MapUtil.getBDLng(Double.valueOf(endLat), Double.valueOf(endLong)));
        PlanNode stNode = PlanNode.withLocation(sNode);
        PlanNode enNode = PlanNode.withLocation(eNode);
        createThread();
        Runnable rn = new Runnable() {
            @Override
            public void run() {
                try {
                    // Created once on the worker thread. Only drivingSearch is ever issued, so
                    // only the driving-result method of its listener does any work.
                    if (mPlanSearch == null) {
                        mPlanSearch = RoutePlanSearch.newInstance();
                        mPlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                            @Override
                            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

                            }

                            @Override
                            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                            }

                            @Override
                            public void onGetDrivingRouteResult(final DrivingRouteResult result) {
                                try {
                                    // Only the first route line is used, and only when the result
                                    // has no error and that line exists; otherwise status 1 with
                                    // TAG is reported.
                                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR
                                            && result.getRouteLines() != null
                                            && result.getRouteLines().size() > 0
                                            && result.getRouteLines().get(0) != null) {
                                            // 传递路线实例通过流程查询线路具体信息
                                            DriveRouteInfoParser.parseDRouteLine2Info(result.getRouteLines().get(0),
                                                    new DriveRouteInfoParser.ICallback() {
                                                        @Override
                                                        public void onSuccess(
                                                                final DriveRouteInfo driveRouteInfo) {
                                                            if (driveRouteInfo != null) {
                                                                JSONObject data = new JSONObject();
                                                                JSONObject traffic = new JSONObject();
                                                                JSONObject route = new JSONObject();
                                                                // 耗时
                                                                int duration =
                                                                        result.getRouteLines()
                                                                                .get(0)
                                                                                .getDuration();
                                                                // 距离
                                                                int distance =
                                                                        result.getRouteLines()
                                                                                .get(0)
                                                                                .getDistance();
                                                                // Parallel lists: entry i of statusArr and entry i
                                                                // of lenArr describe the same traffic segment, in
                                                                // the order getItems returns them.
                                                                List<String> statusArr = new ArrayList<String>();
                                                                List<String> lenArr = new ArrayList<String>();
                                                                List<TrafficInfo> items = driveRouteInfo
                                                                        .getItems();
                                                                for (TrafficInfo item : items) {
                                                                    //路段拥堵情况
                                                                    statusArr.add(String.valueOf(item.getStatus()));
                                                                    //路段长度，四舍五入取整
                                                                    lenArr.add(String.valueOf(
                                                                            getIntByDouble(item.getLength())
                                                                    ));
                                                                }
                                                                // 获取路线拥堵概况
                                                                RouteSummary routeSummary = driveRouteInfo.getRouteSummary();
                                                                // With no summary, the route is reported as smooth,
                                                                // and msg is the smooth title followed by the smooth
                                                                // message text.
                                                                if (routeSummary == null) {
                                                                    try {
                                                                        data.put("title", TITLE_SMOOTH);
                                                                        data.put("msg", TITLE_SMOOTH + MSG_SMOOTH);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                if (routeSummary != null) {
                                                                    String routeName =
                                                                            routeSummary.getRouteName();
                                                                    int length = getIntByDouble(
                                                                            routeSummary.getCongestLength());//拥堵路段路程（单位：米）
                                                                    // The congested length is rounded to whole metres,
                                                                    // then turned into kilometres with one decimal: 1250
                                                                    // gives Math.round(12.5) = 13, then 13 / 10D = 1.3.
                                                                    double dis = Math.round(length / 100D) / 10D;
                                                                    // 路线路况级别
                                                                    RouteSummary.RouteTraffic routeTraffic = routeSummary
                                                                            .getRouteTraffic();
                                                                    // Only CONGESTION and BLOCKED set title and msg,
                                                                    // each as the title, a bar, the route name, the
                                                                    // middle text, the kilometre figure and a closing
                                                                    // text. Any other level leaves both keys out of the
                                                                    // JSON.
                                                                    switch (routeTraffic) {
                                                                        case CONGESTION: //拥堵
                                                                            try {
                                                                                data.put("title", TITLE_CONGESTION);
                                                                                data.put("msg", TITLE_CONGESTION + " | " + routeName
                                                                                        + TITLE_MIDDLE + dis + TITLE_CONGESTION_LAST);
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            break;
                                                                        case BLOCKED:// 严重拥堵
                                                                            try {
                                                                                data.put("title", TITLE_BLOCKED);
                                                                                data.put("msg", TITLE_BLOCKED + " | " + routeName
                                                                                        + TITLE_MIDDLE + dis + TITLE_BLOCKED_LAST);
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            break;
                                                                        default:
                                                                            break;
                                                                    }
                                                                }
                                                                try {
                                                                    // The final JSON nests the segment lists under
                                                                    // traffic and the distance and duration under route,
                                                                    // beside title, msg and pkgName.
                                                                    traffic.put("length", lenArr);
                                                                    traffic.put("status", statusArr);
                                                                    route.put("distance", distance);
                                                                    // Integer division by 60 drops the remainder, so a
                                                                    // duration of 125 is stored as 2.
                                                                    route.put("duration", duration / 60);
                                                                    data.put("traffic", traffic);
                                                                    data.put("route", route);
                                                                    data.put("pkgName",
                                                                            "com.baidu.BaiduMap");
                                                                    // Success is reported only here; a JSONException in
                                                                    // this block is printed, and no callback is made.
                                                                    callBack.reqEtaLineInfo(REQ_STATUS_SUCCESS, data.toString());
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailed() {

                                                        }
                                                    });
                                    } else {
                                        callBack.reqEtaLineInfo(REQ_STATUS_FAIL, TAG);
                                    }
                                } catch (Exception e) {
                                    PALog.d(TAG, "onGetDrivingRouteResult", e);
                                }
                            }

                            @Override
                            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                            }
                        });
                    }
                    // ROUTE_PATH_AND_TRAFFIC asks for the route path together with traffic data,
                    // which the parser turns into segment statuses and lengths. The answer arrives
                    // asynchronously in onGetDrivingRouteResult.
                    mPlanSearch.drivingSearch(
                            new DrivingRoutePlanOption().from(stNode).to(enNode).trafficPolicy(
                                    DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC));
                } catch (Exception e) {
                    PALog.d(TAG, "drivingSearch", e);
                }
            }
        };

        // As in getAddressByCode, the task is dropped without a callback when the thread or
        // Handler is unavailable.
        if (mHandlerRoute != null && mThreadRoute != null && mThreadRoute.isAlive()) {
            mHandlerRoute.post(rn);
        }
        }
    }

    /***** 必选key检查 *******/
    private static boolean isRequiredParamMissing(String... params) {
        if (params != null) {
            for (String param : params) {
                if (TextUtils.isEmpty(param)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    /**
     * double 转 int
     *
     * @Description 规则： 四舍五入，保留整数
     * @param num 转换数字
     * @return 转换后的整数
     */
    private int getIntByDouble(double num) {
        // Building the BigDecimal from String.valueOf rounds the value as Java prints it rather
        // than its exact binary form. Under ROUND_HALF_UP, 2.5 becomes 3 and -2.5 becomes -3.
        // intValue keeps only the low 32 bits when the rounded value exceeds the int range.
        return new BigDecimal(String.valueOf(num)).setScale(0, BigDecimal.ROUND_HALF_UP)
                .intValue();
    }

}
