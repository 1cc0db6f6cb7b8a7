/*
 * Fetches display linkage data from the server and stores it locally. updateDisplayLinkage
 * subscribes on an IO thread to a chain that waits up to five seconds for the current location,
 * falling back to an empty location, and then posts the latitude and longitude to the display
 * endpoint. A received Display is tagged with its origin, its default contents are persisted when
 * their version is newer, the whole object is written to content storage, and a broadcast asks the
 * minus screen to refresh. mLinkageDisposable is the only shared state and keeps a second request
 * from starting while one is still running.
 */
package com.miui.personalassistant.display;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.transition.service.display.data.Display;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.commute.GeoLocationManager2;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.util.PrefUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DisplayHelper {
    private static final String TAG = "DisplayHelper";

    private static final String PREF_REQ_COUNT_AFTER_4_1 = "pref_display_total_req_count_after_4_1";

    /**
     * Built once when the class is initialised, so the host chosen by HostManager2 at that moment
     * is used for every later request.
     */
    private static final String DISPLAY_URL = HostManager2.getApiHost(Application.getAppContext())
            + "/display/info";

    /**
     * Assigned in onSubscribe and disposed on error or completion; while it is non-null and not
     * disposed, a request is considered in flight.
     */
    private Disposable mLinkageDisposable;

    /**
     * Holder idiom: the singleton is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {
        public static final DisplayHelper sInstatce = new DisplayHelper();
    }

    private DisplayHelper() {
    }

    public static DisplayHelper getInstance() {
        return Holder.sInstatce;
    }

    public void updateDisplayLinkage(final boolean isFromSetting) {
        PALog.d(TAG, "updateDisplayLinkage");
        // Calls made while a request is still running are dropped rather than queued, so the
        // isFromSetting value of a dropped call is lost.
        if (mLinkageDisposable != null && !mLinkageDisposable.isDisposed()) {
            PALog.w(TAG, "updateDisplayLinkage isDisposed = false");
            return;
        }

        reqDisplayLinkage()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Display>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        PALog.d(TAG, "onSubscribe");
                        // Storing the disposable before any event arrives lets the guard above see
                        // the active request at once.
                        mLinkageDisposable = d;
                    }

                    @Override
                    public void onNext(Display display) {
                        PALog.d(TAG, "onNext " + JSON.toJSONString(display));
                        if (display != null) {
                            // Set before saveDisplays serialises the object, so the stored JSON
                            // carries the flag.
                            display.isFromSetting = isFromSetting;

                            /** 1.解析默认联动 */
                            parseDefaultDisplays(display);

                            /** 2.存储联动 */
                            saveDisplays(display);

                            /** 3.通知负一屏更新 */
                            sendUpdateScreenBroadcast();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PALog.e(TAG, "onError ", e);
                        // Disposing marks the request finished so the next updateDisplayLinkage
                        // call is allowed through.
                        if (mLinkageDisposable != null) {
                            mLinkageDisposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        PALog.d(TAG, "onComplete");
                        // Same as in onError: without this dispose the guard would reject every
                        // later update.
                        if (mLinkageDisposable != null) {
                            mLinkageDisposable.dispose();
                        }
                    }
                });
    }

    /**
     * Stage one turns the location callback into an Observable; if no callback arrives within five
     * seconds, timeout switches to a fallback that emits an empty location, so the HTTP request is
     * still made. Stage two is reached through flatMap on an IO thread.
     */
    private Observable<Display> reqDisplayLinkage() {
        return Observable.create(new ObservableOnSubscribe<Location>() {
            @Override
            public void subscribe(final ObservableEmitter<Location> emitter) throws Exception {
                /** 1.请求定位信息 */
                if (emitter.isDisposed()) {
                    PALog.w(TAG, "getCurLocation emitter isDisposed!");
                    return;
                }

                GeoLocationManager2.getInstance().getCurrentLocation(Application.getAppContext(),
                        new GeoLocationManager2.LocationCallback() {
                            @Override
                            public void onGetCurrentLocation(Location location) {
                                PALog.d(TAG, "onGetLocation location = " + location);
                                // Once the timeout has fired the upstream is disposed, so a late
                                // callback is ignored here instead of emitting twice.
                                if (emitter.isDisposed()) {
                                    PALog.w(TAG, "onGetLocation emitter isDisposed!");
                                    return;
                                }

                                if (location == null) {
                                    // A null fix is replaced by an empty location so the request
                                    // still goes out.
                                    emitter.onNext(GeoLocationManager2.createEmptyLocation());
                                } else {
                                    emitter.onNext(location);
                                }
                                emitter.onComplete();

                            }
                        });
            }
        }).timeout(5, TimeUnit.SECONDS, new ObservableSource<Location>() {
            @Override
            public void subscribe(Observer<? super Location> observer) {
                // Fallback source used only on timeout; it completes right after emitting, which
                // ends the location stage.
                PALog.i(TAG, "getCurLocation timeout!");
                observer.onNext(GeoLocationManager2.createEmptyLocation());
                observer.onComplete();

            }
        }).observeOn(Schedulers.io())
                .flatMap(new Function<Location, ObservableSource<Display>>() {
                    @Override
                    public ObservableSource<Display> apply(Location location)
                            throws Exception {
                        return reqDisplayLinkage(location);
                    }
                });
    }


    /**
     * Makes the blocking HTTP call inside subscribe. A null location or a null response becomes
     * onError, which reaches the observer's onError and disposes the request.
     */
    private Observable<Display> reqDisplayLinkage(final Location location) {
        return Observable.create(new ObservableOnSubscribe<Display>() {
            @Override
            public void subscribe(ObservableEmitter<Display> emmitter) throws Exception {
                if (emmitter.isDisposed()) {
                    PALog.w(TAG, "reqDisplayLinkage emmitter isDisposed!");
                    return;
                }
                if (location == null) {
                    emmitter.onError(new Exception("location is null!"));
                    return;
                }

                /** 2.开始请求 */
                Display display = reqDisplay(location.getLatitude(), location.getLongitude());

                /** 3.返回结果 */
                if (display == null) {
                    emmitter.onError(new Exception("response is null!"));
                    return;
                }

                emmitter.onNext(display);
                emmitter.onComplete();

            }
        });
    }

    /**
     * Posts the coordinates to DISPLAY_URL and returns whatever request parses into a Display,
     * which may be null.
     */
    private Display reqDisplay(double latitude, double longitude) {
        Context context = Application.getAppContext();
        HttpPostRequest request = new HttpPostRequest(context, DISPLAY_URL);
        request.setLocation(latitude, longitude);

        return request.request(Display.class);
    }

    /**
     * Read-then-write counter: with nothing stored the default 0 gives 1; a stored 4 becomes 5 and
     * is saved back.
     */
    private DisplaySignal obtainDisplaySignal(Context context) {
        /** 记录总的请求次数 */
        DisplaySignal signal = new DisplaySignal();
        signal.totalReqCount = PrefUtil.getInt(context, PREF_REQ_COUNT_AFTER_4_1, 0) + 1;
        PrefUtil.setInt(context, PREF_REQ_COUNT_AFTER_4_1, signal.totalReqCount);
        return signal;
    }

    private void parseDefaultDisplays(Display display) {
        if (display == null || display.defContent == null) {
            return;
        }

        Display.DefaultContent defaultContent = display.defContent;
        Context appContext = Application.getAppContext();
        int curVer = PrefUtil.getInt(appContext, "key_display_default_version", -1);
        // The default of -1 lets any version of 0 or more through the first time. Example: stored
        // 3 and server 3 is skipped; server 4 is saved and broadcast.
        if (defaultContent.ver <= curVer) {
            PALog.w(TAG, "parseDefaultDisplays curVer = " + curVer + " ver = " + defaultContent.ver);
            return;
        }

        PALog.i(TAG,
                "parseDefaultDisplays contents size = " + (defaultContent.contents == null ? 0
                        : defaultContent.contents.size()));

        /** 保存默认联动 */
        PrefUtil.setInt(appContext, "key_display_default_version", defaultContent.ver);
        // Version is written before the contents, and both are saved before the broadcast so
        // receivers can read them.
        PrefUtil.setString(appContext, "key_display_default_contents",
                JSON.toJSONString(defaultContent.contents));

        /** 通知本地默认联动更新 */
        sendUpdateDefaultLinkagesBroadcast(defaultContent.contents);
    }

    /**
     * Returns false when the insert fails or throws; exceptions are logged and not passed on.
     */
    private boolean saveDisplays(Display display) {
        boolean result = false;
        try {
            String content = JSON.toJSONString(display);
            result = AssistantContentStorage.getInstance(Application.getAppContext()).insert(
                    "card_config_display_next",
                    "0",
                    "0",
                    System.currentTimeMillis(),
                    content,
                    true);

        } catch (Exception e) {
            PALog.e(TAG, "saveDisplays", e);
        }
        return result;
    }

    /**
     * Plain refresh signal; the two methods below send the same action and flag, and differ only
     * in the extra they add.
     */
    private void sendUpdateScreenBroadcast() {
        try {
            PALog.i(TAG, "sendUpdateScreenBroadcast");
            Context appContext = Application.getAppContext();
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
            intent.putExtra("isFromDisplay", true);

            appContext.sendBroadcast(intent);
        } catch (Exception e) {
            PALog.e(TAG, "sendUpdateScreenBroadcast", e);
        }
    }

    /**
     * Carries the user-typed linkage in the customLinkage extra; any exception from sending is
     * logged only.
     */
    public void sendUpdateCustomLinkageBroadcast(String linkage) {
        try {
            PALog.i(TAG, "sendUpdateCustomLinkageBroadcast");
            Context appContext = Application.getAppContext();
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
            intent.putExtra("isFromDisplay", true);
            intent.putExtra("customLinkage", linkage);
            appContext.sendBroadcast(intent);
        } catch (Exception e) {
            PALog.e(TAG, "sendUpdateScreenBroadcast", e);
        }
    }

    /**
     * Carries the default contents list in the defaultLinkages extra; the list may be null when
     * the server sent no contents.
     */
    public void sendUpdateDefaultLinkagesBroadcast(ArrayList<String> stringArrayListExtra) {
        try {
            PALog.i(TAG, "sendUpdateDefaultLinkagesBroadcast");
            Context appContext = Application.getAppContext();
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
            intent.putExtra("isFromDisplay", true);
            intent.putStringArrayListExtra("defaultLinkages", stringArrayListExtra);
            appContext.sendBroadcast(intent);
        } catch (Exception e) {
            PALog.e(TAG, "sendUpdateDefaultLinkagesBroadcast", e);
        }
    }

    /**
     * Holds the running request count produced by obtainDisplaySignal.
     */
    public static class DisplaySignal {
        public int totalReqCount;
    }
}
