/*
 * Exposes calendar operations to web pages through a JS bridge. Each bridge method receives a
 * JsCallback and first checks READ_CALENDAR, answering with an error code when it is missing.
 * Otherwise it hands the callback to a Runnable queued through TaskBase.execute, and that task
 * later reports the result, so the bridge methods return before any work is done. Deletion also
 * validates and filters the page's event IDs before queuing DeleteCalendarEventTask.
 */
package app.calendar;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.miui.personalassistant.homepage.shortcut.ShortcutDispatchRunnable;
import com.miui.personalassistant.picker.business.detail.widget.CalendarTaskRunnable;
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge;
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.MainHandler;

import app.task2.TaskBase;
import jsbridge.JsBridgeProxy;
import jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CalendarJsModule extends JsBridgeProxy.JsMethodInvoker {
    @Override
    @NonNull
    public final String getBridgeName() {
        // Fixed name pages use to reach this module; every calling page depends on it staying the
        // same.
        return "xiaoai_calendar";
    }

    /**
     * Expects data holding an "eventId" JSON array: -101 means the permission is missing and -102
     * means the array is absent or empty.
     */
    @JsAcceptBridge
    public final void deleteCalendarEvent(@NonNull JsCallback jsCallback) {
        String[] strArr = {"android.permission.READ_CALENDAR"};
        if (!AppMsgBridge.hasAllPermissions(Arrays.copyOf(strArr, 1))) {
            boolean isDebug = DebugLog.DEBUG;
            Log.e("CalendarJsModule", "deleteCalendarEvent failed not READ_CALENDAR permission");
            jsCallback.onError(-101, "\u672a\u6253\u5f00\u8bfb\u53d6\u65e5\u5386\u6743\u9650");
            return;
        }
        JSONObject data = jsCallback.getData().asJSONObject();
        Gson gson = JsonHelper.GSON;
        JSONArray jSONArray = null;
        // A missing or non-array "eventId" is only logged here. jSONArray stays null and the check
        // below turns that into -102.
        try {
            jSONArray = data.getJSONArray("eventId");
        } catch (Exception e) {
            String message = androidx.fragment.app.a_2.b(e, new StringBuilder("getJSONArray error="));
            boolean isDebug = DebugLog.DEBUG;
            Log.e("JsonHelper", message);
        }
        if (jSONArray == null || jSONArray.length() <= 0) {
            boolean isDebug = DebugLog.DEBUG;
            Log.e("CalendarJsModule", "deleteCalendarEvent failed eventIdArray empty");
            jsCallback.onError(-102, "eventIdArray empty");
            return;
        }
        ArrayList arrayList = new ArrayList();
        try {
            // Keeps only positive IDs, e.g. [12, 0, -3, 45] becomes [12, 45]. A value getLong
            // cannot read ends the loop but keeps the IDs collected before it, so the list passed
            // on may be empty.
            for (int i = 0; i < jSONArray.length(); i++) {
                long j = jSONArray.getLong(i);
                if (j > 0) {
                    arrayList.add(Long.valueOf(j));
                }
            }
        } catch (Exception e2) {
            String message = androidx.fragment.app.a_2.b(e2, new StringBuilder("deleteCalendarEvent error="));
            boolean isDebug = DebugLog.DEBUG;
            Log.e("CalendarJsModule", message);
        }
        String str = "deleteCalendarEvent eventIdList=" + arrayList;
        boolean isDebug = DebugLog.DEBUG;
        Log.i("CalendarJsModule", str);
        // From here the task owns the callback and answers the page once the provider call
        // returns.
        DeleteCalendarEventTask task = new DeleteCalendarEventTask(arrayList, jsCallback);
        Handler mainHandler = MainHandler.HANDLER;
        TaskBase.execute(task);
    }

    /**
     * Same permission gate as deletion but with error -100. The queued CalendarTaskRunnable of
     * kind 2 answers the callback itself.
     */
    @JsAcceptBridge
    public final void getAnniversaryData(@NonNull JsCallback jsCallback) {
        String[] strArr = {"android.permission.READ_CALENDAR"};
        if (!AppMsgBridge.hasAllPermissions(Arrays.copyOf(strArr, 1))) {
            boolean isDebug = DebugLog.DEBUG;
            Log.e("CalendarJsModule", "getAnniversaryData failed not READ_CALENDAR permission");
            jsCallback.onError(-100, "\u672a\u6253\u5f00\u8bfb\u53d6\u65e5\u5386\u6743\u9650");
            return;
        }
        CalendarTaskRunnable task = new CalendarTaskRunnable(jsCallback, 2);
        Handler mainHandler = MainHandler.HANDLER;
        TaskBase.execute(task);
    }

    /**
     * Mirrors getAnniversaryData, failing with -100 without permission, but queues a
     * ShortcutDispatchRunnable of kind 3.
     */
    @JsAcceptBridge
    public final void getCountDownData(@NonNull JsCallback jsCallback) {
        String[] strArr = {"android.permission.READ_CALENDAR"};
        if (!AppMsgBridge.hasAllPermissions(Arrays.copyOf(strArr, 1))) {
            boolean isDebug = DebugLog.DEBUG;
            Log.e("CalendarJsModule", "getCountDownData failed not READ_CALENDAR permission");
            jsCallback.onError(-100, "\u672a\u6253\u5f00\u8bfb\u53d6\u65e5\u5386\u6743\u9650");
            return;
        }
        ShortcutDispatchRunnable task = new ShortcutDispatchRunnable(jsCallback, 3);
        Handler mainHandler = MainHandler.HANDLER;
        TaskBase.execute(task);
    }
}
