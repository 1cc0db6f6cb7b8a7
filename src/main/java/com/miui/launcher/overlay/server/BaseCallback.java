package com.miui.launcher.overlay.server;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Default callback: consumes every message without acting and answers every call with null.
 */
public class BaseCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // @Overrides this method if you need do work on UI thread
        return true;
    }

    public Bundle call(String method, String arg, Bundle extras) {
        return null;
    }
}
