package com.miui.maml.data;

import android.util.Log;

/**
 * Stand-in for the MAML engine's AON (always-on face/hand detection) binder. The engine it extends
 * (VariableBinder, ScreenElementRoot) and the device's AON service are not in the tree, so the tree's
 * own src copy stays left out; app.memory.DispatchRunnable (kind 1) posts its bind step, which here only
 * logs: no detection service can be bound.
 */
public class AONBinder {
    public static void a(AONBinder binder) {
        Log.i("AONBinder", "bind requested; no AON service on this device");
    }
}
