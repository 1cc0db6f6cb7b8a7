/*
 * Runnable that bundles three unrelated jobs, picked by the id given with the target object. Id 0
 * refreshes recent travel data on a TravelDataRepository. Id 1 tears down the promo dialog and
 * callback held by a TopActivityMonitor, plus the current message dialog. Any other id asks a
 * content provider for anniversary data and reports the result, or a numbered error, to a
 * JsCallback.
 */
package com.miui.personalassistant.travelservice.datacenter;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.message.AicrMessageProvider;
import com.miui.personalassistant.travelservice.util.TopActivityMonitor;
import com.miui.personalassistant.utils.AppLogger;

import app.jsbridge.JsCallback;

import miuix.appcompat.app.AlertDialog;

public final class DataCenterTask implements Runnable {
    public final int $r8$classId;
    public final Object target;

    /**
     * The target must have the type its id expects; nothing checks this before run, and a mismatch
     * fails at the cast with ClassCastException.
     */
    public DataCenterTask(Object target, int classId) {
        this.$r8$classId = classId;
        this.target = target;
    }

    @Override
    public final void run() {
        int classId = this.$r8$classId;
        Object target = this.target;
        // The id selects which of the bundled tasks runs on the target.
        switch (classId) {
            case 0:
                ((TravelDataRepository) target).refreshRecentTravelData(true);
                return;
            case 1:
                // Steps run in a fixed order: unregister the callback, dismiss the promo dialog,
                // then dismiss the message dialog.
                TopActivityMonitor topActivityMonitor = (TopActivityMonitor) target;
                ComponentCallbacks componentCallbacks = topActivityMonitor.getPromoDialogCallback();
                // The callback is unregistered only when the application and its context exist,
                // but the stored callback is cleared in every case.
                if (componentCallbacks != null) {
                    Application application = TravelCenter.INSTANCE.getApplication();
                    if (application != null) {
                        Context applicationContext = application.getApplicationContext();
                        if (applicationContext != null) {
                            applicationContext.unregisterComponentCallbacks(componentCallbacks);
                        }
                    }
                }
                topActivityMonitor.setPromoDialogCallback(null);
                // Each finally clears the stored dialog reference even if dismiss throws. The
                // exception still propagates, though, and the later steps are skipped.
                try {
                    AlertDialog alertDialog = topActivityMonitor.getPromoDialog();
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } finally {
                    topActivityMonitor.setPromoDialog(null);
                }
                try {
                    AlertDialog bindDialog = AicrMessageProvider.currentDialog;
                    if (bindDialog != null) {
                        bindDialog.dismiss();
                    }
                } finally {
                    AicrMessageProvider.currentDialog = null;
                }
                Log.d("travelService_TopActivityMonitor", "12306 left foreground, overlay dialogs dismissed");
                return;
            default:
                // Ids other than 0 and 1 land here. The provider method "getAnniversaryData" is
                // called with no argument and no extras. Outcomes map to codes: -101 for a null
                // bundle, -102 for a nonzero "code", -103 for missing "data" and -104 for any
                // exception. On success the "data" string goes to callbackResult2.
                JsCallback jsCallback = (JsCallback) target;
                try {
                    Bundle bundle = PAApplication.instance.getContentResolver().call("com.xiaomi.zalneza.intention.AssistantContentProvider", "getAnniversaryData", (String) null, (Bundle) null);
                    if (bundle == null) {
                        boolean debugEnabled = AppLogger.debugEnabled;
                        Log.e("CalendarJsModule", "getAnniversaryData failed");
                        jsCallback.callbackErrorCode(-101, "getAnniversaryData failed");
                        return;
                    } else {
                        // getInt returns 0 when "code" is absent, so a bundle without a code
                        // counts as success if data is present. Example: code 5 gives -102 with
                        // the message "getAnniversaryData failed code=5".
                        int code = bundle.getInt("code");
                        if (code != 0) {
                            String message = "getAnniversaryData failed code=" + code;
                            boolean debugEnabled = AppLogger.debugEnabled;
                            Log.e("CalendarJsModule", message);
                            jsCallback.callbackErrorCode(-102, "getAnniversaryData failed code=" + code);
                            return;
                        }
                        String string = bundle.getString("data");
                        if (string == null) {
                            boolean debugEnabled = AppLogger.debugEnabled;
                            Log.e("CalendarJsModule", "getAnniversaryData failed data is null");
                            jsCallback.callbackErrorCode(-103, "getAnniversaryData failed data is null");
                            return;
                        }
                        jsCallback.callbackResult2(string);
                        return;
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the callbacks inside the try also end up here, so a
                    // throwing callbackResult2 leads to a -104 callback. If getMessage() returns
                    // null, the message reads "error=null".
                    String message = "getAnniversaryData failed error=" + e.getMessage();
                    boolean debugEnabled = AppLogger.debugEnabled;
                    Log.e("CalendarJsModule", message);
                    jsCallback.callbackErrorCode(-104, "getAnniversaryData failed error=" + e.getMessage());
                    return;
                }
        }
    }
}
