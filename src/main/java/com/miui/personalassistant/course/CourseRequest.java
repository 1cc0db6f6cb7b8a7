/*
 * Posts the device identifiers to the course endpoint. On success with a non-empty body, it
 * overwrites the cache file and broadcasts INTENT_COURSE_CARD_UPDATE so that cards reload.
 * CourseProvider.call creates it on a background thread, and readers then get the new text through
 * CourseProvider.query.
 */
package com.miui.personalassistant.course;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.transition.service.course.CourseDeviceUtils;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.request.core.CommonPostJsonRequest;
import com.miui.personalassistant.util.FileUtils;
import com.miui.personalassistant.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class CourseRequest extends CommonPostJsonRequest {
    private static final String TAG = "CourseRequest";
    private Context mContext;

    public CourseRequest(Context context) {
        super(context, CourseConstants.URL_COURSE_ALL);
        mContext = context;
    }

    public void reqCourseAll() {
        // With no context or no network, nothing is sent and the existing cache file stays as it
        // is.
        if (mContext == null || !NetworkUtils.isNetWorkConnected(mContext)) {
            return;
        }

        setConnectTimeout(3000);
        setReadTimeout(3000);

        // The body holds serviceKey "course" plus an info map with both device ids, under the same
        // key strings as AI_DEVICEID and NEW_AI_DEVICEID.
        Map<String, Object> info = new HashMap();
        info.put("aiDeviceId", CourseDeviceUtils.getDeviceId(mContext));
        info.put("newAiDeviceId", CourseDeviceUtils.getDeviceIdFromAI(mContext));

        Map<String, Object> map = new HashMap();
        map.put("serviceKey", "course");
        map.put(CourseConstants.INFO, info);
        setCustomParams(map);
        int status = getStatus();
        // 0 表示请求成功
        if (status == 0) {
            // Empty data counts as nothing to store, so an empty reply never wipes the previous
            // cache or triggers a card refresh.
            if (!TextUtils.isEmpty(getData())) {
                FileUtils.saveFile(CourseFileCacheUtil.getCachePath(mContext), getData());
                updateCourseCard();
            }
            PALog.i(TAG, "reqCourseAll " + getData());
        } else {
            PALog.i(TAG, "reqCourseAll status = " + status);
        }

    }

    private void updateCourseCard() {
        Intent intent = new Intent(CourseConstants.INTENT_COURSE_CARD_UPDATE);
        intent.putExtra("type", CourseConstants.CARD_CONTENT_CHANGED);
        if (mContext != null) {
            mContext.sendBroadcast(intent);
            PALog.d(TAG, "send COURSE_CARD_UPDATE");
        }
    }
}
