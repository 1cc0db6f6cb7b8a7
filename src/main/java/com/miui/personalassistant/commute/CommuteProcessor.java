/*
 * Builds a commute card by finding a start point from the device's current location and an end
 * point from stored, predicted or server-supplied addresses, then choosing which card to show and
 * filling it with map data. start() clears the points and passes the streams from processEndPoint
 * and processStartPoint to processData, which zips them into one CardState and dispatches to the
 * processXxxCard methods. Those methods query the map traffic helper and push the results through
 * CommuteUpdater. The singleton's fields carry state between steps: mScene is set by the end-point
 * chain and read by the scene-type helpers, mStart/mEnd hold the last resolved points, and
 * mDisposable blocks a new run until the current one finishes.
 */
package com.miui.personalassistant.commute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.commute.sdk.MapGeoInfoHelper;
import com.miui.personalassistant.commute.sdk.MapTrafficHelper;
import com.miui.personalassistant.commute.sdk.OnResultListener;
import com.miui.personalassistant.commute.util.CommuteIntentUtils;
import com.miui.personalassistant.commute.util.CommuteUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.BaseJSONRequest;
import com.miui.personalassistant.request.core.CommonPostJsonRequest;
import com.miui.personalassistant.util.Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The real {@link ICommuteProcessor} implementation.
 * <p/>
 * 1. Process with location if needed. <br/>
 * 2. Judge how to show card according to current location. <br/>
 * 3. Get data from map and show card.
 * <br/>
 * 4. from remote or local
 * 5. address is empty or not
 */
public class CommuteProcessor implements ICommuteProcessor {

    private static final String TAG = "Commute:Processor";

    /**
     * Sent as the "serviceKey" value in the body of every remote user-info request.
     */
    private static final String SERVICE_KEY = "commute";

    /**
     * Resolved once, when the class loads, from the application context, so URL stays fixed for
     * the life of the process.
     */
    private static final String HOST = HostManager2.getSubApiHost(Application.getAppContext());
    private static final String URL = HOST + "/signal/content/commute";

    /**
     * Subscription of the run in progress; needStart treats null or disposed as idle, so a start()
     * call made while a run is pending does nothing.
     */
    private Disposable mDisposable;

    private CardState mCardState;
    /**
     * Set inside the end-point chain from obtainCurrentScene; it is null until the first run
     * reaches that step, and getCurrentSceneType then reports 1.
     */
    private Scene mScene;

    private Context mContext;
    /**
     * Provider id read on every start; passed to updateProviderData only when the service card is
     * shown, and null is sent for the guide and permission cards.
     */
    private String mProvider;
    private MapTrafficHelper mMapTrafficHelper;
    private MapGeoInfoHelper mMapGeoInfoHelper;
    /**
     * Preference type seen by the previous processSelectedTab; it starts as null, so the first
     * call always reports the tab as changed.
     */
    private String mLastPreferType;

    /**
     * True when the end point comes from a predicted or server-mined address rather than a
     * user-set one; this decides whether the correction card is shown or hidden.
     */
    private boolean mAddressMined;
    /**
     * Reset to null by start(); the end-point chain may fill mEnd early, and the zip step in
     * processData overwrites both fields with its final values.
     */
    GeoPoint mStart;
    GeoPoint mEnd;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CommuteProcessor sInstance;

    private CommuteProcessor(Context context) {
        mContext = context;
    }

