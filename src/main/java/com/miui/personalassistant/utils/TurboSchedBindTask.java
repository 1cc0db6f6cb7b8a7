/*
 * Background task posted by MiSpeedBridge.requestBoost. It asks the platform TurboSchedManager,
 * reached through reflection, to act on this process and its render thread for the given duration.
 * The manager class and instance are created once and kept in MiSpeedBridge statics. If either
 * cannot be obtained, bindFailed is set so no further tasks are posted.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;

public final class TurboSchedBindTask implements Runnable {

    public final View view;

    public TurboSchedBindTask(View view, long durationMs) {
        this.view = view;
        this.durationMs =  durationMs;
    }

    public final long durationMs;

    @Override // java.lang.Runnable
    public final void run() {
        View view = this.view;
        long duration = this.durationMs;
        // Exceptions anywhere below are logged and swallowed. Only a missing class or manager sets
        // bindFailed.
        try {
            int pid = android.os.Process.myPid();
            int renderThreadId = MiSpeedBridge.getRenderThreadId(view);
            Context applicationContext  = view.getContext().getApplicationContext();
            if (MiSpeedBridge.turboSchedClass == null) {
                MiSpeedBridge.turboSchedClass = ReflectUtils.loadClassByName("miui.turbosched.TurboSchedManager");
                MiSpeedBridge.turboSchedManager = ReflectUtils.createInstance(
                        MiSpeedBridge.turboSchedClass, new Class[]{Context.class}, applicationContext );
            }
            if (MiSpeedBridge.turboSchedClass == null || MiSpeedBridge.turboSchedManager == null) {
                MiSpeedBridge.bindFailed = true;
                return;
            }
            // "[I" is the JVM name of int[]. The action receives {pid, renderThreadId} and the
            // duration.
            ReflectUtils.invokeCachedMethod(
                    MiSpeedBridge.turboSchedClass, MiSpeedBridge.turboSchedManager, "setTurboSchedAction", Boolean.TYPE,
                    new Class[]{Class.forName("[I"), Long.TYPE}, new Object[]{new int[]{pid, renderThreadId},
                    duration});
            Log.i("MiSpeedBridge", "bindcore " + duration);
        } catch (Exception e) {
            Log.i("MiSpeedBridge", "bindcore exception=" + e.toString());
        }
    }
}
