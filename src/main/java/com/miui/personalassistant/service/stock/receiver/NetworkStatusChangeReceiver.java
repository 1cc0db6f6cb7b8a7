package com.miui.personalassistant.service.stock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.b0_2;

import connectivity.NetworkStateSupplier;

import com.miui.personalassistant.utils.BackgroundLoader;

/**
 * Reads network state on a background loader and hands the result to b0_2 with this receiver, so
 * onReceive returns quickly.
 */
public class NetworkStatusChangeReceiver extends BroadcastReceiver {
    public static final int STATE;
    /**
     * Receives the active flag and is fixed at construction.
     */
    public final OnStatusChangeListener listener;

    public interface OnStatusChangeListener {
        void onStatusChanged(boolean active);
    }

    static {
        STATE = 0;
    }

    public NetworkStatusChangeReceiver(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BackgroundLoader.load(new NetworkStateSupplier(context)).whenDone(new b0_2(this, 1), null);
    }
}
