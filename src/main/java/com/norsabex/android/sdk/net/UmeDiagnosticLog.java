/*
 * Writes short coded diagnostics to the Android log under one tag instead of full messages.
 * failure classifies a throwable into exactly one code, checking the most specific cases first.
 * snapshot logs one code per state value: the two completion flags, whether any initialization is
 * in progress, and whether UmeRequest and UmeJni share a class loader.
 */
package com.norsabex.android.sdk.net;

import android.content.ActivityNotFoundException;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public final class UmeDiagnosticLog {

    private UmeDiagnosticLog() {
    }

    /**
     * These flags are package-visible so other classes here can set them, and volatile so a thread
     * calling snapshot sees the latest values.
     */
    static volatile boolean nativeLoadCompleted;
    static volatile boolean requestInitCompleted;

    static final AtomicInteger initializationsInProgress = new AtomicInteger();

    public static void failure(Throwable e) {
        // UnsatisfiedLinkError is tested before its superclass LinkageError so that it gets a
        // detailed code. Its message substrings are matched in order and the first hit wins, so a
        // message containing both not found and dlopen failed logs e14.
        if (e instanceof UnsatisfiedLinkError) {
            Log.i("tmfd-", "e1");
            String message = e.getMessage();
            if (message == null) {
                Log.i("tmfd-", "e10");
                return;
            }
            if (message.contains("No implementation found")) {
                Log.i("tmfd-", "e11");
                return;
            }
            if (message.contains("another classloader")
                    || message.contains("another ClassLoader")) {
                Log.i("tmfd-", "e12");
                return;
            }

            if (message.contains("JNI_ERR")
                    || message.contains("JNI version")) {
                Log.i("tmfd-", "e13");
                return;
            }

            if (message.contains("not found")
                    || message.contains("couldn't find")) {
                Log.i("tmfd-", "e14");
                return;
            }

            if (message.contains("dlopen failed")) {
                Log.i("tmfd-", "e15");
                return;
            }

            Log.i("tmfd-", "e16");
            return;
        }

        if (e instanceof LinkageError) {
            Log.i("tmfd-", "e2");
            return;
        }

        if (e instanceof SecurityException) {
            Log.i("tmfd-", "e3");
            return;
        }

        // ActivityNotFoundException and IllegalArgumentException get their own codes. Any other
        // Exception logs e4, and remaining Throwables, such as other Errors, log e5.
        if (e instanceof Exception) {
            if (e instanceof ActivityNotFoundException) {
                Log.i("tmfd-", "e6");
                return;
            }

            if (e instanceof IllegalArgumentException) {
                Log.i("tmfd-", "e7");
                return;
            }

            Log.i("tmfd-", "e4");
            return;
        }

        Log.i("tmfd-", "e5");
    }

    public static void snapshot() {
        Log.i("tmfd-", nativeLoadCompleted ? "s1" : "s2");
        Log.i("tmfd-", requestInitCompleted ? "s3" : "s4");
        Log.i("tmfd-", initializationsInProgress.get() > 0 ? "s5" : "s6");
        Log.i("tmfd-", UmeRequest.class.getClassLoader()
                == UmeJni.class.getClassLoader() ? "s7" : "s8");
    }
}
