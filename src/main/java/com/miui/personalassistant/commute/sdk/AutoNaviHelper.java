/*
 * Sends commute map queries (driving time, plate restriction numbers, transit, taxi, keyword and
 * nearby search, coordinate conversion and reverse geocoding) through the AutoNavi request SDK and
 * hands each result to an OnResultListener as a JSONObject. One shared instance sets up
 * RequestManager when it is built. Each request method builds a request object and calls doRequest
 * with a BaseCallback subclass. That subclass's onSuccess checks the returned request type, pulls
 * out the model data and either passes it through the shared DataParser or builds the JSON itself.
 * Realtime bus data instead goes through an Rx Observable that posts to the app's own API host on
 * an IO thread, and its Disposable is tracked so that stop() can cancel it.
 */
package com.miui.personalassistant.commute.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.autonavi.v2.common.Util;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.ReqCallback;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Coordinate;
import com.autonavi.v2.protocol.model.POI;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.ReverseGeo;
import com.autonavi.v2.protocol.model.eta.ETAInfo;
import com.autonavi.v2.protocol.restapi.ReqAroundSearch;
import com.autonavi.v2.protocol.restapi.ReqCoordinateConvert;
import com.autonavi.v2.protocol.restapi.ReqDirectionTransit;
import com.autonavi.v2.protocol.restapi.ReqETALineInfo;
import com.autonavi.v2.protocol.restapi.ReqKeywordSearch;
import com.autonavi.v2.protocol.restapi.ReqRestrictionNumber;
import com.autonavi.v2.protocol.restapi.ReqReverseGeoCode;
import com.autonavi.v2.protocol.restapi.ReqTaxiPrepareInfo;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.commute.AddressInfo;
import com.miui.personalassistant.commute.CommutePrefs2;
import com.miui.personalassistant.commute.GeoPoint;
import com.miui.personalassistant.commute.util.CommuteStatUtils;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.reconstruct.NewPostJsonRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AutoNaviHelper implements MapTrafficHelper, MapSearchHelper, MapGeoInfoHelper, MapCoordinateConverter {
    private static final String TAG = "Commute:AutoNaviHelper";

    /**
     * The same key is registered with RequestManager under both user-key names and is also passed
     * to every request constructor below.
     */
    private static final String KEY = "YOUR_AMAP_KEY";

    /**
     * Computed once, when the class is initialized, from the host HostManager2 returns for the
     * application context; requestRealtimeBusInfo posts to it.
     */
    public static final String URL_REALTIME_BUS = HostManager2.getApiHost(Application.getAppContext()) + "/card/item/commute";

    /**
     * Set to an AutoNaviParser in init and shared by the callbacks that turn SDK models into
     * listener JSON; init leaves it unset when given a null context.
     */
    private DataParser mDataParser;

    /**
     * Collects the subscriptions made by requestRealtimeBusInfo so that stop() can cancel any
     * still running.
     */
    private CompositeDisposable mDisposables;

    /**
     * The holder idiom creates INSTANCE only when SingletonHolder is first loaded, on the first
     * call here, and JVM class initialization makes that creation happen once even across threads.
     */
    public static AutoNaviHelper getInstance() {
        return AutoNaviHelper.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AutoNaviHelper INSTANCE = new AutoNaviHelper();
    }

    /**
     * Runs init with the application context, so the instance returned by getInstance is already
     * configured.
     */
    private AutoNaviHelper() {
        init(Application.getAppContext());
    }

    /**
     * Calling this again replaces the parser and the disposable container, so subscriptions
     * tracked by the old container are no longer reachable from stop().
     */
    public void init(Context context) {
        if (context == null) {
            PALog.w(TAG, "subscribe: context is null");
            return;
        }

        RequestManager.init(context.getApplicationContext());
        RequestManager.setUserKey("lbs.amap.com.normal", KEY);
        RequestManager.setUserKey("lbs.amap.com.super", KEY);
        mDataParser = new AutoNaviParser();
        mDisposables = new CompositeDisposable();
    }

    /**
     * Once a CompositeDisposable is disposed, RxJava disposes anything added to it later, so
     * realtime bus requests made after stop are cancelled at once unless init runs again.
     */
    public void stop() {
        RequestManager.stop();
        mDisposables.dispose();
    }

    @Override
    public void requestDrivingInfo(@NonNull GeoPoint start, @NonNull GeoPoint end,
                                   @Nullable String province, @Nullable String plateNo,
                                   OnResultListener listener) {

        // Both addresses are required; if either is missing the method returns without notifying
        // the listener.
        if (Util.isRequiredParamMissing(start.getAddress(), end.getAddress())) {
            PALog.i(TAG, "getDrivingConditions: param missing");
            return;
        }
        // Point takes longitude before latitude, the reverse of the usual spoken order.
        Point startPoint = new Point(start.getLongitude(), start.getLatitude(), start.getAddress());
        Point endPoint = new Point(end.getLongitude(), end.getLatitude(), end.getAddress());
        PALog.d(TAG, "getDrivingConditions: start = "+startPoint+", end = "+endPoint);
        ReqETALineInfo etaLineInfo;
        // The plate-aware request is used only when both province and plate number are non-empty;
        // if either is missing, the plain route request is sent.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(plateNo)) {
            PALog.i(TAG, "getDrivingConditions: request with car number");
            etaLineInfo = new ReqETALineInfo(KEY, startPoint, endPoint, province, plateNo, 280);
        } else {
            PALog.i(TAG, "getDrivingConditions: request");
            etaLineInfo = new ReqETALineInfo(KEY, startPoint, endPoint);
        }
        etaLineInfo.setTrafficDataLengthLimit(-1);
        etaLineInfo.setMethod("GET");
        etaLineInfo.doRequest(new BaseCallback(listener) {
            @Override
            public void onSuccess(BaseRequest ret) {
                // The result is handed on only if the returned object has the expected request
                // type; otherwise it is dropped and the listener is never called.
                if (!(ret instanceof ReqETALineInfo)) {
                    return;
                }
                PALog.v(TAG, "onReqETALineInfoSuccess");
                ReqETALineInfo etaLineInfo = (ReqETALineInfo) ret;
                ETAInfo info = etaLineInfo.getETAInfo();
                JSONObject rst = mDataParser.parseDrivingData(info);
                if (listener != null) {
                    listener.onSuccess(rst);
                }
            }
        });

    }

    @Override
    public void requestRestrictionNumbers(GeoPoint commuteLocation, OnResultListener listener) {
        // A null location or a zero coordinate is rejected before any cache or network access; for
        // example (0, 116.4) reports onFailed immediately.
        if (commuteLocation == null
                || commuteLocation.getLatitude() == 0
                || commuteLocation.getLongitude() == 0) {
            PALog.w(TAG, "requestRestrictionNumbers: param missing");
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        // A non-null cached value from CommutePrefs2 is returned as it is and skips the network
        // request entirely.
        JSONObject rn = CommutePrefs2.getCachedRestrictedNumber(Application.getAppContext());
        if (rn != null) {
            PALog.i(TAG, "requestRestrictionNumbers: use cached numbers");
            if (listener != null) {
                listener.onSuccess(rn);
            }
            return;
        }
        // The current time is sent with the location, so the numbers requested are for the moment
        // of the call.
        ReqRestrictionNumber restrictionNumber = new ReqRestrictionNumber(KEY, commuteLocation.getLongitude(), commuteLocation.getLatitude(), null, new Date());
        restrictionNumber.doRequest(new BaseCallback(listener) {
            @Override
            public void onSuccess(BaseRequest ret) {
                if (!(ret instanceof ReqRestrictionNumber)) {
                    return;
                }
                PALog.v(TAG, "onReqRestrictionNumberSuccess: ");
                ReqRestrictionNumber restrictionNumber = (ReqRestrictionNumber) ret;
                String num = restrictionNumber.getRestrictionNumber();
                JSONObject rst = mDataParser.parseRestrictNumberData(num);
                // Storing the parsed result here lets the cache check above answer later calls
                // without a request.
                CommutePrefs2.setCachedRestrictedNumbers(Application.getAppContext(), rst);
                if (listener != null) {
                    listener.onSuccess(rst);
                }
            }
        });
    }

    @Override
    public void requestTransitInfo(@NonNull GeoPoint startPoint, @NonNull GeoPoint endPoint,
                                   int strategy, OnResultListener listener) {
        // These null checks run despite the @NonNull annotations; a null point, like a missing
        // start city below, returns without any listener call.
        if (startPoint == null || endPoint == null) {
            PALog.w(TAG, "getBusConditions: start or end is null");
            return;
        }

        // Only the start city is checked; the end city goes into the request unchecked.
        if (Util.isRequiredParamMissing(startPoint.getCity())) {
            PALog.i(TAG, "getBusConditions: param missing");
            return;
        }
        Point start = new Point(startPoint.getLongitude(), startPoint.getLatitude());
        Point end = new Point(endPoint.getLongitude(), endPoint.getLatitude());
        // The caller's strategy code is mapped by AutoNaviUtils.transferStrategy before sending,
        // while the log line prints the original value.
        int newStrategy = AutoNaviUtils.transferStrategy(strategy);
        PALog.d(TAG, "getBusConditions: start = "+start+", end = "+end+", strategy = "+strategy);
        ReqDirectionTransit req = new ReqDirectionTransit(KEY, start, end, startPoint.getCity(),
                endPoint.getCity(), false, newStrategy, false, null, -1, -1);
        req.doRequest(new BaseCallback(listener) {
            @Override
            public void onSuccess(BaseRequest ret) {
                if (!(ret instanceof ReqDirectionTransit)) {
                    return;
                }
                ReqDirectionTransit reqDirectionTransit = (ReqDirectionTransit) ret;
                JSONObject rst = mDataParser.parseTransitData(reqDirectionTransit.getRoute());
                if (listener != null) {
                    listener.onSuccess(rst);
                }
            }
        });
    }

    @Override
    public void requestSmartRouteInfo(@NonNull GeoPoint startPoint, @NonNull GeoPoint endPoint, OnResultListener listener) {
        // ignore
    }

    @Override
    public void requestRealtimeBusInfo(@NonNull String lineIds, @NonNull String stationIds, OnResultListener listener) {
        // The whole request runs on Schedulers.io, and with no observeOn both consumers also run
        // on that IO thread, so listeners are called off the main thread.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                // The body nests a RealTimeBusInfo built from the line and station ids under
                // "realTimeBusInfo", inside an object added as the "commutingCardItem" parameter.
                NewPostJsonRequest request = new NewPostJsonRequest(Application.getAppContext(), URL_REALTIME_BUS);
                JSONObject object = new JSONObject();
                object.put("realTimeBusInfo", new RealTimeBusInfo(lineIds, stationIds));
                request.addObjectParam("commutingCardItem", object);
                PALog.d(TAG, "requestRealtimeBusInfo: request = "+request.getParams(false));
                int status = request.getStatus();
                String data = request.getData();
                PALog.d(TAG, "requestRealtimeBusInfo: response =  "+data+", status = "+status);
                // Only a null body counts as failure here; it becomes an error carrying the
                // request's message, which the error consumer turns into onFailed. The status is
                // only logged.
                if (data != null) {
                    emitter.onNext(data);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception(request.getMessage()));
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        // A response without a "buses" array passes a null list to the parser. If
                        // this consumer throws, for example on unparsable JSON, RxJava routes the
                        // exception to the error consumer, so the listener gets onFailed.
                        JSONObject object = JSON.parseObject(o);
                        JSONArray array = object.getJSONArray("buses");
                        List<Bus> buses = null;
                        if (array != null) {
                            buses = array.toJavaList(Bus.class);
                        }
                        JSONObject result = mDataParser.parseRealtimeBusData(buses);
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PALog.w(TAG, "onError: ", throwable);
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
        // Tracking the subscription here is what lets stop() cancel a request that has not
        // finished yet.
        mDisposables.add(disposable);

    }

    @Override
    public void requestTaxiInfo(@NonNull GeoPoint startPoint, @NonNull GeoPoint endPoint, OnResultListener listener) {
        // No parameter checks are made; both points' coordinates and addresses are passed to the
        // taxi request as they are.
        ReqTaxiPrepareInfo reqTaxiPrepareInfo = new ReqTaxiPrepareInfo(KEY, startPoint.getLongitude(),
                startPoint.getLatitude(), startPoint.getAddress(), endPoint.getLongitude(),
                endPoint.getLatitude(), endPoint.getAddress());
        reqTaxiPrepareInfo.doRequest(new BaseCallback(listener) {
            @Override
            public void onSuccess(BaseRequest ret) {
                if (!(ret instanceof ReqTaxiPrepareInfo)) {
                    return;
                }
                ReqTaxiPrepareInfo taxiPrepareInfo = (ReqTaxiPrepareInfo) ret;
                JSONObject rst = mDataParser.parseTaxiData(taxiPrepareInfo.getTaxiPrepareInfo());
                if (listener != null) {
                    listener.onSuccess(rst);
                }
            }
        });

    }

    @Override
    public void requestKeywordSearch(@NonNull String keyword, @Nullable String city, OnResultListener listener) {
        // An empty keyword returns silently without calling the listener.
        if (Util.isRequiredParamMissing(keyword)) {
            PALog.i(TAG, "getKeywordSearch: param missing");
            return;
        }
        PALog.d(TAG, "getKeywordSearch: keyword = "+keyword+", city = "+city);
        ReqKeywordSearch req = new ReqKeywordSearch(KEY, keyword, city, 1, 20);
        // The city is kept as the request tag so that prepareKeywordSearch can filter the returned
        // POIs by it.
        req.setTag(city);
        req.doRequest(new BaseCallback(listener) {
            @Override
            public void onSuccess(BaseRequest ret) {
                if (!(ret instanceof ReqKeywordSearch)) {
                    return;
                }
                ReqKeywordSearch reqKeywordSearch = (ReqKeywordSearch) ret;
                JSONObject rst = prepareKeywordSearch(reqKeywordSearch);
                if (listener != null) {
                    listener.onSuccess(rst);
                }
            }
        });
    }

    /**
     * Keeps only POIs whose city name exactly equals the tag, copies name, city, address and
     * coordinates into AddressInfo, and returns them under "address_list". Searching in "Beijing"
     * and getting POIs in Beijing and Tianjin keeps only the Beijing ones. TextUtils.equals treats
     * two nulls as equal, so a null city keeps only POIs with a null city name. A null POI list
     * gives an empty list.
     */
    private JSONObject prepareKeywordSearch(ReqKeywordSearch req) {
        List<POI> list = req.getPoiList();
        String tag = req.getTag();
        List<AddressInfo> retList = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            POI poi = list.get(i);
            if (TextUtils.equals(tag, poi.getCityName())) {
                    AddressInfo addressInfo = new AddressInfo();
                    addressInfo.setName(poi.getName());
                    addressInfo.setCity(poi.getCityName());
                    addressInfo.setAddress(poi.getAddress());
                    addressInfo.setLatitude(poi.getLatitude());
                    addressInfo.setLongitude(poi.getLongitude());
                    retList.add(addressInfo);
            }
        }
        JSONObject rst = new JSONObject();
        rst.put("address_list", retList);
        return rst;
    }

    @Override
    public void requestAroundSearch(OnResultListener listener, @NonNull GeoPoint location, int radius, String... types) {
        PALog.d(TAG, "getAroundSearch: point = "+location+", radius = "+radius);
        // The nearby search asks for results sorted by "distance" and forwards the varargs types
        // unchanged.
        ReqAroundSearch reqAroundSearch = new ReqAroundSearch(KEY, location.getLongitude(), location.getLatitude(), location.getCity(), radius, 1, 20,
                "distance", types);
        reqAroundSearch.doRequest(new BaseCallback(listener) {
            @Override
            public void onSuccess(BaseRequest ret) {
                if (!(ret instanceof ReqAroundSearch)) {
                    return;
                }
                PALog.d(TAG, "onReqAroundSearchSuccess: params = "+ret.getParams()+", response = "+ret.getResponseContent());
                // Nothing is built when the listener is null. A null or empty POI list is reported
                // as onFailed rather than as an empty success.
                if (listener != null) {
                    JSONObject rst = new JSONObject();
                    ReqAroundSearch reqAroundSearch = (ReqAroundSearch) ret;
                    List<POI> poiList = reqAroundSearch.getPoiList();
                    if (poiList != null && poiList.size() > 0) {
                        rst.put("pois", poiList);
                        listener.onSuccess(rst);
                    } else {
                        listener.onFailed();
                    }
                }
            }
        });
    }

    @Override
    public void requestCoordinateConvert(OnResultListener listener, double longitude, double latitude) {
        // A listener is required because the converted coordinate is only ever delivered through
        // it; without one the request is not sent.
        if (listener == null) {
            PALog.i(TAG, "getCoordinateConvert: listener is null");
            return;
        }
        // The log prints latitude first, but the request below takes longitude first.
        PALog.d(TAG, "getCoordinateConvert: [%f, %f]", latitude, longitude);
        // The "gps" argument names the source coordinate system of the point being converted.
        ReqCoordinateConvert coordinateConvert = new ReqCoordinateConvert(KEY, longitude, latitude, "gps");
        coordinateConvert.doRequest(new BaseCallback(listener) {
            @Override
            public void onSuccess(BaseRequest ret) {
                if (!(ret instanceof ReqCoordinateConvert)) {
                    PALog.w(TAG, "onSuccess: invalid type");
                    return;
                }
                ReqCoordinateConvert coordinateConvert = (ReqCoordinateConvert) ret;
                List<Coordinate> retList = coordinateConvert.getConvertedCoodinateList();
                // Only the first converted coordinate is returned; an empty or null list ends the
                // callback without any listener call.
                if (retList != null && retList.size() > 0) {
                    Coordinate coordinate = retList.get(0);
                    JSONObject rst = new JSONObject();
                    rst.put("longitude", coordinate.getLongitude());
                    rst.put("latitude", coordinate.getLatitude());
                    if (listener != null) {
                        listener.onSuccess(rst);
                    }
                }
            }
        });

    }

    @Override
    public void requestAddressByLocation(double longitude, double latitude, OnResultListener listener) {
        ReqReverseGeoCode reqReverseGeoCode = new ReqReverseGeoCode(KEY, longitude, latitude);
        reqReverseGeoCode.doRequest(new BaseCallback(listener) {
            @Override
            public void onSuccess(BaseRequest ret) {
                // The log runs before the type check, so it also appears for results that are then
                // dropped.
                PALog.v(TAG, "onReqReverseGeoCodeSuccess: "+ret.getMsg());
                if (!(ret instanceof ReqReverseGeoCode)) {
                    return;
                }
                ReqReverseGeoCode req = (ReqReverseGeoCode) ret;
                // The address is the name of the first AOI when the list has any entries,
                // otherwise the description from the reverse geocode. For example, AOIs [A, B]
                // give A, and no AOIs give the description text.
                ReverseGeo reverseGeo = req.getReverseGeo();
                String city = reverseGeo.getCity();
                String address = null;
                List<ReverseGeo.AOI> aois = reverseGeo.getAOIList();
                if (aois != null && aois.size() > 0) {
                    ReverseGeo.AOI aoi = aois.get(0);
                    address = aoi.getName();
                } else {
                    address = reverseGeo.getDesc();
                }
                if (listener != null) {
                    JSONObject rst = new JSONObject();
                    rst.put("address", address);
                    rst.put("city", city);
                    listener.onSuccess(rst);
                }
            }
        });
    }

    @Override
    public void requestCityByLocation(double longitude, double latitude, OnResultListener listener) {
        ReqReverseGeoCode reqReverseGeoCode = new ReqReverseGeoCode(KEY, longitude, latitude);
        reqReverseGeoCode.doRequest(new BaseCallback(listener) {
            @Override
            public void onSuccess(BaseRequest ret) {
                PALog.v(TAG, "onReqReverseGeoCodeSuccess: "+ret.getMsg());
                if (!(ret instanceof ReqReverseGeoCode)) {
                    return;
                }
                ReqReverseGeoCode req = (ReqReverseGeoCode) ret;
                ReverseGeo reverseGeo = req.getReverseGeo();
                String city = reverseGeo.getCity();
                String address = null;
                List<ReverseGeo.AOI> aois = reverseGeo.getAOIList();
                if (aois != null && aois.size() > 0) {
                    ReverseGeo.AOI aoi = aois.get(0);
                    address = aoi.getName();
                } else {
                    address = reverseGeo.getDesc();
                }
                if (listener != null) {
                    JSONObject rst = new JSONObject();
                    rst.put("city", city);
                    listener.onSuccess(rst);
                }
            }
        });
    }

    /**
     * Holds the listener so that failure handling is shared by all requests; each subclass
     * supplies only onSuccess, and a null listener makes every failure path just log.
     */
    private static abstract class BaseCallback implements ReqCallback {
        private OnResultListener mListener;
        public BaseCallback(OnResultListener listener) {
            mListener = listener;
        }

        @Override
        public void onStart(BaseRequest ret) {
            // Start events are only logged and never reach the listener.
            PALog.i(TAG, "onStart: "+ret.getType());
        }

        @Override
        public abstract void onSuccess(BaseRequest ret);

        @Override
        public void onFail(BaseRequest ret) {
            PALog.w(TAG, "onFail: "+ret.getResponseContent()+", request = "+ret.getType());
            CommuteStatUtils.recordErrorEvent("gaode");
            if (mListener != null) {
                mListener.onFailed();
            }
        }

        @Override
        public void onNetError(BaseRequest ret) {
            // Network errors reach the listener through onFailed like onFail does, but record no
            // error stat.
            PALog.w(TAG, "onNetError: "+ret.getResponseContent());
            if (mListener != null) {

                mListener.onFailed();
            }
        }
    }
}
