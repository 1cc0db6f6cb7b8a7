/*
 * Shows short toasts from a text message or a string resource, skipping a null context and, for
 * text, an empty message; both overloads switch to the application context and post the Toast call
 * through ThreadDispatcher.postToMainThread instead of showing it on the calling thread.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, final String message) {
        if (context == null || context.getApplicationContext() == null
                || TextUtils.isEmpty(message)) {
            return;
        }

        // The runnable captures the application context, not the caller's, so a pending toast
        // keeps no reference to an activity.
        final Context appContext = context.getApplicationContext();
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(Context context,final int resId) {
        if (context == null || context.getApplicationContext() == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext,resId,Toast.LENGTH_SHORT).show();
            }
        });
    }

}
