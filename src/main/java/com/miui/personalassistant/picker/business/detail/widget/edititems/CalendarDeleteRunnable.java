/*
 * A Runnable with two jobs picked by kind. Kind 0 forwards an ImagePickConfigView and a Uri to
 * ImagePickConfigView.forwardUpdateImagePickData. Any other kind deletes calendar events by id: it
 * packs an ArrayList of ids into a long array, calls the provider method deleteCalendarEvent
 * through the application's ContentResolver, and reports to a JsCallback either a JSON ok result
 * or an error code. The argument and callback fields are untyped, and their meaning changes with
 * kind.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils;
import com.miui.personalassistant.utils.DebugLog;

import java.util.ArrayList;

import calendar.bridge.LongValueMapper;
import app.jsbridge.JsCallback;

public final class CalendarDeleteRunnable implements Runnable {
    public final Object argument;
    public final Object callback;
    public final int kind;

    public CalendarDeleteRunnable(int kind, Object argument, Object callback) {
        this.kind = kind;
        this.argument = argument;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.kind != 0) {
            // These casts sit outside the try, so a wrong argument or callback type is thrown from
            // run rather than reported to the callback.
            ArrayList arrayList = (ArrayList) this.argument;
            JsCallback jsCallback = (JsCallback) this.callback;
            try {
                Bundle bundle = new Bundle();
                // Ids are mapped to primitive longs by LongValueMapper and sent under
                // key_param_calendar_event_id_list; an empty list sends an empty array.
                bundle.putLongArray("key_param_calendar_event_id_list", arrayList.stream().mapToLong(new LongValueMapper()).toArray());
                Bundle call = PAApplication.instance.getContentResolver().call("com.xiaomi.zalneza.intention.AssistantContentProvider", "deleteCalendarEvent", (String) null, bundle);
                // A null reply Bundle is logged and reported to the script side as error -101.
                if (call == null) {
                    boolean debugEnabled = DebugLog.debugEnabled;
                    Log.e("CalendarJsModule", "deleteCalendarEvent failed");
                    jsCallback.callbackErrorCode(-101, "deleteCalendarEvent failed");
                } else {
                    // Bundle.getInt returns 0 when the key is missing, so a reply without a code
                    // counts as success.
                    int code = call.getInt("code");
                    // A non-zero code, such as 5, is logged and reported as -102 with the message
                    // "deleteCalendarEvent failed code=5".
                    if (code != 0) {
                        String message = "deleteCalendarEvent failed code=" + code;
                        boolean debugEnabled = DebugLog.debugEnabled;
                        Log.e("CalendarJsModule", message);
                        jsCallback.callbackErrorCode(-102, "deleteCalendarEvent failed code=" + code);
                    } else {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("result", "ok");
                        // Success sends the JSON text {"result":"ok"} as the single element of the
                        // result array.
                        jsCallback.callbackResult2(new Object[]{JsonUtils.GSON.toJson((Object) jsonObject)});
                    }
                }
            } catch (Exception e) {
                // Any exception thrown inside the try, such as one from the provider call, is
                // logged and reported as -103 with the exception's message appended.
                String message = "deleteCalendarEvent error=" + e.getMessage();
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.e("CalendarJsModule", message);
                jsCallback.callbackErrorCode(-103, "deleteCalendarEvent error=" + e.getMessage());
            }
        } else {
            // For kind 0, argument is the view and callback is the Uri, so the two fields swap
            // roles compared with the delete branch.
            ImagePickConfigView.forwardUpdateImagePickData((ImagePickConfigView) this.argument, (Uri) this.callback);
        }
    }
}
