/*
 * Process-wide singleton that fetches pages of nearby cards and of favorites, each tied to the
 * current location. Card requests run in two steps: requestSurroundCardList stores the page
 * arguments and callback, then asks a service for the location, and the answer arrives as a
 * LOCATION_UPDATED broadcast that the registered receiver turns into a background HTTP call. So
 * init must run before a request, and clear drops the pending callback. onGetLocation is the
 * static side that looks up the location and sends that broadcast. Favorites use an RxJava
 * location stream with a five-second fallback instead, and the dislike and favorite updates are
 * synchronous pass-throughs.
 */
package com.miui.personalassistant.surround.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.miui.home.launcher.assistant.transition.core.provider.TransmissionProvider2;
import com.miui.personalassistant.commute.GeoLocationManager2;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadDispatcher;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SurroundRequestHelper {

    private static final String TAG = "SurroundRequestHelper";

    /**
     * Callback of the pending card request; the worker task reads it once and clear nulls it, so a
     * broadcast that arrives after clear delivers nothing.
     */
    private ReqCallback mReqCallback;
    /**
     * Reacts to every LOCATION_UPDATED broadcast while registered, not only the ones this helper
     * asked for, and each time runs the request with the last stored page arguments.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Missing extras default to 0, so a broadcast without coordinates queries at latitude
            // 0, longitude 0.
            double latitude = intent.getDoubleExtra("latitude", 0);
            double longitude = intent.getDoubleExtra("longitude", 0);

            PALog.d(TAG, "onReceive " + latitude + " - " + longitude);

            // Rebuilt as a bare Location under the network provider name; only latitude and
            // longitude cross the broadcast.
            final Location location = new Location(LocationManager.NETWORK_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);

            // onReceive runs on the main thread and the HTTP call blocks, so the request moves to
            // a background thread.
            ThreadDispatcher.runInBackground(() -> {
                // Copied to a local so that a clear nulling the field in between cannot lead to a
                // call on null after the check.
                final ReqCallback reqCallback = mReqCallback;
                if (reqCallback != null) {
                    // The callback gets a SurroundCardResponse, or null when no reply was parsed.
                    reqCallback.callback(SurroundRequestImpl.getSurroundCardList(mContext, mPageIndex, mPageSize, location));
                }
                // Reset after the callback returns, and also when no callback is set, so a new
                // card request is accepted only once this one has finished.
                mIsRequesting = false;
            });
        }
    };
    /**
     * True between init and clear; keeps the receiver from being registered twice or unregistered
     * when it was never registered.
     */
    private boolean mHasReceiver = false;
    /**
     * Set by requestSurroundCardList and reset by the worker task or by clear; while it is true,
     * further card requests are dropped.
     */
    private boolean mIsRequesting = false;
    /**
     * Page arguments of the latest card request, read later on the worker thread when the
     * broadcast arrives.
     */
    private int mPageIndex;
    private int mPageSize;
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile SurroundRequestHelper sInstance;
    private Context mContext;
    private Disposable mReqMyFavoriteDisposable;

    private SurroundRequestHelper(Context context) {
        // Holds the application context so the singleton does not keep an activity alive.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Only the first call uses the context argument; later calls return the existing instance and
     * ignore it.
     */
    public static SurroundRequestHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SurroundRequestHelper.class) {
                if (sInstance == null) {
                    sInstance = new SurroundRequestHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers the receiver once, and a second call only logs. Call this before
     * requestSurroundCardList, or the location broadcast goes unhandled and mIsRequesting stays
     * set, so later card requests keep being dropped.
     */
    public void init() {
        if (mHasReceiver) {
            PALog.d(TAG, "we have already had a receiver");
            return;
        }
        mHasReceiver = true;
        mContext.registerReceiver(mReceiver, new IntentFilter("com.miui.personalassistant.action.LOCATION_UPDATED"));
    }

    /**
     * Undoes init by unregistering, dropping the pending callback and allowing new requests. When
     * no receiver is registered it returns early, because unregisterReceiver throws for a receiver
     * it does not know.
     */
    public void clear() {
        if (!mHasReceiver) {
            PALog.d(TAG, "we don't have any receiver");
            return;
        }
        mHasReceiver = false;
        mIsRequesting = false;
        mReqCallback = null;
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Returns at once, and the result arrives later on a background thread through callback. A
     * call made while another request is in flight is ignored, and its callback never fires.
     */
    public void requestSurroundCardList(int pageIndex, int pageSize, ReqCallback callback) {
        PALog.i(TAG, "requestSurroundCardList pageIndex:" + pageIndex + ", pageSize:" + pageSize);

        if (mIsRequesting) {
            PALog.i(TAG, "requestSurroundCardList location is getting.");
            return;
        }

        // Stored before the location is asked for, because the receiver reads these when the
        // broadcast comes in.
        this.mPageSize = pageSize;
        this.mPageIndex = pageIndex;
        this.mReqCallback = callback;
        mIsRequesting = true;
        // The location comes back through the LOCATION_UPDATED broadcast handled by mReceiver
        TransmissionProvider2.invokeService(mContext, "get_location");
    }

    /**
     * Looks up the current location and broadcasts it; a null result is replaced by the empty
     * location, so a failed lookup still produces a broadcast for the waiting receiver.
     */
    public static void onGetLocation(Context context) {
        GeoLocationManager2.getInstance().getCurrentLocation(context, new GeoLocationManager2.LocationCallback() {
            @Override
            public void onGetCurrentLocation(@Nullable Location location) {
                if (location != null) {
                    sendLocationUpdateBroadcast(context, location);
                } else {
                    sendLocationUpdateBroadcast(context, GeoLocationManager2.createEmptyLocation());
                    PALog.i(TAG, "getLocation location is null.");
                }
            }
        });
    }

    /**
     * setPackage keeps the broadcast inside this app's own package, and only latitude and
     * longitude are carried. Any exception is logged rather than thrown, and then no broadcast
     * goes out.
     */
    private static void sendLocationUpdateBroadcast(Context context, Location location) {
        try {
            PALog.i(TAG, "sendLocationUpdateBroadcast: " + (location.getLatitude() + ", " + location.getLongitude()));
            Intent intent = new Intent();
            intent.setAction("com.miui.personalassistant.action.LOCATION_UPDATED");
            intent.setPackage(context.getPackageName());
            intent.putExtra("latitude", location.getLatitude());
            intent.putExtra("longitude", location.getLongitude());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            PALog.e(TAG, "sendLocationUpdateBroadcast", e);
        }
    }

    /**
     * Loads one favorites page near the current location and, on an io thread, calls callback with
     * a MyFavoriteResponse or null. The call is ignored while an earlier load is still live, and
     * also when callback is null.
     */
    public void getMyFavorite(int pageIndex, int pageSize, String updateTime, ReqCallback callback) {
        if (mReqMyFavoriteDisposable != null && !mReqMyFavoriteDisposable.isDisposed()) {
            PALog.w(TAG, "getMyFavorite isDisposed = false");
            return;
        }
        if (callback == null) {
            return;
        }

        // Both the lookup and the handling of its result run on io threads, so the blocking HTTP
        // call below never runs on the caller's thread.
        getLocation().subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Observer<Location>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        PALog.d(TAG, "onSubscribe");
                        // Saved so the check at the top of the next call can tell this load is
                        // still running.
                        mReqMyFavoriteDisposable = d;
                    }

                    @Override
                    public void onNext(Location location) {
                        PALog.d(TAG, "onNext: " + location);
                        // getLocation swaps null for the empty location, and RxJava does not allow
                        // null items, so the else branch is only a guard.
                        if (location != null) {
                            callback.callback(SurroundRequestImpl.getMyFavorite(mContext, pageIndex, pageSize, updateTime, location));
                        } else {
                            PALog.e(TAG, "never happen");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PALog.e(TAG, "onError ", e);
                        // On error the page is still requested with the empty location, so the
                        // caller gets an answer either way.
                        callback.callback(SurroundRequestImpl.getMyFavorite(mContext, pageIndex, pageSize, updateTime, GeoLocationManager2.createEmptyLocation()));
                        if (mReqMyFavoriteDisposable != null) {
                            mReqMyFavoriteDisposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        PALog.d(TAG, "onComplete");
                        // Disposed on completion so the next call sees this load as finished and
                        // goes ahead.
                        if (mReqMyFavoriteDisposable != null) {
                            mReqMyFavoriteDisposable.dispose();
                        }
                    }
                });
    }

    /**
     * Emits one location and completes: either the real one, or the empty location when the lookup
     * gives null, or the empty location from the fallback source when no item arrives within five
     * seconds.
     */
    private Observable<Location> getLocation() {
        return Observable.create(new ObservableOnSubscribe<Location>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Location> emitter) throws Exception {
                        // Skips the lookup if the subscriber has already gone away.
                        if (emitter.isDisposed()) {
                            PALog.w(TAG, "getLocation emitter isDisposed!");
                            return;
                        }
                        GeoLocationManager2.getInstance().getCurrentLocation(mContext, new GeoLocationManager2.LocationCallback() {
                            @Override
                            public void onGetCurrentLocation(Location location) {
                                PALog.d(TAG, "onGetLocation location = " + location);
                                // The lookup can answer after the timeout has already switched to
                                // the fallback; the emitter is then disposed, and the late result
                                // is dropped.
                                if (emitter.isDisposed()) {
                                    PALog.w(TAG, "onGetLocation emitter isDisposed!");
                                    return;
                                }
                                if (location == null) {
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
                        PALog.i(TAG, "getLocation timeout!");
                        observer.onNext(GeoLocationManager2.createEmptyLocation());
                        observer.onComplete();
                    }
                });

    }

    /**
     * Runs the HTTP call on the calling thread and returns the reply with its HTTP status in code,
     * or null.
     */
    public UpdateFavoriteResponse reportDislike(JSONArray poiIdList) {
        return SurroundRequestImpl.reportDislike(mContext, poiIdList);
    }

    /**
     * Same blocking pass-through as reportDislike, with operation sent as the favorite type.
     */
    public UpdateFavoriteResponse updateFavorite(JSONArray idList, int operation) {
        return SurroundRequestImpl.updateFavorite(mContext, idList, operation);
    }


    /**
     * Changes the flag without registering or unregistering anything, so later calls to init and
     * clear act on the value set here.
     */
    public void setHasReceiver(boolean hasReceiver) {
        this.mHasReceiver = hasReceiver;
    }

    /**
     * Untyped result hook: card requests pass a SurroundCardResponse and favorite requests a
     * MyFavoriteResponse, and either can be null.
     */
    public interface ReqCallback {
        void callback(Object bean);
    }
}
