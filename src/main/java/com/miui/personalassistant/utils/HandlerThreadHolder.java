/*
 * Holds one process-wide HandlerThread in a static field for shared use.
 */
package com.miui.personalassistant.utils;

import android.os.HandlerThread;

public final class HandlerThreadHolder {

    public static HandlerThread mHandlerThread;

}
