/*
 * Reports whether a foldable device is folded. It obtains the platform DeviceStateManager by
 * reflection, caches it in deviceStateManager on first use, and maps the integer returned by its
 * getCurrentState method onto a boolean.
 */
package com.miui.personalassistant.utils;

import android.util.Log;

public final class FoldDevice {
    /**
     * Held as Object because the manager class is reached only by reflection; it stays null until
     * initDeviceStateManager succeeds.
     */
    public Object deviceStateManager;

    public final void initDeviceStateManager() {
        try {
            this.deviceStateManager = ReflectUtils.createInstance(Class.forName("android.hardware.devicestate.DeviceStateManager"), null);
        } catch (ClassNotFoundException e) {
            Log.e("Device.FoldDevice", "FoldDevice", e);
        }
    }

    public final boolean isFolded() {
        boolean folded = true;
        try {
            Class<?> cls = Class.forName("android.hardware.devicestate.DeviceStateManager");
            Object manager = this.deviceStateManager;
            if (manager == null) {
                initDeviceStateManager();
                manager = this.deviceStateManager;
            }
            int state = ((Integer) ReflectUtils.invokeMethod(cls, manager, "getCurrentState", Integer.class, null)).intValue();
            StringBuilder sb = new StringBuilder();
            sb.append("foldStatus:");
            sb.append(state);
            String message = sb.toString();
            Log.i("Device.FoldDevice", message);
            // States 0, 1 and 4 count as folded and every other state as unfolded; any exception,
            // including unboxing a null result, leaves folded at its initial true.
            if (state == 0 || state == 1) {
                return true;
            }
            if (state != 4) {
                folded = false;
            }
            return folded;
        } catch (Exception e) {
            Log.e("Device.FoldDevice", "isFolded", e);
        }
        return folded;
    }
}
