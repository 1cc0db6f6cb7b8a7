/*
 * Holds the version name, publisher, privacy link and permission link for an app offered for
 * download. An instance can be built from an ItemInfo, from an intent-style URI string, or from
 * explicit values. The URI path parses the string as an Intent and reads four string extras.
 */
package com.miui.personalassistant.widget.entity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.utils.DebugLog;

public class DownloadAppInfo {
    private static final String TAG = "DownloadAppInfo";
    public String appVersionName;
    public String appPublisherName;
    public String appPrivacyUrl;
    public String appPermissionUrl;

    public DownloadAppInfo() {
    }

    /**
     * Copies the four fields straight from the item; a null item throws.
     */
    public static DownloadAppInfo createByItemInfo(ItemInfo itemInfo) {
        DownloadAppInfo downloadAppInfo = new DownloadAppInfo();
        downloadAppInfo.appPublisherName = itemInfo.appPublisherName;
        downloadAppInfo.appPermissionUrl = itemInfo.appPermissionUrl;
        downloadAppInfo.appPrivacyUrl = itemInfo.appPrivacyUrl;
        downloadAppInfo.appVersionName = itemInfo.appVersionName;
        return downloadAppInfo;
    }

    public static DownloadAppInfo createByUri(String uriString) {
        // Null or empty input returns null instead of an empty object, so callers must check the
        // result.
        if (TextUtils.isEmpty(uriString)) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e(TAG, "downloadAppInfoUri is empty");
            return null;
        }
        DownloadAppInfo downloadAppInfo = new DownloadAppInfo();
        try {
            // Flag 1 is Intent.URI_INTENT_SCHEME, which parses the "intent:" form. Any extra
            // missing from the URI leaves its field null.
            Intent parseUri = Intent.parseUri(uriString, 1);
            downloadAppInfo.appVersionName = parseUri.getStringExtra("appVersionName");
            downloadAppInfo.appPublisherName = parseUri.getStringExtra("appPublisherName");
            downloadAppInfo.appPermissionUrl = parseUri.getStringExtra("appPermissionUrl");
            downloadAppInfo.appPrivacyUrl = parseUri.getStringExtra("appPrivacyUrl");
        } catch (Exception e) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e(TAG, "parseDownloadAppInfo", e);
        }
        return downloadAppInfo;
    }

    /**
     * The parameter order is publisher, version, permission, privacy. This differs from the order
     * the fields are declared in.
     */
    public DownloadAppInfo(String appPublisherName, String appVersionName, String appPermissionUrl, String appPrivacyUrl) {
        this.appPublisherName = appPublisherName;
        this.appVersionName = appVersionName;
        this.appPermissionUrl = appPermissionUrl;
        this.appPrivacyUrl = appPrivacyUrl;
    }
}
