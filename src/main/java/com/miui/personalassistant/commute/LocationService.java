package com.miui.personalassistant.commute;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.RuntimePermissionsUtil;

/**
 * From API 29 a location request of the commute card (GeoLocationManager2.getCurrentLocation)
 * runs here, in a foreground service. The service takes one fix from GPS or the network provider,
 * whichever answers first, turns it into GCJ-02, stores it as the last location and answers the
 * waiting callbacks; after REQUEST_LOCATION_TIME_OUT_MILLIS it falls back to the stored point
 * (GeoLocationManager2.useLastLocation). Then it stops.
 */
public class LocationService extends Service {
    private static final String TAG = "LocationService";
    private static final String CHANNEL_ID = "commute_location";
    private static final int NOTIFICATION_ID = 0x10C;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mLocationManager;
    private long mStartTime;
    private boolean mDone;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeout = () -> {
        if (finish()) {
            GeoLocationManager2.getInstance().useLastLocation();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        mDone = false;
        GeoLocationManager2 manager = GeoLocationManager2.getInstance();
        if (!RuntimePermissionsUtil.hasPermissions(this, RuntimePermissionsUtil.PERMISSION_LOCATION)) {
            PALog.w(TAG, "no location permission");
            LocationUtils.recordLocationFailed("no_permission");
            answer(null);
            return START_NOT_STICKY;
        }
        if (!manager.isLocationExpired()) {
            answer(manager.getLastLocation());
            return START_NOT_STICKY;
        }
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (mLocationManager == null) {
            LocationUtils.recordLocationFailed("no_manager");
            answer(null);
            return START_NOT_STICKY;
        }
        boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps && !network) {
            LocationUtils.recordLocationFailed("no_provider");
            answer(null);
            return START_NOT_STICKY;
        }
        mStartTime = System.currentTimeMillis();
        if (gps) {
            mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mListener, Looper.getMainLooper());
        }
        if (network) {
            mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mListener, Looper.getMainLooper());
        }
        mHandler.postDelayed(mTimeout, GeoLocationManager2.REQUEST_LOCATION_TIME_OUT_MILLIS);
        return START_NOT_STICKY;
    }

    private void onFix(Location location) {
        if (!finish()) {
            return;
        }
        long duration = System.currentTimeMillis() - mStartTime;
        String provider = location.getProvider();
        Location gcjLocation = GeoPointTransferUtils.wgsToGcj(location);
        // Type 1 marks a GPS fix, 2 a network fix, as GeoLocationManager2 stores them.
        int type = LocationManager.GPS_PROVIDER.equals(provider) ? 1 : 2;
        CommutePrefs2.setLastLocation(getApplicationContext(), type, gcjLocation.getLatitude(), gcjLocation.getLongitude());
        GeoLocationManager2.getInstance().setLastLocation(gcjLocation);
        LocationUtils.recordLocationSuccess(provider, "normal", duration);
        GeoLocationManager2.getInstance().onGetCurrentLocation(gcjLocation);
    }

    /** Ends the request once: removes the listeners and the timeout, and stops the service. */
    private boolean finish() {
        if (mDone) {
            return false;
        }
        mDone = true;
        mHandler.removeCallbacks(mTimeout);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
        }
        stopForeground(true);
        stopSelf();
        return true;
    }

    private void answer(Location location) {
        finish();
        GeoLocationManager2.getInstance().onGetCurrentLocation(location);
    }

    private Notification buildNotification() {
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        }
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getString(R.string.app_name))
                .build();
    }
}
