/*
 * Holds one shared HandlerThread in a static field that this class never assigns.
 */
package com.miui.personalassistant.utils;

import android.os.HandlerThread;

public final class WorkerThreads {
    public static HandlerThread handlerThread;
}
