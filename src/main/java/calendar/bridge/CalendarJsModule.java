/*
 * Exposes calendar reads and deletions to JavaScript callers, each reply going through the
 * JsCallback passed in. Every entry point first checks READ_CALENDAR through AppMsgBridge. When
 * that permission is missing, it answers at once with an error code and the READ_CALENDAR_FAILED
 * text. Otherwise it posts the work to TaskScheduler with the same callback, which carries the
 * later reply. deleteCalendarEvent also reads and filters the event ids before posting.
 */
package calendar.bridge;

import android.Manifest;
import android.util.Log;

import androidx.annotation.NonNull;

import app.jsbridge.JsBridgeProxy;
import app.jsbridge.JsCallback;
import app.task2.TaskScheduler;

import com.miui.maml.data.CountDownRunnable;
import com.miui.personalassistant.picker.business.detail.widget.edititems.CalendarDeleteRunnable;
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.travelservice.datacenter.DataCenterTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CalendarJsModule extends JsBridgeProxy.ProxyModule {

    private final String TAG = "CalendarJsModule";
    /**
     * Shared message text for all three permission failures; only the numeric code differs between
     * methods.
     */
    private final String READ_CALENDAR_FAILED = "未打开读取日历权限";

    @NonNull
    @Override
    public String getModuleName() {
        return "xiaoai_calendar";
    }

    @JsAcceptBridge
    public void getCountDownData(@NonNull JsCallback jsCallback) {
        if (!AppMsgBridge.INSTANCE.hasAllPermissions(Manifest.permission.READ_CALENDAR)) {
            Log.e(TAG, "getCountDownData failed not READ_CALENDAR permission");
            jsCallback.callbackErrorCode(-100, READ_CALENDAR_FAILED);
            return;
        }
        TaskScheduler.post(new CountDownRunnable(jsCallback, 2));
    }

    @JsAcceptBridge
    public void getAnniversaryData(@NonNull JsCallback jsCallback) {
        if (!AppMsgBridge.INSTANCE.hasAllPermissions(Manifest.permission.READ_CALENDAR)) {
            Log.e(TAG, "getAnniversaryData failed not READ_CALENDAR permission");
            jsCallback.callbackErrorCode(-100, READ_CALENDAR_FAILED);
            return;
        }
        TaskScheduler.post(new DataCenterTask(jsCallback, 2));
    }

    @JsAcceptBridge
    public void deleteCalendarEvent(@NonNull JsCallback jsCallback) {
        if (!AppMsgBridge.INSTANCE.hasAllPermissions(Manifest.permission.READ_CALENDAR)) {
            Log.e(TAG, "deleteCalendarEvent failed not READ_CALENDAR permission");
            // Deletion reports -101, not the -100 the two read methods use, so callers can tell
            // which request was refused.
            jsCallback.callbackErrorCode(-101, READ_CALENDAR_FAILED);
            return;
        }
        JSONObject data = jsCallback.getData().toJsonObject();
        JSONArray jsonArray;
        // A missing or non-array eventId key is logged and treated like an empty array, so both
        // cases end in the -102 reply below.
        try {
            jsonArray = data.getJSONArray("eventId");
        } catch (Exception e) {
            Log.e("JsonHelper", "getJSONArray error=" + e.getMessage());
            jsonArray = null;
        }
        if (jsonArray == null || jsonArray.length() <= 0) {
            Log.e(TAG, "deleteCalendarEvent failed eventIdArray empty");
            jsCallback.callbackErrorCode(-102, "eventIdArray empty");
            return;
        }
        ArrayList arrayList = new ArrayList();
        // Only positive ids are kept: [5, 0, -3, 7] becomes [5, 7]. If an element cannot be read
        // as a long, the exception ends the loop. The ids gathered so far are kept and the request
        // still goes ahead, so the posted list can be empty.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                long eventId = jsonArray.getLong(i);
                if (eventId > 0) {
                    arrayList.add(Long.valueOf(eventId));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteCalendarEvent error=" + e.getMessage());
        }
        Log.i(TAG, "deleteCalendarEvent eventIdList=" + arrayList);
        TaskScheduler.post(new CalendarDeleteRunnable(1, arrayList, jsCallback));
    }
}
