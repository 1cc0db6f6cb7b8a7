/*
 * Shows short toasts. The show overloads post the toast to the main thread with the application
 * context, so they can be called from any thread.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtil {
    private ToastUtil() {
    }

    public static void showToast(Context context, String text) {
        // 0 is Toast.LENGTH_SHORT. This method runs on the caller's thread and does no posting of
        // its own.
        Toast.makeText(context, text, 0).show();
    }

    public static void show(Context context, String text) {
        // A null context, a null application context or empty text drops the toast silently. The
        // queued runnable keeps only the application context, not the caller's context.
        if (context != null && context.getApplicationContext() != null && !TextUtils.isEmpty(text)) {
            Context applicationContext = context.getApplicationContext();
            ThreadDispatcher.postToMainThread(() -> showToast(applicationContext, text));
        }
    }

    public static void show(Context context, @StringRes int resId) {
        // No text check is possible here, so an invalid resId fails only when the posted runnable
        // runs on the main thread.
        if (context != null && context.getApplicationContext() != null) {
            Context applicationContext = context.getApplicationContext();
            ThreadDispatcher.postToMainThread(new Runnable() {

                @Override // java.lang.Runnable
                public final void run() {
                    Toast.makeText(applicationContext, resId, 0).show();
                }
            });
        }
    }
}
