/*
 * Implements Glide's ConnectivityMonitor by listening for CONNECTIVITY_CHANGE broadcasts between
 * onStart and onStop. Registering first samples the current state, then the receiver forwards each
 * broadcast's NetworkInfo to a main-looper Handler. That handler updates isConnected and tells the
 * listener only when the value flips, so the state is read and written on the main thread.
 * onDestroy does nothing, because onStop already unregisters.
 */
package com.miui.personalassistant.utils.glide;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.miui.personalassistant.utils.PALog;

import z1.j_2;

class DefaultConnectivityMonitor implements ConnectivityMonitor {
    private static final String TAG = "DefaultConnectivityMonitor";
    private final Context context;
    final ConnectivityListener listener;
    /**
     * Last known state, seeded in register and afterwards changed only by the handler.
     */
    boolean isConnected;
    /**
     * Guards register and unregister so that repeated onStart or onStop calls neither register
     * twice nor unregister a receiver that is not registered.
     */
    private boolean isRegistered;
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        public void onReceive(@NonNull Context context, Intent intent) {
            // A broadcast that arrives while no handler is set is dropped.
            if(handler == null) return;
            // If the extra is missing, message.obj stays null, fails the instanceof check below,
            // and the broadcast leaves the state unchanged.
            NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
            Message message = handler.obtainMessage();
            message.obj =networkInfo;
            handler.sendMessage(message);

        }
    };


    private Handler handler;


    public DefaultConnectivityMonitor(@NonNull Context context, @NonNull ConnectivityListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;

        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.obj instanceof NetworkInfo) {
                    NetworkInfo networkInfo = (NetworkInfo) msg.obj;
                    // Example: with isConnected false, a broadcast whose NetworkInfo is connected
                    // sets it to true and notifies the listener once; further connected broadcasts
                    // change nothing.
                    boolean wasConnected = isConnected;
                    isConnected = networkInfo != null && networkInfo.isConnected();
                    if (wasConnected != isConnected) {
                        PALog.d(TAG, "connectivity changed, isConnected: " + isConnected);
                        listener.a(isConnected);
                    }
                }
            }
        };

    }

    private void register() {
        if (!isRegistered) {
            // Sampling before registering gives the first broadcast a current value to compare
            // against, so a reconnect during a stop is still reported.
            this.isConnected = this.isConnected(this.context);

            // A SecurityException is logged and leaves isRegistered false, so the next onStart
            // tries again.
            try {
                ContextCompat.c(this.context, this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), (String)null, (Handler)null);
                this.isRegistered = true;
            } catch (SecurityException e) {
                PALog.w(TAG, "Failed to register", e);
            }

        }
    }

    private void unregister() {
        if (isRegistered) {
            context.unregisterReceiver(this.connectivityReceiver);
            this.isRegistered = false;
        }
    }

    @SuppressLint({"MissingPermission"})
    public boolean isConnected(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        j_2.c(connectivityManager, "Argument must not be null");

        NetworkInfo networkInfo;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            PALog.w(TAG, "Failed to determine connectivity status when connectivity changed", e);
            // If the query fails, the state is treated as connected.
            return true;
        }
        // No active network counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void onStart() {
        this.register();
    }

    public void onStop() {
        this.unregister();
    }

    public void onDestroy() {
    }
}
