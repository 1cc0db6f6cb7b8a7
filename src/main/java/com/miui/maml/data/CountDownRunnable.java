/*
 * Runs one of three actions picked by `caseIndex`, casting the stored `target` to whatever that
 * case needs. Case 0 passes the target to a static `MamlAlarmManager` check. Case 1 passes it to a
 * static `UmeCenter` refresh. Any other index treats the target as a `JsCallback`. It then asks a
 * content provider for countdown data and reports either the data string or a numbered error code
 * to that callback.
 */
package com.miui.maml.data;

import android.os.Bundle;
import android.util.Log;

import app.jsbridge.JsCallback;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.DebugLog;
import com.norsabex.flightsdk.external.UmeCenter;

/**
 * Both fields are fixed at construction. The target must be of the type its case casts to, or
 * `run` throws `ClassCastException` before doing any work.
 */
public final class CountDownRunnable implements Runnable {
    public final int caseIndex;
    public final Object target;

    public CountDownRunnable(Object obj, int i) {
        this.caseIndex = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.caseIndex;
        Object obj = this.target;
        switch (i) {
            case 0:
                MamlAlarmManager.runAlarmCheck((MamlAlarmManager) obj);
                return;
            case 1:
                UmeCenter.refreshRecentTravelData((UmeCenter) obj);
                return;
            // Every index other than 0 and 1, including negative ones, lands here.
            default:
                JsCallback callback = (JsCallback) obj;
                try {
                    // No argument or extras are passed; only the method name selects what the
                    // provider returns.
                    Bundle result = PAApplication.instance.getContentResolver().call("com.xiaomi.zalneza.intention.AssistantContentProvider", "getCountDownData", null, null);
                    // Error codes tell the failure points apart: -101 for no Bundle, -102 for a
                    // nonzero code, -103 for missing data and -104 for any exception.
                    if (result == null) {
                        boolean debug = DebugLog.DEBUG;
                        Log.e("CalendarJsModule", "getCountDownData failed");
                        callback.callbackErrorCode(-101, "getCountDownData failed");
                        return;
                    }
                    // `Bundle.getInt` returns 0 for an absent key, so a Bundle without "code" is
                    // treated as success and goes on to the data check.
                    int code = result.getInt("code");
                    if (code != 0) {
                        boolean debug = DebugLog.DEBUG;
                        Log.e("CalendarJsModule", "getCountDownData failed code=" + code);
                        callback.callbackErrorCode(-102, "getCountDownData failed code=" + code);
                        return;
                    }
                    String data = result.getString("data");
                    if (data == null) {
                        boolean debug = DebugLog.DEBUG;
                        Log.e("CalendarJsModule", "getCountDownData failed data is null");
                        callback.callbackErrorCode(-103, "getCountDownData failed data is null");
                        return;
                    }
                    // Only this path hands the raw data string on to the callback unchanged.
                    callback.callbackResult2(data);
                    return;
                } catch (Exception e) {
                    String message = "getCountDownData failed error=" + e.getMessage();
                    boolean debug = DebugLog.DEBUG;
                    Log.e("CalendarJsModule", message);
                    callback.callbackErrorCode(-104, "getCountDownData failed error=" + e.getMessage());
                    return;
                }
        }
    }
}
