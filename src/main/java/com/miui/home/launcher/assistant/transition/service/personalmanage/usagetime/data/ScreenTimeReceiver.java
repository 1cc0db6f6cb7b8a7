package com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.miui.personalassistant.config.PALog;

/**
 * Tells the screen-time card when the settings app that holds screen time is added, removed,
 * turned on or off, so the card switches between screen time and memory.
 */
public class ScreenTimeReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenTimeReceiver";

    public interface OnServiceStatusChangedListener {
        void onStatusChanged(boolean settingOn);
    }

    private OnServiceStatusChangedListener mListener;
    private boolean mRegistered;

    public void setListener(OnServiceStatusChangedListener listener) {
        mListener = listener;
    }

    public synchronized void register(Context context) {
        if (mRegistered || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
        mRegistered = true;
    }

    public synchronized void unRegister(Context context) {
        if (!mRegistered || context == null) {
            return;
        }
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            PALog.w(TAG, "unRegister: " + e);
        }
        mRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null || !ScreenTime.SETTINGS_PACKAGE.equals(data.getSchemeSpecificPart())) {
            return;
        }
        OnServiceStatusChangedListener listener = mListener;
        if (listener != null) {
            listener.onStatusChanged(ScreenTime.screenTimeSettingOn(context));
        }
    }
}
