/*
 * Uploads the latest step reading to a server endpoint, but only when it differs enough from the
 * last successful upload. load asks shouldUpload, builds a StepPostParam from the SportInfo and
 * posts it. On status 0 it stores the sent Step and the time in remote preferences, then parses
 * the reply as StepData. shouldUpload reads that stored state on the next call.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.step;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.CommonPostJsonRequest;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.TimeUtils;

public class StepRequest {

    private static final String TAG = "HealthRequest";

    private static final String SERVICE_KEY = "health";
    /**
     * Resolved once, when the class loads, from the launcher context.
     */
    private static final String HOST = HostManager2.getSubApiHost(AssistantContext.getLauncherContext());
    private static final String URL = HOST + "/signal/content/health";

    private static final String EVENT_TYPE = "uploadStep";

    private static final String KEY_LAST_STEP = "key_last_step";
    private static final String KEY_LAST_UPLOAD_TIME = "key_last_upload_time";

    private static final int TIME_OUT = 30 * 1000;

    /**
     * Overwritten on each shouldUpload call that gets as far as parsing the stored step.
     */
    private static StepPostParam.Step sLastStep;

    public static StepData load(Context context, StepItem.SportInfo sportInfo) {
        if (!shouldUpload(context, sportInfo)) {
            return null;
        }
        if (context == null) {
            return null;
        }
        CommonPostJsonRequest request = new CommonPostJsonRequest(context, URL);
        request.setConnectTimeout(TIME_OUT);
        request.setReadTimeout(TIME_OUT);

        StepPostParam param = new StepPostParam();
        param.serviceKey = SERVICE_KEY;
        param.version = "1.0";
        param.eventType = EVENT_TYPE;

        StepPostParam.Info info = new StepPostParam.Info();
        StepPostParam.Step step = new StepPostParam.Step();

        info.hasHealthApp = Util.isInstalled(context, sportInfo.pkgName) ? 1 : 0;
        step.steps = sportInfo.steps;
        step.goal = sportInfo.goal;
        step.energy = sportInfo.energy;
        step.weekSteps = sportInfo.weekSteps;

        info.step = step;
        param.info = info;

        request.setCustomParams(param);
        // Only status 0 records the upload, so after a failure the same reading qualifies again on
        // the next call.
        if (request.getStatus() == 0) {
            updateLog(context, step);
            return request.getObjectData(StepData.class);
        }
        return null;
    }

    private static boolean shouldUpload(Context context, StepItem.SportInfo info) {
        if (info == null) {
            return false;
        }

        // The default of 0 means that a first run always uploads, since it never counts as the
        // same day.
        long lastUpload = RemotePrefUtil.getLong(context, KEY_LAST_UPLOAD_TIME, 0);
        if (!TimeUtils.isSameDay(lastUpload, System.currentTimeMillis())) {
            return true;
        }

        String lastStep = RemotePrefUtil.getString(context, KEY_LAST_STEP, "");
        if (TextUtils.isEmpty(lastStep)) {
            return true;
        }
        sLastStep = JSON.parseObject(lastStep, StepPostParam.Step.class);
        if (sLastStep == null) {
            return true;
        }

        PALog.i(TAG, "lastSteps = " + sLastStep.toString());

        if (sLastStep.goal != info.goal) {
            PALog.i(TAG, "goal change," + info.goal);
            return true;
        }

        // Compares hundreds buckets: 1234 and 1299 both give 12 and trigger nothing, while moving
        // from 1299 to 1300 triggers an upload.
        if (info.steps / 100 != sLastStep.steps / 100) {
            PALog.i(TAG, "should upload : info.steps = " + info.steps);
            return true;
        }

        // Catches a goal crossing inside one bucket: with a goal of 6050, a last reading of 6010
        // and a new one of 6060 share bucket 60 but still upload.
        if (sLastStep.steps < info.goal && info.steps >= info.goal) {
            PALog.i(TAG, "should upload : info.goal = %1$d, info.steps = %2$d", info.goal, info.steps);
            return true;
        }
        return false;
    }

    private static void updateLog(Context context, StepPostParam.Step step) {
        // Stored as JSON so that shouldUpload can parse it back into a Step.
        RemotePrefUtil.setString(context, KEY_LAST_STEP, JSON.toJSONString(step));
        RemotePrefUtil.setLong(context, KEY_LAST_UPLOAD_TIME, System.currentTimeMillis());
    }
}
