/*
 * Obtains one current location for any number of waiting callers and gives each of them the result
 * on the main thread. getCurrentLocation queues the callback, and only the first caller of a round
 * starts work. On Android Q and later that work is starting LocationService. On earlier versions
 * it checks permission, a fresh cached fix, the providers and the network, then races the location
 * SDK against the platform GPS and network providers. The first listener to answer stores the fix,
 * cancels the 10-second timer, removes all listeners and calls onGetCurrentLocation. Otherwise
 * GetLocationTask falls back to the stored point through useLastLocation.
 */
package com.miui.personalassistant.commute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.RuntimePermissionsUtil;
import com.xiaomi.location.nlp.XiaomiLocationListener;
import com.xiaomi.location.sdk.XiaomiLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A process-wide singleton. Its fields hold the state of one location round at a time, which the
 * caller's thread, the main-thread listeners and the timer thread all share.
 */
public class GeoLocationManager2 {
    private static final String TAG = "GeoLocationManager2";
    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static final GeoLocationManager2 INSTANCE = new GeoLocationManager2();
    }

    private GeoLocationManager2() {}

    public interface LocationCallback {
        void onGetCurrentLocation(@Nullable Location location);
    }

    public static GeoLocationManager2 getInstance() { return GeoLocationManager2.SingletonHolder.INSTANCE; }

    public static final int LAST_LOCATION_EXPIRED_TIME_MILLIS = 5000;
    public static final int REQUEST_LOCATION_TIME_OUT_MILLIS = 10000;
    private LocationManager mLocationManager;
    /**
     * Holds the callbacks waiting for the current round, guarded by this object's monitor. Null
     * means no round is running, and the first caller to find it null starts one.
     */
    private List<LocationCallback> mCallbacks;
    /**
     * The last fix from a listener. GPS and network fixes are stored after
     * GeoPointTransferUtils.wgsToGcj, and SDK fixes unchanged. isLocationExpired judges its age by
     * getTime.
     */
    private Location mLastLocation;
    private Timer mLastLocationTimer;
    private boolean mGpsEnable;
    private boolean mNetworkEnable;
    /**
     * Wall-clock start of the current request, used to report how long a fix or the fallback took.
     */
    private long mStartTime;


    /**
     * Listener for the platform GPS provider, called on the main looper passed to
     * requestSingleUpdate.
     */
    private LocationListener mGpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            long duration = System.currentTimeMillis() - mStartTime;
            PALog.i(TAG, "onLocationChanged: use gps, duration = %d ms, acc = %f", duration, location.getAccuracy());
            PALog.d(TAG, "onLocationChanged: " + location);
            // The timeout is cancelled first so that GetLocationTask does not also deliver the
            // stored point for this round.
            if (mLastLocationTimer != null) {
                mLastLocationTimer.cancel();
            }
            Location gcjLocation = GeoPointTransferUtils.wgsToGcj(location);
            // Type code 1 marks a GPS fix; useLastLocation reads it back to restore the GPS
            // provider name.
            CommutePrefs2.setLastLocation(Application.getAppContext(), 1, gcjLocation.getLatitude(), gcjLocation.getLongitude());
            mLastLocation = gcjLocation;
            onGetCurrentLocation(gcjLocation);
            // Removing every listener ends the race, so the other providers stop for this round.
            removeListeners();
            LocationUtils.recordLocationSuccess(LocationManager.GPS_PROVIDER, "normal", duration);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            PALog.i(TAG, "onStatusChanged: "+ s + "," + i + "," + bundle);
        }

        @Override
        public void onProviderEnabled(String s) {
            PALog.i(TAG, "onProviderEnabled: "+ s);
        }

        @Override
        public void onProviderDisabled(String s) {
            PALog.i(TAG, "onProviderDisabled: "+ s);
        }
    };

    private LocationListener mNetworkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            long duration = System.currentTimeMillis() - mStartTime;
            PALog.i(TAG, "onLocationChanged: use network, duration = %d ms, acc = %f", duration, location.getAccuracy());
            PALog.d(TAG, "onLocationChanged: " + location);
            if (mLastLocationTimer != null) {
                mLastLocationTimer.cancel();
            }
            Location gcjLocation = GeoPointTransferUtils.wgsToGcj(location);
            // Type code 2 marks a fix from the platform network provider.
            CommutePrefs2.setLastLocation(Application.getAppContext(), 2, gcjLocation.getLatitude(), gcjLocation.getLongitude());
            mLastLocation = gcjLocation;
            onGetCurrentLocation(gcjLocation);
            removeListeners();
            LocationUtils.recordLocationSuccess(LocationManager.NETWORK_PROVIDER, "normal", duration);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            PALog.i(TAG, "onStatusChanged: "+ s + "," + i + "," + bundle);
        }

        @Override
        public void onProviderEnabled(String s) {
            PALog.i(TAG, "onProviderEnabled: "+ s);
        }

        @Override
        public void onProviderDisabled(String s) {
            PALog.i(TAG, "onProviderDisabled: "+ s);
        }
    };

    /**
     * Listener for the location SDK, which is started alongside the platform providers.
     */
    private XiaomiLocationListener mSdkLocationListener =  new XiaomiLocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mLastLocationTimer != null) {
                mLastLocationTimer.cancel();
            }
            long duration = System.currentTimeMillis() - mStartTime;
            PALog.i(TAG, "onLocationChanged: use sdk network, duration = %d ms, acc = %f", duration, location.getAccuracy());
            // SDK locations are used as they are, without coordinate conversion
            mLastLocation = location;
            // Type code 3 marks an SDK fix.
            CommutePrefs2.setLastLocation(Application.getAppContext(), 3, location.getLatitude(), location.getLongitude());
            onGetCurrentLocation(location);
            removeListeners();
            LocationUtils.recordLocationSuccess("sdk_network", "normal", duration);
        }

        @Override
        public void onStatusChange(boolean status) {
            PALog.i(TAG, "sdk onStatusChanged: "+ status);
        }
    };

    /**
     * Stops both platform listeners and the SDK request. It is called after the first fix and on
     * timeout.
     */
    private void removeListeners() {
        if (mLocationManager != null) {
            if (mGpsLocationListener != null)
                mLocationManager.removeUpdates(mGpsLocationListener);
            if (mNetworkLocationListener != null)
                mLocationManager.removeUpdates(mNetworkLocationListener);
        }
        XiaomiLocationManager.getInstance().removeRequest();
    }

    @SuppressLint("MissingPermission")
    public  void getCurrentLocation(@NonNull Context context, LocationCallback callback) {
        // A null callback is dropped before it can open a round, so it never blocks other callers.
        if (callback == null) {
            PALog.i(TAG, "getCurrentLocation: call back is null");
            return;
        }
        // Only the caller that finds mCallbacks null goes on; later callers just join the list and
        // share its result.
        synchronized (this) {
            if (mCallbacks != null) {
                mCallbacks.add(callback);
                return;
            }
            mCallbacks = new ArrayList<>();
            mCallbacks.add(callback);
        }
        // On Android Q and later the work goes to LocationService as a foreground service. The
        // queued callbacks are answered only when onGetCurrentLocation is next called. If starting
        // the service throws, they get null at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PALog.i(TAG, "getCurrentLocation: start service");
            Intent intent = new Intent(context, LocationService.class);
            try {
                context.startForegroundService(intent);
            } catch (Exception e) {
                PALog.e(TAG, "getCurrentLocation "+e.getMessage());
                onGetCurrentLocation(null);
                return;
            }
            return;
        }
        if (!RuntimePermissionsUtil.hasPermissions(context, RuntimePermissionsUtil.PERMISSION_LOCATION)) {
            PALog.w(TAG, "getCurrentLocation: no location permission");
            onGetCurrentLocation(null);
            LocationUtils.recordLocationFailed("no_permission");
            return;
        }
        // A cached fix no more than 5000 ms old is reused without touching any provider. For
        // example, a fix taken 3 s ago is delivered directly, while one taken 6 s ago leads to a
        // fresh request.
        if (!isLocationExpired()) {
            PALog.i(TAG, "getCurrentLocation: location is not expired, use last location");
            PALog.d(TAG, "getCurrentLocation: "+mLastLocation);
            onGetCurrentLocation(mLastLocation);
            return;
        }
        // The LocationManager is looked up once and kept for later rounds.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (mLocationManager == null) {
                PALog.w(TAG, "getCurrentLocation: no location manager");
                onGetCurrentLocation(null);
                LocationUtils.recordLocationFailed("no_manager");
                return;
            }
        }
        mGpsEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        mNetworkEnable = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both platform providers off, the round fails with null, and the SDK listener is not
        // tried either.
        if (!mGpsEnable && !mNetworkEnable) {
            PALog.w(TAG, "getCurrentLocation: no location provider");
            onGetCurrentLocation(null);
            LocationUtils.recordLocationFailed("no_provider");
            return;
        }
        // Having no network connection also fails the round, even when GPS is enabled.
        if (!NetworkUtils.isNetWorkConnected(context)) {
            PALog.w(TAG, "getCurrentLocation: no network");
            GeoLocationManager2.getInstance().onGetCurrentLocation(null);
            LocationUtils.recordLocationFailed("no_network");
            return;
        }
        mStartTime = System.currentTimeMillis();
        PALog.i(TAG, "getCurrentLocation: start sdk network...");
        // The SDK request always starts here. GPS and network start only if their providers were
        // enabled, and those two report on the main looper.
        XiaomiLocationManager.getInstance().requestSingleUpdates(mSdkLocationListener);
        if (mGpsEnable) {
            PALog.i(TAG, "getCurrentLocation: start gps...");
            mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mGpsLocationListener, Looper.getMainLooper());
        }
        if (mNetworkEnable) {
            PALog.i(TAG, "getCurrentLocation: start network...");
            mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mNetworkLocationListener, Looper.getMainLooper());
        }
        // A new Timer thread runs GetLocationTask after 10000 ms unless a listener cancels it
        // first.
        mLastLocationTimer = new Timer("GetLastLocation");
        mLastLocationTimer.schedule(new GetLocationTask(), REQUEST_LOCATION_TIME_OUT_MILLIS);
    }

    // Falls back to the stored location when no provider answered in time
    class GetLocationTask extends TimerTask {
        @Override
        @SuppressLint("MissingPermission")
        public void run() {
            removeListeners();
            mLastLocationTimer.cancel();
            useLastLocation();
        }
    }

    /**
     * True when there is no cached fix, or when its timestamp differs from now by more than 5000
     * ms. Because of Math.abs, a timestamp more than 5000 ms in the future also counts as expired.
     */
    public boolean isLocationExpired() {
        return mLastLocation == null || Math.abs(System.currentTimeMillis() - mLastLocation.getTime()) > Constants.CURRENT_LOCATION_EXPIRATION_TIME;
    }

    public void setLastLocation(Location location) {
        mLastLocation = location;
    }

    public Location getLastLocation() {
        return mLastLocation;
    }

    /**
     * Returns a Location with the network provider name and no coordinates set.
     */
    public static Location createEmptyLocation() {
        return new Location(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * This is the timeout fallback. It reads the point the listeners stored, passing CommutePrefs2
     * a 24-hour argument (24*60*60*1000 = 86400000 ms), and answers null when no point comes back.
     */
    public void useLastLocation() {
        if (!RuntimePermissionsUtil.hasPermissions(Application.getAppContext(), RuntimePermissionsUtil.PERMISSION_LOCATION)) {
            PALog.w(TAG, "getLastLocation: no location permission");
            onGetCurrentLocation(null);
            LocationUtils.recordLocationFailed("no_permission_last");
            return;
        }
        Pair<Double, Double> point =CommutePrefs2.getLastExpirationLocation(Application.getAppContext(), 24*60*60*1000);
        int type = CommutePrefs2.getLastLocationType(Application.getAppContext());
        long time = CommutePrefs2.getLastLocationTime(Application.getAppContext());
        if (point == null) {
            PALog.i(TAG, "getLastLocation: no location");
            LocationUtils.recordLocationFailed("timeout");
            GeoLocationManager2.getInstance().onGetCurrentLocation(null);
            return;
        }
        // Duration is measured from the start of the request, so a timeout fallback reports about
        // 10000 ms.
        long duration = System.currentTimeMillis() - mStartTime;
        // The rebuilt Location carries only latitude, longitude and a provider name. Type 1
        // switches the provider to GPS, and other types keep network.
        Location lastLocation = new Location(LocationManager.NETWORK_PROVIDER);
        lastLocation.setLatitude(point.first);
        lastLocation.setLongitude(point.second);
        if (type == 1) {
            lastLocation.setProvider(LocationManager.GPS_PROVIDER);
            PALog.i(TAG, "getLastLocation:  use gps, time = " + time);
            LocationUtils.recordLocationSuccess(LocationManager.GPS_PROVIDER, "timeout", duration);
        } else if (type == 2) {
            PALog.i(TAG, "getLastLocation:  use network, time =  " + time);
            LocationUtils.recordLocationSuccess(LocationManager.NETWORK_PROVIDER, "timeout", duration);
        } else if (type == 3) {
            PALog.i(TAG, "getLastLocation:  use network sdl, time =  " + time);
            GeoLocationManager2.getInstance().onGetCurrentLocation(lastLocation);
            LocationUtils.recordLocationSuccess("sdk_network", "timeout", duration);
        }
        GeoLocationManager2.getInstance().onGetCurrentLocation(lastLocation);
    }

    /**
     * Delivers the result to each queued callback on the main thread. The posted runnable swaps
     * mCallbacks to null under the lock, so a round's callbacks run once even if delivery is
     * posted twice. After that, a new getCurrentLocation call can start the next round.
     */
    void onGetCurrentLocation(Location location) {
        if (mCallbacks == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<LocationCallback> callbacks;
                synchronized (GeoLocationManager2.this) {
                    callbacks = mCallbacks;
                    mCallbacks = null;
                }
                if (callbacks == null) {
                    return;
                }
                for (int i = 0; i < callbacks.size(); ++i) {
                    LocationCallback callback = callbacks.get(i);
                    if (callback != null) {
                        // Each callback gets its own copy of the Location, so one caller changing
                        // it does not affect the others or mLastLocation.
                        callback.onGetCurrentLocation(location == null ? null : new Location(location));
                    }
                }
            }
        });
    }
}
