/*
 * Holds static state for the picker's main page: a list of preview download URLs and a lazily
 * created repository that reads the cached picker stream. getCardsFromCache turns the cached JSON
 * into Card objects. startDownload hands the collected URLs to a PreviewDownloadWorker posted on
 * TaskScheduler. URLs must be added with addDownloadUrl before startDownload is called, or nothing
 * is scheduled.
 */
package com.miui.personalassistant.picker.repository.cache;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.miui.personalassistant.database.repository.PickerStreamRepository;
import com.miui.personalassistant.picker.core.bean.Card;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.JsonUtils;

import app.task2.TaskScheduler;
import task.BaseTask;

import java.util.ArrayList;
import java.util.List;

public final class PickerMainDataCache {
    /**
     * Grows with each non-empty URL passed to addDownloadUrl; duplicates are kept.
     */
    public static final ArrayList downloadUrls = new ArrayList();
    public static PickerStreamRepository repository;

    public static void addDownloadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        downloadUrls.add(url);
    }

    public static List<Card> getCardsFromCache(Context context) {
        // Created on the first call with whatever context is passed then, and reused on later
        // calls.
        if (repository == null) {
            repository = new PickerStreamRepository(context);
        }
        String pickerStreamFromCache = repository.getPickerStreamFromCache();
        AppLogger.logDebug("PickerMainDataCache", "getStreamFromCache # content: " + pickerStreamFromCache);
        // An empty or missing cache gives an empty list, and so does malformed JSON in the catch
        // below.
        if (TextUtils.isEmpty(pickerStreamFromCache)) {
            return new ArrayList();
        }
        try {
            return (List<Card>) JsonUtils.gson.fromJson(pickerStreamFromCache, new TypeToken<List<Card>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    public static void startDownload(Context context) {
        if (context != null) {
            ArrayList arrayList = downloadUrls;
            // With a null context or no URLs, nothing is scheduled and only the error below is
            // logged.
            if (!arrayList.isEmpty()) {
                String[] strArr = (arrayList == null || arrayList.isEmpty()) ? new String[0] : (String[]) arrayList.toArray(new String[arrayList.size()]);
                Bundle bundle = new Bundle();
                // The URLs reach the worker as a String array in its extras under "download_urls".
                bundle.putStringArray("download_urls", strArr);
                BaseTask previewDownloadWorker = new PreviewDownloadWorker(context);
                previewDownloadWorker.extras = bundle;
                TaskScheduler.post(previewDownloadWorker);
                return;
            }
        }
        Log.e("PickerMainDataCache", "no download source found");
    }
}
