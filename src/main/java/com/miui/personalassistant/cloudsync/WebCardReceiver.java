/*
 * Receives pushed card-guide payloads and stores each entry. onReceive passes the intent's extra
 * to parseData on a new thread, which decrypts it only when the envelope code is 0.
 * parseGuideData, also called by CloudSync after a direct fetch, splits the JSON array and writes
 * each object through the shared content storage. Greeting-template items go under one key and
 * every other item under another.
 */
package com.miui.personalassistant.cloudsync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.interfaces.ContentStorage;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.favorite.request.Request;
import com.miui.personalassistant.util.Preference;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebCardReceiver extends BroadcastReceiver {
    private static final String TAG = "WebCardReceiver";
    private static final String KEY_DATA = "data";
    private static final String KEY_CODE = "code";
    private static final String KEY_VER = "ver";
    private static final String EXTRA_TEMPLATE_ID = "templateId";
    private static final String DAILY_GREETING_KEY = "daily_greeting";
    private static final String QUERY_KEY = "guide";
    /**
     * Items with this templateId are stored under DAILY_GREETING_KEY, always at index 0.
     */
    private static final int GREETING_TEMPLATE_ID = 7;
    private static final int CONFIG_FILE_OK = 0;
    private static final int CONFIG_FILE_NOTMODIFY = 304;
    private Context mContext;
    private static ContentStorage mContentStorage;

    @Override
    public void onReceive(Context context, final Intent intent) {
        mContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                PALog.i(TAG, "onReceive currentTimeMills:" + System.currentTimeMillis());
                final String action = intent.getAction();
                // The payload is read from an extra whose key is the action string.
                String res = intent.getStringExtra(action);
                String data = parseData(mContext, res);
                if (!TextUtils.isEmpty(data)) {
                    WebCardReceiver.parseGuideData(mContext, data);
                }
            }
        }.start();
    }

    private String parseData(Context context, String res) {
        // Written before parsing, so any delivered push restarts CloudSync's one-day window for
        // card fetches.
        Preference.setLong(context, "PREF_SYNC_CARD_TIMESTAMP", System.currentTimeMillis());
        String deData = "";
        try {
            JSONObject jSon = new JSONObject(res);
            int code = -1;
            if (jSon.has(KEY_CODE)) {
                code = jSon.optInt(KEY_CODE);
            }

            if (code == CONFIG_FILE_OK) {
                String data = jSon.optString(KEY_DATA);
                if (!TextUtils.isEmpty(data)) {
                    // deData stays "" unless the code is 0 and "data" is non-empty; a 304 code or
                    // a bad envelope also returns "".
                    deData = Request.decryptData(data);
                }
                if (TextUtils.isEmpty(deData)) {
                    PALog.e(TAG, "parseData deData empty");
                }
            } else if (code == CONFIG_FILE_NOTMODIFY) {
                PALog.e(TAG, "config not modified");
            } else {
                PALog.e(TAG, "parseData fail");
            }
        } catch (Exception e) {
            PALog.e(TAG, "parseData exception:" + e.getMessage());
        }
        return deData;
    }

    public static void parseGuideData(Context context, String data) {
        try {
            // The data must be a JSON array; an object, null or text that is not JSON throws, is
            // logged, and nothing is stored.
            JSONArray array = new JSONArray(data);
            int templateId = -1;
            for (int i = 0; i < array.length(); i++) {
                // Reset for each item, so an item without templateId does not inherit the previous
                // item's value.
                templateId = -1;
                // A non-object element gives null, and the has call then throws, which stops the
                // remaining items.
                JSONObject item = array.optJSONObject(i);
                if (item.has(EXTRA_TEMPLATE_ID)) {
                    templateId = item.getInt(EXTRA_TEMPLATE_ID);
                }
                if (templateId == GREETING_TEMPLATE_ID) {
                    // Greeting items always use index 0; other items keep their array position, so
                    // the third element is stored with "2".
                    writeItem(context, DAILY_GREETING_KEY, item, 0);
                } else {
                    writeItem(context, QUERY_KEY, item, i);
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, e.getMessage());
        }
        PALog.i(TAG, "config sync currentTimeMillis:" + System.currentTimeMillis());
    }

    public static void writeItem(Context context, String packageName, JSONObject item, int i) {
        // A null item or a null context stores nothing.
        if (item != null) {
            if (mContentStorage == null) {
                mContentStorage = new AssistantContentStorage();
            }
            final long identity = 1477047626874L + i;
            if (context != null) {
                // Each row holds the key, the index as text, "0", the current time and the item's
                // JSON text.
                mContentStorage.insert(context, packageName,
                        Integer.toString(i), "0", System.currentTimeMillis(), item.toString());
            }
        }
    }
}
