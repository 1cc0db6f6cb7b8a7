/*
 * Performs the calendar deletion off the bridge thread. It converts the collected IDs to a long
 * array and calls the provider's "deleteCalendarEvent" method with them in a Bundle. It then
 * reports onResult on success, or onError with -101, -102 or -103 on failure.
 */
package app.calendar;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper;
import com.miui.personalassistant.utils.DebugLog;

import jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.Collection;

public final class DeleteCalendarEventTask implements Runnable {
    /**
     * Raw list of boxed IDs; every element must be a Long for EventIdUnboxer's cast to succeed.
     */
    public final ArrayList eventIds;
    public final JsCallback callback;

    public DeleteCalendarEventTask(ArrayList arrayList, JsCallback jsCallback) {
        this.eventIds = arrayList;
        this.callback = jsCallback;
    }

    @Override
    public final void run() {
        Collection collection = this.eventIds;
        JsCallback jsCallback = this.callback;
        try {
            Bundle bundle = new Bundle();
            bundle.putLongArray("key_param_calendar_event_id_list", collection.stream().mapToLong(new EventIdUnboxer()).toArray());
            Bundle call = PAApplication.instance.getContentResolver().call("com.xiaomi.zalneza.intention.AssistantContentProvider", "deleteCalendarEvent", (String) null, bundle);
            // A null reply Bundle from the provider call is reported as -101.
            if (call == null) {
                boolean isDebug = DebugLog.DEBUG;
                Log.e("CalendarJsModule", "deleteCalendarEvent failed");
                jsCallback.onError(-101, "deleteCalendarEvent failed");
                return;
            }
            // Bundle.getInt yields 0 when "code" is absent, so a reply without a code counts as
            // success. Any non-zero code is passed back inside the -102 message.
            int code = call.getInt("code");
            if (code != 0) {
                String message = "deleteCalendarEvent failed code=" + code;
                boolean isDebug = DebugLog.DEBUG;
                Log.e("CalendarJsModule", message);
                jsCallback.onError(-102, "deleteCalendarEvent failed code=" + code);
                return;
            }
            // The page receives a single argument, the JSON string {"result":"ok"}.
            Object[] objArr = new Object[1];
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("result", "ok");
            objArr[0] = JsonHelper.GSON.toJson((Object) jsonObject);
            jsCallback.onResult(objArr);
        } catch (Exception e) {
            // Any exception, including a failed cast or a provider error, becomes -103 carrying
            // the exception's message.
            String message = androidx.fragment.app.a_2.b(e, new StringBuilder("deleteCalendarEvent error="));
            boolean isDebug = DebugLog.DEBUG;
            Log.e("CalendarJsModule", message);
            jsCallback.onError(-103, "deleteCalendarEvent error=" + e.getMessage());
        }
    }
}
