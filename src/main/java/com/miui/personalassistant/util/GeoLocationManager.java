/*
 * Supplies a device location that is either stored from the last two minutes or fetched fresh, and
 * keeps the newest accepted reading in preferences. getLocation picks a provider: the network
 * provider when Wi-Fi scan results exist, otherwise the best enabled provider for coarse,
 * low-power criteria. It returns the stored reading if one is fresh. Otherwise it posts a
 * registration to a background handler thread and blocks on LOCK until the listener reports an
 * update, or until 10 s (on Wi-Fi) or 15 s pass. The listener stores each better reading and
 * resets the stored area code and city after a move of more than 5 km, or when nothing was stored
 * before. Listeners are registered and removed only on the handler thread, which owns the
 * provider-to-listener map.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.City;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miui.os.Build;

public class GeoLocationManager {

    /**
     * 120,000 ms. A stored reading whose update time differs from now by more than this is
     * ignored.
     */
    private static final long LOCATION_EXPIRED_TIME = 2 * 60 * 1000L;
    /**
     * 1,200,000 ms. In isBetterLocation, a reading newer than the stored one by more than this
     * wins outright, and one older by more than this loses outright.
     */
    private static final long BETTER_LOCATION_EXPIRED_TIME = 20 * 60 * 1000L;
    /**
     * 5,000 m. A move larger than this between the stored and the new reading clears the stored
     * area code and city.
     */
    private static final long MIN_DISTANCE_CITY_CHANGED_IN_METERS = 5 * 1000L;
    /**
     * Passed to requestLocationUpdates as the minimum interval between updates (5 s); the next
     * constant is the minimum distance (10 m).
     */
    private static final long LOCATION_UPDATE_MIN_TIME = 5 * 1000L;
    private static final long LOCATION_UPDATE_MIN_DISTANCE = 10;
    private static final String TAG = "GeoLocationManager";
    private static GeoLocationManager sInstance;
    /**
     * Guards the wait in getLocation, and the listener's read-compare-store of the saved reading
     * followed by its notifyAll.
     */
    private static final Object LOCK = new Object();
    private Context mContext;
    private LocationManager mLocationManager;
    /**
     * Provider name to registered listener. It is touched only from handleMessage, so only the
     * handler thread reads or writes it.
     */
    private Map<String, InternalLocationListener> mLocationListenerMap;
    private Handler mHandler;
    private static final int REMOVE_LOCATION_UPDATE = 1;
    private static final int REQUEST_LOCATION_UPDATE = 0;
    /**
     * Wait budgets in milliseconds for a fresh reading, chosen by whether Wi-Fi is connected.
     */
    private static final int REQUEST_LOCATION_TIME_OUT_ON_WIFI = 10 * 1000;
    private static final int REQUEST_LOCATION_TIME_OUT_ON_GPRS = 15 * 1000;
    /**
     * Set by the listener under LOCK. It is reset before each wait so that a value left true by an
     * earlier update doesn't end the wait at once.
     */
    private volatile boolean mLocationChanged;

    /**
     * The only instance comes from getInstance, so a single handler thread serves every request.
     */
    private GeoLocationManager(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mLocationListenerMap = new HashMap<String, InternalLocationListener>();
        initHandler();
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public synchronized static GeoLocationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GeoLocationManager.class) {
                if (sInstance == null) {
                    sInstance = new GeoLocationManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The instance monitor is held across the whole wait, because LOCK.wait releases LOCK but not
     * this monitor. Concurrent callers therefore run one after another. Returns null when there is
     * no network connection.
     */
    public synchronized Location getLocation() throws InterruptedException {
        Location location = null;
        if (Network.isNetWorkConnected(mContext)) {
            String provider = getBestProvider();
            location = getLocation(provider);
        }
        return location;
    }

    private void initHandler() {
        // Location updates registered from this thread's looper are delivered here, so
        // onLocationChanged runs on this thread and not on the thread blocked in getLocation,
        // which lets the wait be released.
        HandlerThread handlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();

        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Both message kinds carry the provider name in obj, and messages run one at a
                // time in the order posted.
                String provider = (String) msg.obj;
                switch (msg.what) {
                    case REQUEST_LOCATION_UPDATE:
                        requestLocationUpdateListener(provider);
                        break;

                    case REMOVE_LOCATION_UPDATE:
                        removeLocationUpdateListener(provider);
                        break;
                }
            }
        };
    }

    /**
     * Returns the stored reading when it is fresh. A fresh one is requested only with a network
     * connection and Util.isGpsOpen true; otherwise the result is null.
     */
    private Location getLocation(String provider) throws InterruptedException {
        Location location = getLastKnownLocation();
        if (location == null && Network.isNetWorkConnected(mContext) && Util.isGpsOpen(mContext)) {
            PALog.d(TAG, "getNewLocation with provider " + provider);
            startLocation(provider);
            synchronized (LOCK) {
                // For example, on mobile data the budget is 15,000 ms.
                long timeOut = Network.isWifiConnected(mContext) ? REQUEST_LOCATION_TIME_OUT_ON_WIFI : REQUEST_LOCATION_TIME_OUT_ON_GPRS;
                mLocationChanged = false;
                try {
                    /* LOCK WAITING */
                    long deadline = System.currentTimeMillis() + timeOut;
                    long remaining = timeOut;
                    // The loop re-checks the flag and recomputes the time left after each wakeup,
                    // so only an update or the deadline ends it. For example, woken after 4,000 ms
                    // of a 15,000 ms budget with no update, it waits again for about 11,000 ms.
                    while (!mLocationChanged && remaining > 0) {
                        LOCK.wait(remaining);
                        remaining = deadline - System.currentTimeMillis();
                    }
                } catch (InterruptedException e) {
                    PALog.e(TAG, "InterruptedException", e);
                    // The listener's removal is posted before the interrupt is rethrown, so
                    // updates stop even though this call fails.
                    stopLocation(provider);
                    throw e;
                }
            }
            // Re-reads whatever the listener stored. This is null when nothing was stored in the
            // last two minutes, as after a timeout with no update.
            location = getLastKnownLocation();
            // Removal is posted whether an update arrived or the wait timed out.
            stopLocation(provider);
        }
        return location;
    }

    /**
     * Runs on the handler thread. A disabled provider gets no listener, and the map check keeps a
     * provider to a single listener.
     */
    private void requestLocationUpdateListener(String provider) {
        if (!mLocationManager.isProviderEnabled(provider)) {
            PALog.d(TAG, "The " + provider + " is not enalbed, positioning fail");
            return;
        }

        if (!mLocationListenerMap.containsKey(provider)) {
            InternalLocationListener listener = new InternalLocationListener();
            mLocationListenerMap.put(provider, listener);
            mLocationManager.requestLocationUpdates(provider, LOCATION_UPDATE_MIN_TIME,
                    LOCATION_UPDATE_MIN_DISTANCE, listener);
        }
    }

    /**
     * Does nothing when no listener was registered, for example when the request was skipped for a
     * disabled provider.
     */
    private void removeLocationUpdateListener(String provider) {
        if (mLocationListenerMap.containsKey(provider)) {
            mLocationManager.removeUpdates(mLocationListenerMap.get(provider));
            mLocationListenerMap.remove(provider);
        }
    }

    /**
     * The request is posted only with a network connection. stopLocation posts unconditionally,
     * which is harmless because removal without a listener does nothing.
     */
    private void startLocation(String provider) {
        if (Network.isNetWorkConnected(mContext)) {
            Message msg = mHandler.obtainMessage();
            msg.what = REQUEST_LOCATION_UPDATE;
            msg.obj = provider;
            mHandler.sendMessage(msg);
        }
    }


    private void stopLocation(String provider) {
        Message msg = mHandler.obtainMessage();
        msg.what = REMOVE_LOCATION_UPDATE;
        msg.obj = provider;
        mHandler.sendMessage(msg);
    }

    /**
     * True only when Wi-Fi is enabled and the last scan returned at least one result; null results
     * count as none.
     */
    private boolean hasAvailableWifi() {
        boolean available = false;
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (!wifi.isWifiEnabled()) {
            PALog.d(TAG, "Wifi is not enabled");
        } else {
            List<ScanResult> list = wifi.getScanResults();
            available = list != null && list.size() > 0;
            if (!available) {
                PALog.d(TAG, "No available wifi");
            }
        }
        return available;
    }

    private String getBestProvider() {
        String provider;
        if (hasAvailableWifi()) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // The true argument limits the choice to providers that are currently enabled.
            provider = mLocationManager.getBestProvider(criteria, true);
        }
        return provider;
    }

    /**
     * The age check uses the update time written by setCurrentLocation, not a time held in the
     * reading itself.
     */
    private Location getLastKnownLocation() {
        PALog.d(TAG, "getLastLocation");
        return isLocationExpired() ? null : getLastPreferedLocation();
    }

    /**
     * Rebuilds a Location from preferences: coordinates come from encrypted strings, accuracy
     * defaults to Float.MAX_VALUE, and the provider string is read too. Returns null when either
     * coordinate is empty.
     */
    private Location getLastPreferedLocation() {
        String latitude = PrefUtil.getDecryptString(mContext, "pref_last_latitude", "", "key_encrypt_assi");
        float accuracy = Preference.getFloat(mContext, "last_location_accuracy", Float.MAX_VALUE);
        String longitude = PrefUtil.getDecryptString(mContext, "pref_last_longitude", "", "key_encrypt_assi");
        String provider = Preference.getString(mContext, "last_locaton_provider", "");
        Location location = null;
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            try {
                location = new Location(provider);
                location.setAccuracy(accuracy);
                // Coordinates are parsed with Float.valueOf before being set, so they carry float
                // precision.
                location.setLatitude(Float.valueOf(latitude));
                location.setLongitude(Float.valueOf(longitude));
            } catch (Exception e) {
                PALog.e(TAG, "Exception " + e.getMessage());
            }
        }
        return location;
    }

    /**
     * A null location writes empty coordinates and accuracy 0. The update time written here is
     * what isLocationExpired measures against.
     */
    private void setCurrentLocation(Location location) {
        PALog.d(TAG, "setCurrentLocation");
        String latitude = "";
        String longitude = "";
        float accuracy = 0F;
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            accuracy = location.getAccuracy();
        }
        Preference.setFloat(mContext, "last_location_accuracy", accuracy);
        PrefUtil.setEncryptString(mContext, "pref_last_latitude", latitude, "key_encrypt_assi");
        PrefUtil.setEncryptString(mContext, "pref_last_longitude", longitude, "key_encrypt_assi");
        // Stores the package name chosen by LocationProvider under the provider key.
        Preference.setString(mContext, "last_locaton_provider", LocationProvider.getPackageName(mContext));
        Preference.setLong(mContext, "pref_last_location_update_time", System.currentTimeMillis());
    }

    private void setCurrentAreaCode(String id) {
        PALog.d(TAG, "setCurrentAreaCode");
        // A null id is stored as an empty string.
        Preference.setString(mContext, "pref_last_area_code", id == null?"":id);
    }

    private long getLastLocationUpdateTime() {
        PALog.d(TAG, "getLastLocationUpdateTime");
        return Preference.getLong(mContext, "pref_last_location_update_time", 0);
    }

    private boolean isLocationExpired() {
        // The absolute difference counts a stored time in the future, for example after the clock
        // moved back, by its distance from now. Stored 100,000 ms ago is fresh; 130,000 ms ago is
        // expired.
        return (Math.abs(System.currentTimeMillis() - getLastLocationUpdateTime()) > LOCATION_EXPIRED_TIME);
    }

    /**
     * Stores the city's loc id, or an empty string for null, and stamps the time of the change.
     */
    private void setCurrentCity(City city) {
        PALog.d(TAG, "setCurrentCity");
        String locId = "";
        if (city != null) {
            city.getName();
            locId = city.getLocId();
        }
        Preference.setString(mContext, "pref_last_loc_id", locId);
        Preference.setLong(mContext, "pref_last_loc_update_time", System.currentTimeMillis());
    }

    /**
     * Determines whether one Location reading is better than the current Location fix.
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new
     *                            one
     */
    private static boolean isBetterLocation(Location location, Location currentBestLocation) {
        // With no stored reading, any new one is accepted.
        if (currentBestLocation == null) {
            return true;
        }

        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > BETTER_LOCATION_EXPIRED_TIME;
        boolean isSignificantlyOlder = timeDelta < -BETTER_LOCATION_EXPIRED_TIME;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // The difference is truncated to int. For example, 30.7 m against 30.2 m gives 0, so the
        // new reading counts as neither more nor less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = TextUtils.equals(location.getProvider(), currentBestLocation.getProvider());

        // Example: a reading 5 minutes newer from the same provider that is 150 m less accurate is
        // accepted by the last clause. At 250 m less accurate it is rejected, since 250 exceeds
        // 200.
        return isMoreAccurate ||
                (isNewer && !isLessAccurate) ||
                (isNewer && !isSignificantlyLessAccurate && isFromSameProvider);

    }

    /**
     * Chooses a package name to record as the location provider, by checking which known network
     * location packages the device has.
     */
    private static class LocationProvider {

        private static final String TAG = "LocationProvider";
        public static final String SERVICE_ACTION = "com.android.location.service.NetworkLocationProvider";
        private static final String BAIDU_NETWORK_PROVIDER_PN = "com.baidu.map.location";
        private static final String GAODE_NETWORK_PROVIDER_PN = "com.amap.android.location";
        private static final String GOOGLE_NETWORK_PROVIDER_PN = "com.google.android.location";
        private static final String MIUI_NETWORK_PROVIDER_PN = "com.xiaomi.metoknlp";

        /**
         * When Build.IS_INTERNATIONAL_BUILD is false, tries in order: the system's configured
         * network-location package, then two packages offering the network location service
         * action. On international builds, or when none match, it returns the final fallback
         * package.
         */
        public static String getPackageName(Context context) {
            if (!Build.IS_INTERNATIONAL_BUILD) {
                if (isMiuiNetworkProviderExist(context)) {
                    PALog.d(TAG, "MIUI metoknlp exist");
                    return MIUI_NETWORK_PROVIDER_PN;
                } else if (packageExists(context, BAIDU_NETWORK_PROVIDER_PN)) {
                    PALog.d(TAG, "baidu exits");
                    return BAIDU_NETWORK_PROVIDER_PN;
                } else if (packageExists(context, GAODE_NETWORK_PROVIDER_PN)) {
                    PALog.d(TAG, "gaode exits");
                    return GAODE_NETWORK_PROVIDER_PN;
                }
            }
            PALog.d(TAG, "use google");
            return GOOGLE_NETWORK_PROVIDER_PN;
        }

        private static boolean isMiuiNetworkProviderExist(Context context) {
            // Looks up the framework string resource by name at runtime and reads its value
            // through the given context.
            int id = Resources.getSystem().getIdentifier("config_networkLocationProviderPackageName", "string", "android");
            String defaultPackageName = context.getString(id);
            return MIUI_NETWORK_PROVIDER_PN.equals(defaultPackageName);
        }

        /**
         * True when any service that answers SERVICE_ACTION belongs to the given package.
         */
        private static boolean packageExists(Context context, String packageName) {
            boolean exist = false;
            PackageManager pm = context.getPackageManager();
            final Intent intent = new Intent(SERVICE_ACTION);
            List<ResolveInfo> info = pm.queryIntentServices(intent,
                    PackageManager.GET_META_DATA);
            if (info != null && info.size() != 0) {
                for (ResolveInfo resolveInfo : info) {
                    if (TextUtils.equals(resolveInfo.serviceInfo.packageName, packageName)) {
                        exist = true;
                        break;
                    }
                }
            }
            return exist;
        }
    }

    /**
     * Runs on the handler thread. It takes LOCK so that storing a reading and waking the waiter
     * happen together with respect to getLocation.
     */
    private class InternalLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                synchronized (LOCK) {
                    // The comparison is against the reading saved in preferences, not one held in
                    // memory.
                    Location currentBestLocation = getLastPreferedLocation();
                    if (isBetterLocation(location, currentBestLocation)) {
                        setCurrentLocation(location);
                        if (currentBestLocation != null) {
                            // distanceBetween writes the distance in metres into results[0]. For
                            // example, 6,000 m clears the area code and city, while 3,000 m keeps
                            // them.
                            float[] results = new float[1];
                            Location.distanceBetween(
                                    currentBestLocation.getLatitude(), currentBestLocation.getLongitude(),
                                    location.getLatitude(), location.getLongitude(),
                                    results);
                            PALog.d(TAG, "Current distance is " + results[0]);
                            if (results[0] > MIN_DISTANCE_CITY_CHANGED_IN_METERS) {
                                setCurrentAreaCode(null);
                                setCurrentCity(null);
                            }
                        } else {
                            setCurrentAreaCode(null);
                            setCurrentCity(null);
                        }
                    }
                    // Set and notified even when the new reading is not better, so a waiting
                    // getLocation wakes on any non-null update. A null location wakes nobody.
                    mLocationChanged = true;
                    LOCK.notifyAll();
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // ignore
        }

        @Override
        public void onProviderEnabled(String provider) {
            // ignore
        }

        @Override
        public void onProviderDisabled(String provider) {
            // ignore
        }
    }
}
