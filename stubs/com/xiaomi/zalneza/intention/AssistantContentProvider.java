/*
 * Stand-in for the voice assistant app's intention provider (authority
 * com.xiaomi.zalneza.intention.AssistantContentProvider), which service delivery asks for the
 * services due now (ServiceCardDataFetchTask.getIntentServiceList, method getIntentionData).
 */
package com.xiaomi.zalneza.intention;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import localserver.LocalServer;

/**
 * Answers getIntentionData with code 0 and, under "data", the intentions of
 * stubs/localserver/data/servicedelivery/intentions.json whose period holds the present time and
 * that no notifyComplete has reported done (ids under key_intent_id_list) and no notifyFeedback
 * has disliked; any other method gets code -1.
 */
public class AssistantContentProvider extends ContentProvider {
    /** Instance ids the phone reported complete; their intentions are not offered again. */
    private final Set<String> completed = ConcurrentHashMap.newKeySet();
    /** Instance ids the phone reported feedback (a dislike) for; they are not offered again either. */
    private final Set<String> disliked = ConcurrentHashMap.newKeySet();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("notifyComplete".equals(method)) {
            ArrayList<String> ids = extras == null ? null : extras.getStringArrayList("key_intent_id_list");
            if (ids != null) {
                completed.addAll(ids);
            }
            result.putInt("code", 0);
            result.putString("message", "success");
            return result;
        }
        if ("notifyFeedback".equals(method)) {
            // feedbackInfo: {instanceId, type, feedbackArgs}; the app names the card by its
            // IntentServiceInfo JSON (the dislike page's "intent" extra), which holds its instanceId.
            JsonObject info = JsonParser.parseString(extras.getString("feedbackInfo")).getAsJsonObject();
            if (!info.has("instanceId")) {
                result.putInt("code", -1);
                result.putString("message", "no instanceId");
                return result;
            }
            String id = info.get("instanceId").getAsString();
            if (id.startsWith("{")) {
                id = JsonParser.parseString(id).getAsJsonObject().get("instanceId").getAsString();
            }
            disliked.add(id);
            result.putInt("code", 0);
            result.putString("message", "success");
            return result;
        }
        if (!"getIntentionData".equals(method)) {
            result.putInt("code", -1);
            result.putString("message", "unknown method " + method);
            return result;
        }
        try {
            long now = System.currentTimeMillis();
            JsonArray due = new JsonArray();
            for (JsonElement e : LocalServer.shared().data.array("servicedelivery/intentions.json")) {
                JsonElement id = e.getAsJsonObject().get("instanceId");
                if (inPeriod(e.getAsJsonObject(), now) && (id == null || !completed.contains(id.getAsString()) && !disliked.contains(id.getAsString()))) {
                    due.add(e);
                }
            }
            result.putInt("code", 0);
            result.putString("message", "success");
            result.putString("data", due.toString());
        } catch (Exception e) {
            result.putInt("code", -1);
            result.putString("message", String.valueOf(e.getMessage()));
        }
        return result;
    }

    private static boolean inPeriod(JsonObject intention, long now) {
        JsonElement periods = intention.get("periodList");
        if (periods == null || !periods.isJsonArray() || periods.getAsJsonArray().size() == 0) {
            return true;
        }
        for (JsonElement p : periods.getAsJsonArray()) {
            JsonObject period = p.getAsJsonObject();
            if (period.get("startTime").getAsLong() <= now && now < period.get("endTime").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
