package com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data;

import android.content.Context;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.CommonPostJsonRequest;

/**
 * Reports the screen-time card's authorization state (0 not authorized, 1 authorized) to the
 * content server, as the other personal-manage cards report theirs.
 */
public class ScreenRequest {

    private static final String TAG = "ScreenRequest";

    private static final String SERVICE_KEY = "screen_duration";
    private static final String URL = HostManager2.getSubApiHost(AssistantContext.getLauncherContext())
            + "/signal/content/" + SERVICE_KEY;
    private static final String EVENT_TYPE = "uploadState";

    private static final int TIME_OUT = 30 * 1000;

    /** The posted signal; fastjson writes its public fields. */
    public static class Param {
        public String serviceKey;
        public String version;
        public String eventType;
        public Info info;

        public static class Info {
            public int state;
        }
    }

    /** Returns the request's status (0 on success, -1 with no context). */
    public static int load(Context context, int state) {
        if (context == null) {
            return -1;
        }
        CommonPostJsonRequest request = new CommonPostJsonRequest(context, URL);
        request.setConnectTimeout(TIME_OUT);
        request.setReadTimeout(TIME_OUT);
        Param param = new Param();
        param.serviceKey = SERVICE_KEY;
        param.version = "1.0";
        param.eventType = EVENT_TYPE;
        param.info = new Param.Info();
        param.info.state = state;
        request.setCustomParams(param);
        int status = request.getStatus();
        PALog.i(TAG, "load state " + state + " status " + status);
        return status;
    }
}
