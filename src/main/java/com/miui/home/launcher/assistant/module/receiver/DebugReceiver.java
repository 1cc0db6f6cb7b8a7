/*
 * Debug-only receiver that kills the current process when a broadcast names a host environment
 * different from the current one. register and unregister do nothing unless DebugConfig.HOST_DEBUG
 * is set. register keeps the instance in a static field, which unregister uses and then clears.
 */
package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.text.TextUtils;

import com.miui.personalassistant.config.DebugConfig;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager;
import com.miui.personalassistant.util.ThreadDispatcher;

/**
 * TIPS: only used in debug mode
 */

public class DebugReceiver extends BroadcastReceiver {

    private static final String TAG = "DebugReceiver";
    private static DebugReceiver sInstance;

    public static void register(Context context) {
        if (!DebugConfig.HOST_DEBUG) {
            return;
        }
        sInstance = new DebugReceiver();
        IntentFilter intentFilter = new IntentFilter("com.miui.personalassistant.DEBUG");
        context.registerReceiver(sInstance, intentFilter);
    }

    public static void unregister(Context context) {
        if (!DebugConfig.HOST_DEBUG) {
            return;
        }
        if (sInstance != null) {
            try {
                context.unregisterReceiver(sInstance);
            } catch (Exception e) {
                PALog.e(TAG, "unregister: " + e.getMessage());
            }
            // Cleared even after a failed unregister, so the next unregister call is a no-op.
            sInstance = null;
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String env = intent.getStringExtra("debug_host_env_changed");
        // A missing or empty extra ends handling before any background work is queued.
        if (TextUtils.isEmpty(env)) {
            return;
        }
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The lookup and comparison run on a background thread. A matching environment
                // leaves the process running, and any other value kills it.
                if (env.equals(HostManager.getHostEnv(context))) {
                    return;
                }
                Process.killProcess(Process.myPid());
            }
        });
    }

}
