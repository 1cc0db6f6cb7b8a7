/*
 * Wraps the statistics SDK so that every record method reaches it only while CardStatusUtil
 * reports false for Pref.KEY_CTA. The status is read again on each call, not cached, so a change
 * takes effect with the next event. The helpers build a string map of parameters and pass it to
 * the gated map overload of recordCountEvent, or call the gated map-less overload when there are
 * no parameters. init and getDeviceId are not gated.
 */
package com.miui.personalassistant.util;

import android.content.Context;

import com.miui.personalassistant.Application;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.Map;

public class MiStatUtil {

    private MiStatUtil() {

    }

    /** An event without a category. */
    public static void recordCountEvent(String event){
        recordCountEvent(null, event);
    }

    /** An event with its parameters given as name, value pairs. */
    public static void recordCountEvent(String category, String event, String... nameValues){
        Map<String, String> params = new java.util.HashMap<>();
        // Reads the values two at a time, and a trailing name without a value is dropped, so ("a",
        // "1", "b") gives {a=1}.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            // A repeated name overwrites its earlier value.
            params.put(nameValues[i], nameValues[i + 1]);
        }
        recordCountEvent(category, event, params);
    }

    public static void recordCountEvent(String category, String event){
        // Events are dropped while CardStatusUtil returns true for KEY_CTA.
        if(!CardStatusUtil.getCardStatus(Application.getAppContext(), Pref.KEY_CTA)){
            MiStatInterface.recordCountEvent(category, event);
        }
    }

    public static void recordCountEvent(String category, String event, Map<String, String> value){
        if(!CardStatusUtil.getCardStatus(Application.getAppContext(), Pref.KEY_CTA)) {
            MiStatInterface.recordCountEvent(category, event, value);
        }
    }

    /**
     * Start and end are checked separately, so if the status flips between them only one of the
     * pair reaches the SDK.
     */
    public static void recordPageStart(Context context, String pageName){
        if(!CardStatusUtil.getCardStatus(Application.getAppContext(), Pref.KEY_CTA)) {
            MiStatInterface.recordPageStart(context, pageName);
        }
    }

    public static void recordPageEnd(){
        if(!CardStatusUtil.getCardStatus(Application.getAppContext(), Pref.KEY_CTA)) {
            MiStatInterface.recordPageEnd();
        }
    }


    /**
     * Runs whatever the KEY_CTA status is, unlike the record methods.
     */
    public static void init(Context context, String channel) {
        MiStatInterface.initialize(context, "YOUR_MISTAT_APP_ID", "YOUR_MISTAT_APP_KEY", channel);
        MiStatInterface.setUploadPolicy(0, 0L);
    }

    /** The device's id for the statistics server (the secure settings' Android id). */
    public static String getDeviceId() {
        Context context = Application.getAppContext();
        // Returns null when no application context is available.
        return context == null ? null : android.provider.Settings.Secure.getString(
                context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /** One network request's outcome: path, HTTP and server codes, result type, retries, time. */
    public static void recordNetAvailableEvent(Context context, com.miui.personalassistant.http.NetworkTrackEvent event) {
        Map<String, String> values = new java.util.HashMap<>();
        values.put("path", event.getUrlPath());
        values.put("http_code", String.valueOf(event.getHttpCode()));
        values.put("server_code", String.valueOf(event.getServerCode()));
        values.put("result", String.valueOf(event.getResultType()));
        values.put("retry", String.valueOf(event.getRetryCount()));
        values.put("exception", event.getException());
        // Cost is measured when this method runs, so a start time of 1000 and a current time of
        // 1350 give "350". It includes any delay between the end of the request and this call.
        values.put("cost", String.valueOf(System.currentTimeMillis() - event.getStartTime()));
        recordCountEvent("network", "net_available", values);
    }

    public static void recordShoppingCountEvent(String event) {
        recordCountEvent("Shopping", event);
    }

    public static void recordShoppingCountEvent(String event, Map<String, String> values) {
        recordCountEvent("Shopping", event, values);
    }

    public static void recordFavoriteCountEvent(String event) {
        recordCountEvent("Favorite", event);
    }

    public static void recordFavoriteCountEvent(String event, Map<String, String> values) {
        recordCountEvent("Favorite", event, values);
    }

    /** A setting or card switched: the key names the event, the new status goes with the values. */
    public static void recordStatusChangedEvent(Context context, String key, String status, Map<String, String> values) {
        // Copies the caller's map so that adding "status" leaves it untouched. A "status" entry
        // the caller passed is overwritten.
        Map<String, String> all = values == null ? new java.util.HashMap<>() : new java.util.HashMap<>(values);
        all.put("status", status);
        recordCountEvent("status_changed", key, all);
    }

    public static void recordAddFavorite(String mode) {
        Map<String, String> values = new java.util.HashMap<>();
        values.put("mode", mode);
        recordFavoriteCountEvent("favorite_add", values);
    }

    public static void recordFavoriteAppOpen(String url) {
        Map<String, String> values = new java.util.HashMap<>();
        values.put("url", url);
        recordFavoriteCountEvent("favorite_app_open", values);
    }

    public static void recordDownloadEvent(String packageName, String from) {
        Map<String, String> values = new java.util.HashMap<>();
        values.put("package", packageName);
        values.put("from", from);
        recordCountEvent("download", "app_download", values);
    }

    /** A link opened: where from, the url and how (app or web), with any further values. */
    public static void recordUrlClick(String category, String event, String from, String url, String type,
                                      Map<String, String> extra) {
        // Copies extra, then from, url and type overwrite any entries of the same names it already
        // had.
        Map<String, String> values = extra == null ? new java.util.HashMap<>() : new java.util.HashMap<>(extra);
        values.put("from", from);
        values.put("url", url);
        values.put("type", type);
        recordCountEvent(category, event, values);
    }

    /** A quick-app card's own event; without a category it counts under "QuickApp". */
    public static void recordQuickAppCardEvent(com.miui.personalassistant.quickapp.TrackEventValue value) {
        // Records nothing when there is no event name.
        if (value == null || value.getEvent() == null) {
            return;
        }
        String category = value.getCategory() == null ? "QuickApp" : value.getCategory();
        // When params is null, the map-less call is used instead of passing a null map to the SDK.
        if (value.getParams() == null) {
            recordCountEvent(category, value.getEvent());
        } else {
            recordCountEvent(category, value.getEvent(), value.getParams());
        }
    }
}
