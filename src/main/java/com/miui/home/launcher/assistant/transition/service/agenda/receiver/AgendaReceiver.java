/*
 * Passes the "com.miui.personalassistant.AGENDA_SETTINGS" broadcast on to a single listener
 * callback. register and unRegister share one atomic flag. As a result, repeated calls in the same
 * direction reach the Context only once, and calling unRegister before register does nothing.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.atomic.AtomicBoolean;

public class AgendaReceiver extends BroadcastReceiver {
    /**
     * Set to true only while this receiver is registered. compareAndSet reads and flips the flag
     * in one step, so two threads calling register together still produce a single
     * registerReceiver call.
     */
    private AtomicBoolean mRegistered = new AtomicBoolean(false);
    private ISettingUpdateListener mSettingUpdateListener;

    public void register(Context context) {
        if (mRegistered.compareAndSet(false, true)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.miui.personalassistant.AGENDA_SETTINGS");
            context.registerReceiver(this, intentFilter);
        }
    }

    public void unRegister(Context context) {
        if (mRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.miui.personalassistant.AGENDA_SETTINGS".equals(intent.getAction())) {
            // The listener is copied to a local once, so setting it to null between the check and
            // the call cannot cause a null dereference; with no listener set, the broadcast is
            // ignored.
            ISettingUpdateListener listener = mSettingUpdateListener;
            if (listener != null) {
                listener.onSettingUpdate();
            }
        }
    }

    public void setSettingUpdateListener(ISettingUpdateListener listener) {
        mSettingUpdateListener = listener;
    }

    public interface ISettingUpdateListener {
        void onSettingUpdate();
    }
}
