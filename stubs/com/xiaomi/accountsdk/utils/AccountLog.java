// Stand-in for the sign-in SDK's AccountLog (com.xiaomi.accountsdk.utils): its log, written to android.util.Log.
package com.xiaomi.accountsdk.utils;

import android.util.Log;

public class AccountLog {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
