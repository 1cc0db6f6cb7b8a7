/*
 * Tells a server whether the travel service is active on this device, and does so only when that
 * state changes. reportActivation moves the work to a background thread and compares the requested
 * state with the last state stored in remote prefs. If the two differ, it posts an EventSignals
 * body that holds the flag and a value from DeviceIdUtil. The stored flag changes only after a
 * reply with status code 0, so a failed report is sent again on the next call with the same state.
 */
package com.miui.home.launcher.assistant.transition.service.travel.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.utils.DeviceIdUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

public class TravelRequestHelper {
    private static final String PREF_KEY_IS_ACTIVE = "travel_is_active";
    private static final String SERVICE_KEY = "trip";
    /**
     * Built once, when the class loads, from the sub-API host of the launcher context. A host
     * change later in the process is not picked up here.
     */
    private static final String SERVICE_TRAVEL_URL = HostManager2.getSubApiHost(AssistantContext.getLauncherContext())
            + "/signal/content/trip";
    private static final String TAG = "TravelRequestHelper";

    private static EventSignals createParams(JSONObject object) {
        // The card id parses to 7, crudType is "U", and version and eventType are empty strings.
        // Only the info object differs between reports.
        return new EventSignals(Integer.parseInt("7"), SERVICE_KEY, "", "U", "", object);
    }

    public static void reportActivation(Context context, boolean isActive) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Defaults to false when nothing is stored yet. A first call with isActive false
                // therefore returns early, and a first call with true posts.
                boolean reportedActive = RemotePrefUtil.getBoolean(context, TravelRequestHelper.PREF_KEY_IS_ACTIVE, false);
                if (isActive == reportedActive) {
                    PALog.i(TravelRequestHelper.TAG, "reportActivation: status not changed.");
                    return;
                }
                PALog.i(TravelRequestHelper.TAG, "reportActivation: " + isActive);
                JSONObject object = new JSONObject();
                object.put("initial", Boolean.valueOf(isActive));
                object.put("imeiSHA2", DeviceIdUtil.getImeiSha256(context));
                EventSignals signals = TravelRequestHelper.createParams(object);
                HttpPostRequest request = new HttpPostRequest(context, TravelRequestHelper.SERVICE_TRAVEL_URL)
                        .setCustomParams(signals);
                request.request();
                // Any nonzero status counts as a failure and leaves the stored flag as it was. For
                // example, if false is stored and a true report fails, the next call with true
                // posts again.
                if (request.getStatusCode() != 0) {
                    PALog.w(TravelRequestHelper.TAG, "reportActivation failed.");
                } else {
                    RemotePrefUtil.setBoolean(context, TravelRequestHelper.PREF_KEY_IS_ACTIVE, isActive);
                }
            }
        });
    }
}
