// Stand-in for the network-location SDK's engine (com.xiaomi.location.sdk.NlpWrapper): fixes come from the phone's own network location provider, addresses from its Geocoder.
package com.xiaomi.location.sdk;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.location.nlp.XiaomiLocationListener;

import java.io.IOException;
import java.util.List;

class NlpWrapper {
    private static final String TAG = "NlpWrapper";

    private final Context context;
    private final LocationManager locationManager;
    private LocationListener active;
    private boolean debug;
    private LocationMode mode = new LocationMode();

    NlpWrapper(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Fills addresses from the platform Geocoder; returns the first address line, or null. */
    String getFromLocation(double latitude, double longitude, int maxResults, List<Address> addresses) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, maxResults);
            if (found == null || found.isEmpty()) {
                return null;
            }
            if (addresses != null) {
                addresses.addAll(found);
            }
            return found.get(0).getAddressLine(0);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "getFromLocation failed", e);
            return null;
        }
    }

    synchronized void removeRequest() {
        if (active != null && locationManager != null) {
            locationManager.removeUpdates(active);
        }
        active = null;
    }

    void requestLocationUpdates(long intervalMillis, XiaomiLocationListener listener) {
        request(listener, intervalMillis, false);
    }

    void requestSingleUpdates(XiaomiLocationListener listener) {
        request(listener, 0L, true);
    }

    @SuppressWarnings("MissingPermission")
    private synchronized void request(XiaomiLocationListener listener, long intervalMillis, boolean single) {
        removeRequest();
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            listener.onStatusChange(false);
            return;
        }
        LocationListener platform = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (debug) {
                    Log.d(TAG, "fix " + location + " mode " + mode.getLocationMode());
                }
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusChange(true);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusChange(false);
            }
        };
        try {
            if (single) {
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, platform, Looper.getMainLooper());
            } else {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, intervalMillis, 0f,
                        platform, Looper.getMainLooper());
            }
            active = platform;
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
            listener.onStatusChange(false);
        }
    }

    void setDebug(boolean enable) {
        debug = enable;
    }

    void setLocationMode(LocationMode mode) {
        if (mode != null) {
            this.mode = mode;
        }
    }

    void unInit() {
        removeRequest();
    }
}
