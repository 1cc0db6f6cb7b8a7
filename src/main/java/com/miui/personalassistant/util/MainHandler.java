/*
 * Handler bound to the main looper, so posted work runs on the main thread.
 */
package com.miui.personalassistant.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    public MainHandler() {
        super(Looper.getMainLooper());
    }
}
