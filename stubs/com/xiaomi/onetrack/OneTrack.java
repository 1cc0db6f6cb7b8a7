// Stand-in for the OneTrack analytics SDK (com.xiaomi.onetrack): each event is written to the log with its name and parameters; nothing is sent.
package com.xiaomi.onetrack;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneTrack {
    private static final String TAG = "OneTrack";

    public enum Mode {
        APP, PLUGIN
    }

    private static volatile boolean sDebugMode;
    private static volatile boolean sTestMode;

    private final Configuration configuration;
    private final Map<String, Object> commonProperties = new HashMap<>();
    private volatile boolean customPrivacyPolicyAccepted;

    private OneTrack(Configuration configuration) {
        this.configuration = configuration;
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        Log.i(TAG, "createInstance " + configuration + " debug=" + sDebugMode + " test=" + sTestMode);
        return new OneTrack(configuration);
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void setTestMode(boolean testMode) {
        sTestMode = testMode;
    }

    public void setCustomPrivacyPolicyAccepted(boolean accepted) {
        customPrivacyPolicyAccepted = accepted;
    }

    /** Properties added to every later event. */
    public void setCommonProperty(Map<String, Object> properties) {
        if (properties == null) {
            return;
        }
        synchronized (commonProperties) {
            commonProperties.putAll(properties);
        }
    }

    public void track(String eventName, Map<String, Object> params) {
        record("track", eventName, params, null);
    }

    public void adTrack(String eventName, Map<String, Object> params, List<String> adMonitorUrls) {
        record("adTrack", eventName, params, adMonitorUrls);
    }

    public void trackServiceQualityEvent(ServiceQualityEvent event) {
        record("serviceQuality", "onetrack_service_quality", event == null ? null : event.toParams(), null);
    }

    private void record(String kind, String eventName, Map<String, Object> params, List<String> extra) {
        if (configuration != null && configuration.useCustomPrivacyPolicy && !customPrivacyPolicyAccepted) {
            Log.i(TAG, kind + " " + eventName + " dropped: custom privacy policy not accepted");
            return;
        }
        Map<String, Object> all;
        synchronized (commonProperties) {
            all = new HashMap<>(commonProperties);
        }
        if (params != null) {
            all.putAll(params);
        }
        Log.i(TAG, kind + " " + eventName + " " + all + (extra == null ? "" : " ads=" + extra));
    }
}
