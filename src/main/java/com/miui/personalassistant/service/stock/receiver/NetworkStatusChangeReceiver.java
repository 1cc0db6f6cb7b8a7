package com.miui.personalassistant.service.stock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import network.ContextValueSupplier;
import network.NetworkStatusConsumer;

import com.miui.personalassistant.utils.BackgroundLoader;

/**
 * Reads network state on a background loader and hands the result to NetworkStatusConsumer with this receiver, so
 * onReceive returns quickly.
 */
public class NetworkStatusChangeReceiver extends BroadcastReceiver {
    public static final int DEFAULT_VALUE;
    /**
     * Receives the active flag and is fixed at construction.
     */
    public final OnStatusChangeListener listener;

    public interface OnStatusChangeListener {
        void onStatusChanged(boolean active);
    }

    static {
        DEFAULT_VALUE = 0;
    }

    public NetworkStatusChangeReceiver(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BackgroundLoader.load(new ContextValueSupplier(context)).whenDone(new NetworkStatusConsumer(this), null);
    }
}
