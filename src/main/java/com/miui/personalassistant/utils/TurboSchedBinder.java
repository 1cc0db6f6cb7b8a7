/*
 * Binds the process and its render thread to a turbo scheduling action for the boost duration,
 * through reflection on miui.turbosched.TurboSchedManager. It is posted by
 * MiSpeedHelper.scheduleTurboBoost and stores the loaded class and instance in MiSpeedHelper's
 * statics, so later runs reuse them.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;

public final class TurboSchedBinder implements Runnable {

    public final View view;
    public final long boostDuration;

    public TurboSchedBinder(View view, long boostDuration) {
        this.view = view;
        this.boostDuration = boostDuration;
    }

    @Override
    public final void run() {
        try {
            int myPid = android.os.Process.myPid();
            int renderThreadId = MiSpeedHelper.getRenderThreadId(this.view);
            Context applicationContext = this.view.getContext().getApplicationContext();
            // Loading is tried only while the class is unknown; if the class loads but the
            // instance is null, the check below marks boosting unsupported for good.
            if (MiSpeedHelper.turboSchedClass == null) {
                MiSpeedHelper.turboSchedClass = ReflectUtils.loadClassByName("miui.turbosched.TurboSchedManager");
                MiSpeedHelper.turboSchedInstance = ReflectUtils.createInstance(
                        MiSpeedHelper.turboSchedClass, new Class[]{Context.class}, applicationContext);
            }
            Class<?> cls = MiSpeedHelper.turboSchedClass;
            if (cls == null || MiSpeedHelper.turboSchedInstance == null) {
                MiSpeedHelper.boostUnsupported = true;
                return;
            }
            // Passes an int array holding the process id and render thread id, followed by the
            // duration as a long.
            ReflectUtils.invokeMethod(cls, MiSpeedHelper.turboSchedInstance,
                    "setTurboSchedAction", Boolean.TYPE,
                    new Class[]{Class.forName("[I"), Long.TYPE},
                    new Object[]{new int[]{myPid, renderThreadId}, this.boostDuration});
            Log.i("MiSpeedBridge", "bindcore " + this.boostDuration);
        } catch (Exception e) {
            Log.i("MiSpeedBridge", "bindcore exception=" + e.toString());
        }
    }
}
