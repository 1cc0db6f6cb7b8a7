/*
 * Reports events for a delivery instance, identified by instanceId, to an external content
 * provider through ContentResolver.call. Three provider methods are used: notifyInterEvent carries
 * click or expose events serialized with Gson, notifyComplete carries a one-element id list, and
 * notifyFeedback carries a serialized FeedbackInfo. Each call is a synchronous cross-process call,
 * hence the worker-thread annotations, and any failure or null reply is only logged, so callers
 * get no result either way.
 */
package com.miui.miuiwidget.servicedelivery.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.miui.maml.widget.edit.LogHelper;

import java.util.ArrayList;
import java.util.Map;

public class MiAIMessenger {
    private static final String TAG = "MiAIMessenger";
    /**
     * An authority rather than a content URI; ContentResolver.call accepts it in this form.
     */
    private static final String URI_CONTENT_MIAI = "com.xiaomi.zalneza.intention.AssistantContentProvider";
    private static final String METHOD_NOTIFY_COMPLETE = "notifyComplete";
    private static final String METHOD_NOTIFY_FEED_BACK = "notifyFeedback";
    private static final String METHOD_NOTIFY_INTER_EVENT = "notifyInterEvent";
    private static final String KEY_INTENT_PARAM = "key_intent_param";
    private static final String KEY_EVENT_DATA_PARAM = "key_event_data_param";
    private static final String KEY_INTENT_ID_LIST = "key_intent_id_list";
    private static final String KEY_FEEDBACK_INFO = "feedbackInfo";
    private static final String EVENT_CLICK = "Click";
    private static final String EVENT_EXPOSE = "Expose";

    @WorkerThread
    public static void notifyClickEvent(Context context, String instanceId) {
        // Clicks carry no start time, so -1 is sent in that field.
        EventData eventData = new EventData(EVENT_CLICK, -1L);
        Gson gson = new Gson();
        String eventDataJson = gson.toJson(eventData);
        notifyInterEvent(context, instanceId, eventDataJson);
    }

    @WorkerThread
    public static void notifyComplete(Context context, String instanceId) {
        LogHelper.logInfo("notifyComplete, instanceId:", instanceId, TAG);
        try {
            Bundle bundle = new Bundle();
            ArrayList<String> instanceIds = new ArrayList<>();
            // The provider takes a list of ids, so the single instance is wrapped in one.
            instanceIds.add(instanceId);
            bundle.putStringArrayList(KEY_INTENT_ID_LIST, instanceIds);
            Bundle result = context.getContentResolver().call(URI_CONTENT_MIAI, METHOD_NOTIFY_COMPLETE,
                    null, bundle);
            if (result == null) {
                Log.w(TAG, "notifyComplete result is null");
                return;
            }
            // getInt gives 0 and getString null if the reply lacks code or message.
            Log.i(TAG, "notifyComplete result, code:" + result.getInt("code")
                    + ", message:" + result.getString("message"));
        } catch (Exception e) {
            Log.e(TAG, "notifyComplete error: " + e.getMessage());
        }
    }

    @WorkerThread
    public static void notifyExposeEvent(Context context, String instanceId, long startTimeMillis) {
        EventData eventData = new EventData(EVENT_EXPOSE, startTimeMillis);
        String json = new Gson().toJson(eventData);
        notifyInterEvent(context, instanceId, json);
    }

    @WorkerThread
    public static void notifyFeedback(Context context, String instanceId, int type, Map<String, String> feedbackArgs) {
        Log.i(TAG, "notifyFeedback, type:" + type);
        // The instance id, type and feedbackArgs are serialized together into one JSON string
        // under the feedbackInfo key.
        FeedbackInfo feedbackInfo = new FeedbackInfo(instanceId, type, feedbackArgs);
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_FEEDBACK_INFO, new Gson().toJson(feedbackInfo));
            Bundle result = context.getContentResolver().call(URI_CONTENT_MIAI, METHOD_NOTIFY_FEED_BACK, null, bundle);
            if (result == null) {
                Log.w(TAG, "notifyFeedback result is null");
                return;
            }
            Log.i(TAG, "notifyFeedback result, code:" + result.getInt("code")
                    + ", message:" + result.getString("message"));
        } catch (Exception e) {
            Log.e(TAG, "notifyFeedback error: " + e.getMessage());
        }
    }

    /**
     * Shared by the click and expose paths: the id and the event JSON travel under separate bundle
     * keys.
     */
    private static void notifyInterEvent(Context context, String instanceId, String json) {
        LogHelper.logInfo("notifyInterEvent, eventData:", json, TAG);
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_INTENT_PARAM, instanceId);
            bundle.putString(KEY_EVENT_DATA_PARAM, json);
            Bundle result = context.getContentResolver().call(URI_CONTENT_MIAI, METHOD_NOTIFY_INTER_EVENT,
                    null, bundle);
            if (result == null) {
                Log.w(TAG, "notifyInterEvent result is null");
                return;
            }
            Log.i(TAG, "notifyInterEvent result, code:" + result.getInt("code")
                    + ", message:" + result.getString("message"));
        } catch (Exception e) {
            // Only the exception message is logged, without the stack trace.
            Log.e(TAG, "notifyInterEvent error: " + e.getMessage());
        }

    }
}
