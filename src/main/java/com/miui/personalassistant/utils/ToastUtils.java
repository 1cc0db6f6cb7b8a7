/*
 * Posts toast work through MainThreadHandler, passing only the application context and the string
 * id or text. Nothing is posted for a null context or a context without an application context.
 * For text, nothing is posted for a null or empty string either.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

public final class ToastUtils {

    public static void showToastRes(@StringRes int id, Context context) {
        if (context != null && context.getApplicationContext() != null) {
            Context applicationContext = context.getApplicationContext();
            // Only the application context is handed on, so the runnable keeps no reference to the
            // context the caller passed.
            MainThreadHandler.post(new ToastRunnable(applicationContext, id));
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null && context.getApplicationContext() != null && !TextUtils.isEmpty(text)) {
            Context applicationContext = context.getApplicationContext();
            MainThreadHandler.post(new ToastConfigRunnable(0, text, applicationContext));
        }
    }

    /** Same as {@link #showToastRes}: callers name it by the string's id. */
    public static void showToastById(@StringRes int id, Context context) {
        showToastRes(id, context);
    }

    /** Same as {@link #showToast}: callers name it by the text. */
    public static void showToastText(Context context, String text) {
        showToast(context, text);
    }
}