    /**
     * Keeps only the application context, so an Activity passed here is not retained; the context
     * from the first call is the one used for the life of the process.
     */
    public static CommuteProcessor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CommuteProcessor.class) {
                if (sInstance == null) {
                    sInstance = new CommuteProcessor(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs again on each start so a changed provider takes effect; it must run before any
     * processXxxCard call, because those calls use mMapTrafficHelper.
     */
    private void initDataProvider() {
        mProvider = CommuteManager.getDataProvider(mContext);
        mMapTrafficHelper = CommuteManager.getMapTrafficHelper(mProvider);
        mMapGeoInfoHelper = CommuteManager.getMapGeoInfoHelper();
    }

    @Override
    public void processTransitCard(@Nullable final GeoPoint start, @Nullable final GeoPoint end) {
        if (start == null || end == null || TextUtils.isEmpty(end.getCity())) {
            PALog.w(TAG, "prepareBusCommuteCard: end city is empty");
            return;
        }
        PALog.i(TAG, "processTransitCard: ");
        final int strategy = CommutePrefs.getTransitStrategy(mContext);
        mMapTrafficHelper.requestTransitInfo(start, end, strategy, new OnResultListener() {
            @Override
            public void onSuccess(JSONObject result) {
                PALog.i(TAG, "onGetBusConditions: " + result);
                if (result == null) {
                    // no suggest route
                    PALog.w(TAG, "onGetBusConditions: invalid data type!");
                    CommuteUpdater.updateNoData(mContext, 1);
                    return;
                }

                // Only the first suggested bus line is used; all other routes are ignored.
                JSONArray busLines = result.getJSONArray("bus_lines");
                if (busLines == null || busLines.isEmpty()) {
                    CommuteUpdater.updateNoData(mContext, 1);
                    return;
                }
                Object o = busLines.get(0);
                JSONObject busLine;
                if (o instanceof JSONObject) {
                    busLine = (JSONObject) o;
                } else {
                    PALog.w(TAG, "onSuccess: not json object");
                    return;
                }

                // getIntValue gives 0 when the key is missing, so a response without
                // "estimated_time" shows a duration of 0.
                int duration = busLine.getIntValue("estimated_time");
                List<String> segments = busLine
                    .getJSONArray("segments")
                    .toJavaList(String.class);
                CommuteUpdater.updateTransitData(mContext, getCurrentSceneType(), duration, segments);

                final String lineId = busLine.getString("line_id");
                final String stationId = busLine.getString("station_id");
                final String name = busLine.getString("name");
                // 1.lineId not null
                // 2.stationId not null
                // 3.is not subway
                if (lineId == null || stationId == null
                    || CommuteUtil.isSubway(name)
                        ) {
                    // A null name with -1 for status, stations left and arrival time tells the
                    // updater that no realtime data is available.
                    CommuteUpdater.updateRealtimeBusData(mContext, null, -1, -1, -1);
                    return;
                }

                // Chained inside the route callback because the line and station ids come from the
                // route result.
                mMapTrafficHelper.requestRealtimeBusInfo(lineId, stationId, new OnResultListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (result == null) {
                            PALog.w(TAG, "onGetRealtimeBus: invalid data type");
                            CommuteUpdater.updateRealtimeBusData(mContext, null, -1,-1,-1);
                            return;
                        }
                        PALog.i(TAG, "onGetRealtimeBus: " + result);
                        // Missing fields read as 0 through getIntValue; the failure and null paths
                        // send -1 instead.
                        int status = result.getIntValue("status");
                        int arrivedTime = result.getIntValue("arrival_time");
                        int leftStationCount = result.getIntValue("station_left");
                        CommuteUpdater.updateRealtimeBusData(mContext, name, status, leftStationCount, arrivedTime);
                    }

                    @Override
                    public void onFailed() {
                        PALog.w(TAG, "onGetRealtimeBus: failed");
                        CommuteUpdater.updateRealtimeBusData(mContext, null, -1,-1,-1);
                    }
                });
            }

            @Override
            public void onFailed() {
                CommuteUpdater.updateNoData(mContext, 1);
            }
        });
    }

    @Override
    public void processDrivingCard(@Nullable GeoPoint start, @Nullable GeoPoint end) {
        if (start == null || end == null) {
            PALog.i(TAG, "processDrivingCard: start or end is null");
            return;
        }
        PALog.i(TAG, "processDrivingCard: ");
        final String province = CommutePrefs2.getCarProvince(mContext);
        final String number = CommutePrefs2.getCarNumber(mContext);

        mMapTrafficHelper.requestDrivingInfo(start, end, province, number, new OnResultListener() {
            @Override
            public void onSuccess(JSONObject result) {
                PALog.i(TAG, "onGetDrivingConditions: " + result);
                if (result == null) {
                    PALog.w(TAG, "onGetDrivingConditions: invalid data type!");
                    CommuteUpdater.updateNoData(mContext, 0);
                    return;
                }

                int duration = result.getIntValue("estimated_time");
                String recommendRoute = result.getString("recommend_desc");
                String recommendLight = result.getString("congestion_desc");
                // Defaults to empty lists so the updater receives non-null lists even when the
                // response has no "status" or "length" array.
                List<Integer> trafficStatus = new ArrayList<>();
                List<Integer> trafficLength = new ArrayList<>();

                JSONArray statusJsonArray = result.getJSONArray("status");
                if (statusJsonArray != null) {
                    trafficStatus = statusJsonArray.toJavaList(Integer.class);
                }

                JSONArray lengthJsonArray = result.getJSONArray("length");
                if (lengthJsonArray != null) {
                    trafficLength = lengthJsonArray.toJavaList(Integer.class);
                }

                CommuteUpdater.updateDrivingData(mContext, getCurrentSceneType(), duration,
                    recommendRoute, recommendLight, trafficStatus, trafficLength);
            }

            @Override
            public void onFailed() {
                CommuteUpdater.updateNoData(mContext, 0);
            }
        });

        mMapTrafficHelper.requestRestrictionNumbers(end, new OnResultListener() {
            @Override
            public void onSuccess(JSONObject result) {
                PALog.i(TAG, "onGetRestrictionNumbers: " + result);
                if (result != null) {
                    // Expected as comma-separated digits; "1,6" becomes [1, 6], and
                    // includeMyNumber is true when the stored plate ends in 1 or 6. With "1,x" the
                    // parse stops at "x", so the list keeps only [1] and includeMyNumber stays
                    // false.
                    String restrictedNumber = result.getString("restricted_numbers");
                    List<Integer> restrictedNumbers = null;
                    boolean includeMyNumber = false;
                    if (restrictedNumber != null) {
                        try {
                            String[] split = restrictedNumber.split(",");
                            restrictedNumbers = new ArrayList<>();
                            for (String s : split) {
                                restrictedNumbers.add(Integer.parseInt(s));
                            }
                            // Matches the raw string tokens, not the parsed integers, against the
                            // stored plate number.
                            includeMyNumber = isRestricted(split);
                        } catch (NumberFormatException e) {
                            PALog.e(TAG, "onSuccess: ", e);
                        }
                    }
                    CommuteUpdater.updateRestrictionData(mContext, restrictedNumbers, includeMyNumber);
                } else {
                    CommuteUpdater.updateRestrictionData(mContext,null, false);
                }
            }

            @Override
            public void onFailed() {
                CommuteUpdater.updateRestrictionData(mContext,null, false);
            }
        });
    }

    @Override
    public void processTaxiCard(@Nullable GeoPoint start, @Nullable GeoPoint end) {
        if (start == null || end == null) {
            PALog.i(TAG, "processTaxiCard: start or end is null");
            return;
        }
        PALog.i(TAG, "processTaxiCard: ");
        mMapTrafficHelper.requestTaxiInfo(start, end, new OnResultListener() {
            @Override
            public void onSuccess(JSONObject result) {
                PALog.i(TAG, "onGetTaxiInfo: " + result);
                if (result == null) {
                    PALog.i(TAG, "onSuccess: result is null");
                    CommuteUpdater.updateNoData(mContext, 2);
                    return;
                }
                int time = result.getIntValue("time");
                String product = result.getString("product");
                List<String> products = new ArrayList<>();
                products.add(product);
                int price = result.getIntValue("price");
                List<Integer> prices = new ArrayList<>();
                prices.add(price);
                CommuteUpdater.updateTaxiData(mContext, getCurrentSceneType(), time, products, prices);
            }

            @Override
            public void onFailed() {
                CommuteUpdater.updateNoData(mContext, 2);
            }
        });
    }

    @Override
    public void processGuideCard() {
        PALog.i(TAG, "processGuideCard: ");
        CommuteUpdater.showGuideCard(mContext);
        CommuteUpdater.updateProviderData(mContext, null);
    }

    @Override
    public void processPermissionCard() {
        PALog.i(TAG, "processPermissionCard: ");
        CommuteUpdater.showPermissionCard(mContext);
        CommuteUpdater.updateProviderData(mContext, null);
    }

    @Override
    public void processCorrectionCard(@Nullable GeoPoint end, int type) {
        if (end == null) {
            return;
        }
        PALog.i(TAG, "processCorrectionCard: ");
        CommuteUpdater.showCorrectionCard(mContext, true);
        CommuteUpdater.updateCorrectionData(mContext, end.getAddress(), type);
    }

    private void hideCorrectionCard() {
        CommuteUpdater.showCorrectionCard(mContext, false);
    }

    @Override
    public void processArrivedCard() {
        PALog.i(TAG, "processArrivedCard: ");
        CommuteUpdater.showArrivedCard(mContext);
        CommuteUpdater.updateArrivedData(mContext, mScene == Scene.GO_OFFICE ? 1 : 0);
    }

    public void processCardVisibility(boolean visible) {
        PALog.i(TAG, "processCardVisibility: ");
        CommuteUpdater.setCardVisibility(mContext, visible);
    }

    @Override
    public void processSelectedTab() {
        PALog.i(TAG, "processSelectedTab: ");
        CommuteUpdater.showServiceCard(mContext);
        CommuteUpdater.updateProviderData(mContext, mProvider);
        // 1 for bus
        String preferType = CommutePrefs2.getPreferenceType(mContext, "bus");
        boolean changed = !preferType.equals(mLastPreferType);
        mLastPreferType = preferType;
        int selectedIndex = 1; // bus default
        if (preferType.equals("car")) {
            selectedIndex = 0;
        } else if (preferType.equals("taxi")) {
            selectedIndex = 2;
        }
        CommuteUpdater.updateSelectedTab(mContext, selectedIndex, changed);
    }

    @MainThread
    public Observable<GeoPoint> processGeoInfo(double longitude, double latitude) {
        return Observable.create(new ObservableOnSubscribe<GeoPoint>() {
            @Override
            public void subscribe(final ObservableEmitter<GeoPoint> emitter) throws Exception {
                PALog.v(TAG, "subscribe: process geo info");
                if (longitude == 0 || latitude == 0) {
                    PALog.i(TAG, "processGeoInfo: invalid location");
                    emitter.onError(new Exception("location invalid"));
                    return;
                }
                // geo reverse
                mMapGeoInfoHelper.requestAddressByLocation(longitude, latitude, new OnResultListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String city = result.getString("city");
                        String address = result.getString("address");
                        GeoPoint point = new GeoPoint(latitude, longitude, address, city);
                        PALog.d(TAG, "processGeoInfo: point = " + point);
                        emitter.onNext(point);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailed() {
                        PALog.i(TAG, "processGeoInfo: failed ");
                        emitter.onError(new Exception("geo reverse failed"));
                    }
                });
            }
        });
    }

    /**
     * Stores a server-mined address as the predicted home or office for the current scene, and
     * always records its city as the predicted city.
     */
    private void saveMindedAddress(GeoPoint geoPoint) {
        if (mScene == Scene.GO_HOME) {
            CommutePrefs2.setPredictedHomeInfo(mContext, geoPoint);
        } else if (mScene == Scene.GO_OFFICE) {
            CommutePrefs2.setPredictedOfficeInfo(mContext, geoPoint);
        }
        CommutePrefs.setPredictedCity(mContext, geoPoint.getCity());
    }

    /**
     * Builds the request body from preferences; each field is set only when its preference exists.
     * The plate is sent as province followed by number, and the Pair holds latitude first and
     * longitude second.
     */
    private UserInfo obtainUserInfo() {
        UserInfo userInfo = new UserInfo();
        boolean isMining = CommutePrefs2.getAddressMining(mContext, true);
        userInfo.setAddressMining(isMining);

        String number = CommutePrefs2.getCarNumber(mContext);
        if (number != null) {
            String prov = CommutePrefs2.getCarProvince(mContext);
            userInfo.setNumberPlate(prov + number);
        }

        Pair<Double, Double> home = CommutePrefs2.getHomeLocation(mContext);
        if (home != null) {
            UserInfo.LocationBean homeLocation = new UserInfo.LocationBean();
            homeLocation.setLatitude(home.first);
            homeLocation.setLongitude(home.second);
            userInfo.setHomeAddress(homeLocation);
        }

        Pair<Double, Double> office = CommutePrefs2.getOfficeLocation(mContext);
        if (office != null) {
            UserInfo.LocationBean office1 = new UserInfo.LocationBean();
            office1.setLatitude(office.first);
            office1.setLongitude(office.second);
            userInfo.setOfficeAddress(office1);
        }

        String preferType = CommutePrefs2.getPreferenceType(mContext, null);
        if (preferType != null) {
            userInfo.setPreference(preferType);
        }

        String homeTime = CommutePrefs2.getHomeTime(mContext);
        String officeTime = CommutePrefs2.getOfficeTime(mContext);
        // The time bean is added when at least one of the two times is set; the missing one is
        // left null.
        if (homeTime != null || officeTime != null) {
            UserInfo.TimeBean time = new UserInfo.TimeBean();
            time.setHome(homeTime);
            time.setOffice(officeTime);
            userInfo.setCommutingTime(time);
        }

        return userInfo;
    }

    @SuppressWarnings("all")
    public Observable<Optional<UserInfo>> processRemoteRequest() {
        return Observable.create(new ObservableOnSubscribe<Optional<UserInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<Optional<UserInfo>> emitter) throws Exception {
                CommonPostJsonRequest request = new CommonPostJsonRequest(mContext, URL);
                JSONObject parameter = new JSONObject();
                parameter.put("serviceKey", SERVICE_KEY);
                parameter.put("info", obtainUserInfo());
                PALog.d(TAG, "subscribe: request = " + parameter.get("info"));
                request.setCustomParams(parameter);
                request.getStatus();
                String data = request.getData();
                // The response is logged through BaseJSONRequest.encryptData rather than as plain
                // text.
                PALog.i(TAG, "subscribe: response = " + BaseJSONRequest.encryptData(data));
                JSONObject dataJson = JSON.parseObject(data);
                UserInfo userInfo = dataJson == null ? null
                        : JSON.parseObject(dataJson.getString("content"), UserInfo.class);
                emitter.onNext(Optional.ofNullable(userInfo));
            }
        });
    }

    /**
     * Geocodes a server-supplied address only when the matching user-set address is missing and
     * the scene matches. At 18:00 (GO_HOME), with no saved home, the server's home is resolved and
     * its office is ignored. Every other case emits an empty Optional.
     */
    private Observable<Optional<GeoPoint>> processGeoInfo(UserInfo info) {
        if (info.getHomeAddress() != null && CommutePrefs2.getHomeInfo(mContext) == null) {
            UserInfo.LocationBean homeAddress = info.getHomeAddress();
            if (mScene == Scene.GO_HOME) {
                return processGeoInfo(homeAddress.getLongitude(), homeAddress.getLatitude())
                    .map(new Function<GeoPoint, Optional<GeoPoint>>() {
                        @Override
                        public Optional<GeoPoint> apply(GeoPoint geoPoint) throws Exception {
                            return Optional.ofNullable(geoPoint);
                        }
                    });
            }
        }

        if (info.getOfficeAddress() != null && CommutePrefs2.getOfficeInfo(mContext) == null) {
            UserInfo.LocationBean officeAddress = info.getOfficeAddress();
            if (mScene == Scene.GO_OFFICE) {
                return processGeoInfo(officeAddress.getLongitude(), officeAddress.getLatitude())
                    .map(new Function<GeoPoint, Optional<GeoPoint>>() {
                        @Override
                        public Optional<GeoPoint> apply(GeoPoint geoPoint) throws Exception {
                            return Optional.ofNullable(geoPoint);
                        }
                    });
            }
        }
        return Observable.just(Optional.empty());
    }

    /**
     * Observable.just evaluates obtainCurrentScene when the chain is built, inside start(), not
     * when it is subscribed. The remote request is always made, even when a local end point is
     * found, but its result is used only when mEnd is still null.
     */
    private Observable<Optional<GeoPoint>> processEndPoint() {
        return Observable
            .just(obtainCurrentScene())
            // obtain local address
            .flatMap(new Function<Scene, ObservableSource<Optional<GeoPoint>>>() {
                @Override
                public ObservableSource<Optional<GeoPoint>> apply(Scene scene) throws Exception {
                    PALog.v(TAG, "end-point, flatMap: obtain local point, " + scene);
                    // mScene is set here, so every scene-based helper depends on this step having
                    // run in the current cycle.
                    mScene = scene;
                    return Observable.just(Optional.ofNullable(obtainLocalEndPoint(scene)));
                }
            })
            // call remote asynchronously
            .observeOn(Schedulers.io())
            .flatMap(new Function<Optional<GeoPoint>, ObservableSource<Optional<UserInfo>>>() {
                @Override
                public ObservableSource<Optional<UserInfo>> apply(Optional<GeoPoint> optional) throws Exception {
                    PALog.v(TAG, "end-point, flatMap: request remote for user address");
                    if (optional.get() != null) {
                        mEnd = optional.get();
                    }
                    return processRemoteRequest();
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            // parse required geo-info
            .flatMap(new Function<Optional<UserInfo>, ObservableSource<Optional<GeoPoint>>>() {
                @Override
                public ObservableSource<Optional<GeoPoint>> apply(@NonNull Optional<UserInfo> info) throws Exception {
                    PALog.v(TAG, "end-point, flatMap: parse geo info");
                    // local end point already known
                    if (mEnd != null) {
                        return Observable.just(Optional.of(mEnd));
                    }
                    UserInfo userInfo = info.get();
                    if (userInfo != null) {
                        return processGeoInfo(userInfo);
                    } else {
                        return Observable.just(Optional.empty());
                    }
                }
            })
            // delay process correction card
            .doOnNext(new Consumer<Optional<GeoPoint>>() {
                @Override
                public void accept(Optional<GeoPoint> point) throws Exception {
                    PALog.v(TAG, "end-point, doOnNext: ");
                    // A point that arrives while mEnd is still null came from the server, so it is
                    // saved as the predicted address and flagged as mined.
                    if (point.get() != null && mEnd == null) {
                        PALog.i(TAG, "end-point, accept: save mined address");
                        saveMindedAddress(point.get());
                        mEnd = point.get();
                        mAddressMined = true;
                    }
                    // The correction card appears for both a stored predicted address (flagged in
                    // obtainLocalEndPoint) and a newly mined one; with a user-set address it is
                    // hidden.
                    if (mEnd != null && mAddressMined) {
                        processCorrectionCard(mEnd, getCurrentSceneType());
                    } else if (!mAddressMined) {
                        hideCorrectionCard();
                    }
                }
            });
    }

    /**
     * Asks GeoLocationManager2 for one location; a null location becomes an empty Optional, which
     * judgeCardState reads as missing permission.
     */
    private Observable<Optional<GeoPoint>> processStartPoint() {
        return Observable
            // get current location
            .create(new ObservableOnSubscribe<Optional<Location>>() {
                @MainThread
                @Override
                public void subscribe(final ObservableEmitter<Optional<Location>> emitter) throws Exception {
                    PALog.v(TAG, "start-point, subscribe: get current location");
                    GeoLocationManager2 manager = GeoLocationManager2.getInstance();
                    manager.getCurrentLocation(mContext, new GeoLocationManager2.LocationCallback() {
                        @Override
                        public void onGetCurrentLocation(@Nullable Location location) {
                            PALog.d(TAG, "start-point, onGetCurrentLocation: location = " + location);
                            emitter.onNext(Optional.ofNullable(location));
                        }
                    });
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            // parse geo-info for start point
            .flatMap(new Function<Optional<Location>, ObservableSource<Optional<GeoPoint>>>() {
                @Override
                public ObservableSource<Optional<GeoPoint>> apply(Optional<Location> optional) throws Exception {
                    Location location = optional.get();
                    if (location == null) {
                        return Observable.just(Optional.empty());
                    } else {
                        PALog.v(TAG, "start-point, flatMap: parse geo info");
                        return processGeoInfo(
                            location.getLongitude(),
                            location.getLatitude()
                        )
                            .map(new Function<GeoPoint, Optional<GeoPoint>>() {
                                @Override
                                public Optional<GeoPoint> apply(GeoPoint geoPoint) throws Exception {
                                    return Optional.of(geoPoint);
                                }
                            });
                    }
                }
            })
            .doOnNext(new Consumer<Optional<GeoPoint>>() {
                @Override
                public void accept(Optional<GeoPoint> point) throws Exception {
                    PALog.v(TAG, "start-point, doOnNext: ");
                    // The street address is replaced by a fixed label, so the start of the route
                    // shows that label instead of a geocoded address.
                    if (point.get() != null) {
                        point.get().setAddress("当前位置");
                    }
                }
            })
            .doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    PALog.v(TAG, "start-point, doOnComplete: process start complete");
                }
            });
    }

    @SuppressLint("CheckResult")
    private void processData(Observable<Optional<GeoPoint>> startPoint, Observable<Optional<GeoPoint>> endPoint) {
        Observable
            .zip(endPoint, startPoint, new BiFunction<Optional<GeoPoint>, Optional<GeoPoint>, CardState>() {
                @Override
                public CardState apply(Optional<GeoPoint> end, Optional<GeoPoint> start) throws Exception {
                    PALog.d(TAG, "zip: judge card state, start = " + start.get() + ", " +
                        "end = " + end.get());
                    mStart = start.get();
                    mEnd = end.get();
                    // save to cache
                    CommutePrefs2.setCachedStartPoint(mContext, mStart);
                    CommutePrefs2.setCachedEndPoint(mContext, mEnd);
                    return judgeCardState(mStart, mEnd);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<CardState>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    PALog.i(TAG, "onSubscribe: ");
                    mDisposable = disposable;
                }

                @Override
                public void onNext(CardState cardState) {
                    PALog.i(TAG, "onNext: switch card state " + cardState);
                    if (cardState == CardState.NONE) {
                        processCardVisibility(false);
                    } else {
                        processCardVisibility(true);
                        if (cardState == CardState.CARD_SERVICE) {
                            processSelectedTab();
                            // The three tab requests run independently, and each one updates its
                            // own tab when its response arrives.
                            processDrivingCard(mStart, mEnd);
                            processTransitCard(mStart, mEnd);
                            processTaxiCard(mStart, mEnd);
                        } else if (cardState == CardState.CARD_GUIDE) {
                            processGuideCard();
                        } else if (cardState == CardState.CARD_ARRIVED) {
                            processArrivedCard();
                        } else if (cardState == CardState.CARD_PERMISSION) {
                            processPermissionCard();
                        }
                    }
                    // The run is disposed after the first card state, which lets needStart accept
                    // the next start() call; onError does the same, so a failed run does not block
                    // later runs.
                    mDisposable.dispose();
                }

                @Override
                public void onError(Throwable e) {
                    PALog.e(TAG, "onError: ", e);
                    mDisposable.dispose();
                }

                @Override
                public void onComplete() {
                    PALog.i(TAG, "onComplete: ");
                }
            });
    }

    /**
     * Returns one of four states, checked in order: no start gives permission, no end gives guide,
     * and differing city strings hide the card. Two points in the same city give the service card.
     */
    private CardState judgeCardState(GeoPoint start, GeoPoint end) {
        // no permission
        if (start == null) {
            return CardState.CARD_PERMISSION;
        }
        if (end == null) {
            return CardState.CARD_GUIDE;
        }
        // not same city
        if (!TextUtils.equals(start.getCity(), end.getCity())) {
            return CardState.NONE;
        }

        return CardState.CARD_SERVICE;
    }

    @Override
    public void start() {
        if (!needStart()) {
            PALog.i(TAG, "start: not time to start process");
            return;
        }
        PALog.i(TAG, "start: start process commute data ");
        final boolean connected = Util.isNetworkConnected(mContext);
        if (!connected) {
            PALog.i(TAG, "start: no network");
            CommuteUpdater.setCardVisibility(mContext, false);
            return;
        }

        initDataProvider();
        mStart = null;
        mEnd = null;

        Observable<Optional<GeoPoint>> endPoint = processEndPoint();
        Observable<Optional<GeoPoint>> startPoint = processStartPoint();
        processData(startPoint, endPoint);
    }

    private boolean needStart() {
        return mDisposable == null || mDisposable.isDisposed();
    }

    private boolean requestRemote() {
        // not open mining
        if (!CommutePrefs2.getAddressMining(mContext, true)) {
            return false;
        }


        return false;
    }

    /**
     * Splits the day at noon on the local clock: 11:59 gives GO_OFFICE and 12:00 gives GO_HOME.
     */
    private Scene obtainCurrentScene() {
        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);

        if (hour >= 12) { // go home 12 - 24
            return Scene.GO_HOME;
        } else { // go office 0 - 12
            return Scene.GO_OFFICE;
        }
    }

    /**
     * Clears mAddressMined first so that an earlier run's flag never carries over. A user-set
     * address wins; otherwise, when mining is enabled (it is on by default), the predicted address
     * is used and flagged as mined.
     */
    private GeoPoint obtainLocalEndPoint(Scene scene) {
        mAddressMined = false;
        GeoPoint point;
        if (scene == Scene.GO_HOME) {
            point = CommutePrefs2.getHomeInfo(mContext);
        } else { // go office
            point = CommutePrefs2.getOfficeInfo(mContext);
        }

        if (point != null) {
            return point;
        }

        boolean open = CommutePrefs2.getAddressMining(mContext, true);
        if (open) {
            if (scene == Scene.GO_HOME) {
                point = CommutePrefs2.getPredictedHomeInfo(mContext);
            } else {
                point = CommutePrefs2.getPredictedOfficeInfo(mContext);
            }
            mAddressMined = point != null;
        }

        return point;
    }

    /**
     * Matches by suffix, so a stored plate ending in "6" is restricted when any token is "6". With
     * no stored plate the result is false.
     */
    private boolean isRestricted(String[] restrictPlates) {
        if (restrictPlates == null) {
            return false;
        }

        String myPlate = CommutePrefs2.getCarNumber(Application.getAppContext());
        if (myPlate == null) {
            return false;
        }

        for (String plate : restrictPlates) {
            if (myPlate.endsWith(plate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when both points exist and their distance is below the stored threshold, which
     * defaults to 500.
     */
    private boolean isArrivedState(GeoPoint start, GeoPoint end) {
        if (start != null && end != null) {
            return CommuteUtil.getDistance(
                start.getLatitude(), start.getLongitude(),
                end.getLatitude(), end.getLongitude()
            ) < CommutePrefs2.getDistanceThreshold(mContext, 500);
        }
        return false;
    }

    /**
     * Returns 0 for GO_HOME and 1 for every other value, including a null scene.
     */
    private int getCurrentSceneType() {
       return mScene == Scene.GO_HOME ? 0 : 1;
    }

    /**
     * Copies the predicted address into the user-set slot for the current scene; on later runs
     * obtainLocalEndPoint returns it unflagged, so the correction card is hidden.
     */
    private void confirmPredictedAddress() {
        if (mScene == Scene.GO_HOME) {
            CommutePrefs2.setHomeInfo(mContext, CommutePrefs2.getPredictedHomeInfo(mContext));
        } else if (mScene == Scene.GO_OFFICE) {
            CommutePrefs2.setOfficeInfo(mContext, CommutePrefs2.getPredictedOfficeInfo(mContext));
        }
    }

    private void recordClickTab() {
        // Stores the click time in epoch milliseconds.
        CommutePrefs2.setLastSelectTab(mContext, System.currentTimeMillis());
    }

    /**
     * paths[0] is the action name, so an empty array throws ArrayIndexOutOfBoundsException. The
     * route modes 0, 1 and 2 match the car, transit and taxi tab indices, and -1 opens the map
     * without a route.
     */
    public void handleCardAction(@NonNull String[] paths) {
        String type = paths[0];
        PALog.i(TAG, "handleCardAction: action = " + type);
        switch (type) {
            case "open_map":
                CommuteIntentUtils.openMapApp(mContext, null, null, -1);
                break;
            case "open_map_driving":
                CommuteIntentUtils.openMapApp(mContext, getStart(), getEnd(), 0);
                break;
            case "open_map_transit":
                CommuteIntentUtils.openMapApp(mContext, getStart(), getEnd(), 1);
                break;
            case "open_map_taxi":
                CommuteIntentUtils.openMapApp(mContext, getStart(), getEnd(), 2);
                break;
            case "transit_code":
                CommuteIntentUtils.openTransitCode(mContext);
                break;
            case "confirm_address":
                confirmPredictedAddress();
                break;
            case "record_click_tab":
                recordClickTab();
                break;
            default:
                PALog.w(TAG, "handleCardAction: no match type");
                break;
        }
    }

    /**
     * Falls back to the point cached by the last zip step when the field is null.
     */
    private GeoPoint getStart() {
        if (mStart != null) {
            return mStart;
        }
        return CommutePrefs2.getCachedStartPoint(mContext);
    }

    private GeoPoint getEnd() {
        if (mEnd != null) {
            return mEnd;
        }
        return CommutePrefs2.getCachedEndPoint(mContext);
    }

    /**
     * Returns true only for status 3.
     */
    private boolean isTransitSuspend(int status) {
        return status == 3;
    }

    /**
     * The card chosen in onNext in processData; judgeCardState produces the first three states and
     * NONE.
     */
    enum CardState {
        CARD_GUIDE, CARD_PERMISSION, CARD_SERVICE, CARD_ARRIVED, NONE;
    }

    enum Scene {
        GO_HOME, GO_OFFICE
    }

    /**
     * A small holder, because RxJava 2 rejects null in onNext; missing points and infos travel as
     * an empty holder instead.
     */
    private static class Optional<T> {
        /**
         * One shared empty instance is cast to every type; this works because it holds no value.
         */
        private static final Optional<?> EMPTY = new Optional<>();

        private T value;

        private Optional() {
            this.value = null;
        }

        private Optional(T value) {
            this.value = value;
        }

        public static<T> Optional<T> empty() {
            @SuppressWarnings("unchecked")
            Optional<T> t = (Optional<T>) EMPTY;
            return t;
        }

        public static <T> Optional<T> of(T value) {
            return new Optional<T>(value);
        }

        public static <T> Optional<T> ofNullable(T value) {
            return value == null ? empty() : of(value);
        }

        /**
         * Returns null when empty rather than throwing, so callers test get() != null.
         */
        public T get() {
            return value;
        }

        public boolean isEmpty() {
            return value == null;
        }
    }
}
