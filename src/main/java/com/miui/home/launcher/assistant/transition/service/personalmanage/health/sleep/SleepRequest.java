/*
 * Uploads the sleep card's state as a JSON POST: whether the card is shown, plus the latest
 * report's bed time, wake time, and deep and light sleep durations. It sends this only when the
 * state differs from the last snapshot saved after a successful upload. load builds the request
 * body and asks shouldUpload to compare it with the stored copy. It then sends the body and, on a
 * zero status, writes the new snapshot to preferences, so an identical later call returns before
 * any request is built.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.personalmanage.sleep.SleepInfo;
import com.miui.personalassistant.personalmanage.sleep.SleepReport;
import com.miui.personalassistant.request.core.CommonPostJsonRequest;
import com.miui.personalassistant.util.PrefUtil;

public class SleepRequest {
    /**
     * Resolved once when the class is initialised, so the endpoint stays fixed for as long as the
     * class is loaded.
     */
    private static final String HOST = HostManager2.getSubApiHost(AssistantContext.getLauncherContext());
    private static final String URL = HOST + "/signal/content/sleep";
    private static final String TAG = "SleepRequest";
    private static final String SERVICE_KEY = "sleep";
    private static final String KEY_SLEEP_INFO = "key_sleep_info";
    /**
     * Thirty thousand, applied to both the connect timeout and the read timeout of the request.
     */
    private static final int TIME_OUT = 30 * 1000;

    public static void load(Context context, SleepInfo sleepInfo, boolean showCard) {
        if (context == null) {
            return;
        }

        SleepRequestParam sleepRequestParam = new SleepRequestParam();
        sleepRequestParam.serviceKey = SERVICE_KEY;
        sleepRequestParam.eventType = "uploadSleep";
        sleepRequestParam.crudType = "U";

        SleepRequestParam.Info requestParamInfo = new SleepRequestParam.Info();
        requestParamInfo.showSleepCard = showCard;
        // Without a report the sleep block stays null and only the show-card flag is sent; that is
        // still a change if the stored snapshot carried sleep figures or a different flag.
        if (sleepInfo != null && sleepInfo.report != null) {
            SleepReport sleepReport = sleepInfo.report;
            SleepRequestParam.SleepParamInfo sleepParamInfo = new SleepRequestParam.SleepParamInfo();
            sleepParamInfo.goSleepTime = sleepReport.sleepTime;
            sleepParamInfo.wakeUpTime = sleepReport.wakeTime;
            sleepParamInfo.deepSleepDuration = sleepReport.deepSleepDuration;
            sleepParamInfo.lightSleepDuration = sleepReport.lightSleepDuration;

            requestParamInfo.sleepInfo = sleepParamInfo;
        }
        sleepRequestParam.info = requestParamInfo;

        // Example: two calls with the same report and showCard true send one request, because the
        // second finds an equal stored Info; flipping showCard to false makes them differ and
        // sends again.
        if (!shouldUpload(context, requestParamInfo)) {
            return;
        }

        CommonPostJsonRequest request = new CommonPostJsonRequest(context, URL);
        request.setConnectTimeout(TIME_OUT);
        request.setReadTimeout(TIME_OUT);
        request.setCustomParams(sleepRequestParam);

        // Only a zero status counts as success; on failure the old snapshot is kept, so the next
        // call with the same data tries the upload again.
        if (request.getStatus() == 0) {
            PrefUtil.setString(context, KEY_SLEEP_INFO, JSON.toJSONString(requestParamInfo));
        } else {
            PALog.e(TAG, "request error");
        }
    }

    private static boolean shouldUpload(Context context, SleepRequestParam.Info requestParamInfo) {
        if (requestParamInfo == null) {
            return false;
        }

        // The snapshot stored by the last successful load is parsed back into an Info so it can be
        // compared by value with the new one.
        SleepRequestParam.Info info = JSON.parseObject(PrefUtil.getString(context, KEY_SLEEP_INFO, ""),
                SleepRequestParam.Info.class);
        // Uses Info.equals, which compares the card flag and all four sleep figures; any
        // difference means upload.
        return !requestParamInfo.equals(info);
    }
}
