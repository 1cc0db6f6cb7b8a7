// Stand-in for the flight SDK's UmeLog (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.utils;

import android.util.Log;

/** Logs through android.util.Log; debug lines only outside the release ("cloud") environment. */
public class UmeLog {
    private static volatile boolean debug = true;

    public static void init(String releaseEnv, String env) { debug = releaseEnv == null || !releaseEnv.equals(env); }

    public static void d(String tag, String msg) { if (debug) Log.d(tag, String.valueOf(msg)); }

    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
