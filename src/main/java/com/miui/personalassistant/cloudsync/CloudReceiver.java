/*
 * Receives pushed config payloads and applies them. onReceive passes the intent's string extra to
 * parseData on a new thread, which decrypts the payload only when the envelope code is 0.
 * parseCloudSyncData then replaces the in-memory component list and updates card enable states.
 * Only if that parsing succeeds is the decrypted text cached to a file and an update broadcast
 * sent. CloudSync also calls parseCloudSyncData with data it fetched itself. getAppList returns a
 * copy of the static list, reloading it from the cached file while it is empty, and every access
 * to the list locks on the list.
 */
package com.miui.personalassistant.cloudsync;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.request.Request;
import com.miui.personalassistant.util.FileUtils;
import com.miui.personalassistant.util.Preference;
import com.miui.personalassistant.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudReceiver extends BroadcastReceiver {
    private static final String TAG = "CloudReceiver";
    private static final String KEY_DATA = "data";
    private static final String KEY_APPLIST = "applist";
    private static final String KEY_CODE = "code";
    private static final String KEY_VER = "ver";
    private static final String KEY_CARDLIST = "cards";
    private static final String KEY_CARD_ID = "cardId";
    private static final String KEY_ACTIVATED = "activated";
    private static final String FILE_CONFIG = "config_file";
    /**
     * Static, so every receiver instance shares it: each broadcast sets it to the application
     * context before the worker thread reads it.
     */
    private static Context mContext;
    private static final int CONFIG_FILE_OK = 0;
    /**
     * A 304 code makes parseData log and return "", so nothing is applied and the cached file is
     * kept.
     */
    private static final int CONFIG_FILE_NOTMODIFY = 304;
    /**
     * Components from the last parsed "applist", shared by receiver threads that replace it and
     * getAppList callers that read it; every access synchronizes on this list.
     */
    private static final ArrayList<ComponentName> mAppList = new ArrayList<>();
    @Override
    public void onReceive(Context context, final Intent intent) {
        mContext = context.getApplicationContext();
        // Decryption, parsing and the file write run on a separate thread rather than inside
        // onReceive.
        new Thread() {
            @Override
            public void run() {
                PALog.i(TAG, "onReceive currentTimeMills:" + System.currentTimeMillis());
                final String action = intent.getAction();
                // The payload is read from an extra whose key is the action string itself.
                String res = intent.getStringExtra(action);
                String data = parseData(mContext, res);
                if (!TextUtils.isEmpty(data)) {
                    CloudReceiver.parseCloudSyncData(mContext, data);
                }
            }
        }.start();
    }

    private String parseData(Context context, String res) {
        // The timestamp is written before any parsing, so every delivered push counts as a sync,
        // even a failing or not-modified one; CloudSync reads this key to skip its own fetch for a
        // day.
        Preference.setLong(context, "PREF_SYNC_TIMESTAMP", System.currentTimeMillis());
        String deData = "";
        try {
            JSONObject jSon = new JSONObject(res);
            int code = -1;
            // A missing code stays -1 and falls through to the failure branch.
            if (jSon.has(KEY_CODE)) {
                code = jSon.optInt(KEY_CODE);
            }

            if (code == CONFIG_FILE_OK) {
                String data = jSon.optString(KEY_DATA);
                if (!TextUtils.isEmpty(data)) {
                    // deData stays "" unless the code is 0 and "data" is non-empty; the caller
                    // skips empty results.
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


    public static void parseCloudSyncData(Context context, String deData) {
        // Parsing returns false on empty input or on any exception, and then neither the cache
        // file nor the broadcast is produced.
        if (parseAllResponse(context, deData)) {
            writeFile(context, deData, FILE_CONFIG);
            Intent intent =new Intent("com.miui.personalassistant.UPDATE_APPLIST");
            // Only receivers holding the given permission get this broadcast.
            context.sendBroadcast(intent, "miui.personalassistant.RECEIVE_CLOUD_SYNC_DATA");
            PALog.i(TAG, "config sync currentTimeMillis:" + System.currentTimeMillis());
        }
    }

    private static void addAppList(JSONObject dataObject) throws Exception {
        // Without an "applist" key the previous list is kept; with one, the whole list is
        // replaced, so an empty array empties it.
        if (dataObject.has(KEY_APPLIST)) {
            JSONArray array = dataObject.getJSONArray(KEY_APPLIST);
            synchronized (mAppList) {
                mAppList.clear();
                for (int i = 0; i < array.length(); i++) {
                    String flattenedName = array.optString(i);
                    if (!TextUtils.isEmpty(flattenedName)) {
                        mAppList.add(ComponentName.unflattenFromString(flattenedName));
                    }
                }
            }
        }
    }

    private static void setCardPref(Context context, JSONObject dataObject) throws Exception {
        if (context == null) {
            return;
        }

        if (dataObject.has(KEY_CARDLIST)) {
            JSONArray array = dataObject.getJSONArray(KEY_CARDLIST);

            for (int i = 0; i < array.length(); i++) {
                JSONObject obItem = array.optJSONObject(i);
                // A missing cardId gives "" and the entry is skipped; a missing activated flag
                // gives false, which disables the card. A non-object entry makes obItem null and
                // throws, and parseAllResponse catches that after the earlier entries are already
                // applied.
                String prekey = obItem.optString(KEY_CARD_ID);
                boolean activated = obItem.optBoolean(KEY_ACTIVATED);

                if (!TextUtils.isEmpty(prekey)) {
                    // An activated entry only reopens a card that is currently disabled; an
                    // inactive entry always disables it.
                    if (activated) {
                        if (Util.isCardDisable(context, prekey)) {
                            Util.setCardDefaultOpen(context, prekey);
                            PALog.d(TAG, "setCardDefaultOpen " + prekey);
                        }
                    } else {
                        Util.setCardDisable(context, prekey);
                        PALog.d(TAG, "setCardDisable " + prekey);
                    }
                }
            }
        }
    }

    private static boolean parseAllResponse(Context context, String deData) {
        boolean ret = true;

        try {
            if (!TextUtils.isEmpty(deData)) {
                JSONObject dataObject = new JSONObject(deData);
                // save app list
                addAppList(dataObject);

                // set card default state
                setCardPref(context, dataObject);
            } else {
                ret = false;
                PALog.i(TAG, "parseResponse deData isEmpty");
            }
        } catch (Exception e) {
            ret = false;
            PALog.e(TAG, "parseResponse JSONException e:" + e.getMessage());
        }
        return ret;
    }

    /**
     * getAppList uses this to rebuild the list from the cached file; it does not touch card states
     * and returns true for empty input.
     */
    private static boolean parseResponse(String deData) {
        boolean ret = true;

        try {
            if (!TextUtils.isEmpty(deData)) {
                JSONObject dataObject = new JSONObject(deData);

                // save app list
                addAppList(dataObject);
            }
        } catch (Exception e) {
            ret = false;
            PALog.i(TAG, "parseResponse JSONException e:" + e.getMessage());
        }
        return ret;
    }

    public static String getConfigPath(Context context) {
        // Same path that writeFile produces for FILE_CONFIG; CloudSync checks whether this file
        // exists before sending a version.
        return context.getCacheDir().toString() + File.separator+ FILE_CONFIG;
    }
    
    public static ArrayList<ComponentName> getAppList(Context context) {
        ArrayList<ComponentName> applist = new ArrayList<>();
        synchronized (mAppList) {
            // Read from netWork File Data Once
            if (mAppList.isEmpty()) {
                File file = new File(getConfigPath(context));
                if (file.exists() && file.isFile()) {
                    String fileStr = FileUtils.readFile(file);
                    parseResponse(fileStr);
                }
            }
            // A copy is returned so callers can iterate without holding the lock.
            applist.addAll(mAppList);
        }
        return applist;
    }

    private static void writeFile(Context context, String content, String filename) {
        if (!TextUtils.isEmpty(content)) {
            String filePath = context.getCacheDir().toString();
            File dirFile = new File(filePath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            filePath += File.separator + filename;
            FileWriter fileWriter = null;
            try {
                // FileWriter without the append flag truncates the file, so it holds only the last
                // successful payload.
                fileWriter = new FileWriter(filePath);
                fileWriter.write(content);
            } catch (IOException e) {
                PALog.e(TAG, "IOException" + e.getMessage());
            } finally {
                // Closing in finally releases the file handle even when the write fails.
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e1) {
                        PALog.e(TAG, "IOException filewrite close:" + e1.getMessage());
                    }
                }
            }
        }
    }
}
