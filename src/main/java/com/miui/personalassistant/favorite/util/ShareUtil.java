/*
 * Shares a favorite URL through the MiuiShare chooser and starts CollectingService with a business
 * type, an entry, and either a URL or a copied intent's extras. The chooser also receives a
 * configuration bundle of app identity and share-target settings built by getShareConfig.
 */
package com.miui.personalassistant.favorite.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.personalassistant.collection.CollectingService;
import com.miui.personalassistant.config.PALog;
import com.miui.share.MiuiShare;

public class ShareUtil {

    private static final String TAG = "ShareUtil";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
            + "invitation_write";

    private ShareUtil() {
    }

    public static void shareText(Context context, String title, String url) {
        // Nothing is shared without a context and a non-empty URL. The title is optional and
        // becomes the subject only when present.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, url);

        intent.putExtra("com.miui.share.extra.image_background", -1);
        MiuiShare.showShareChooser(context, intent, getShareConfig(context));
    }

    public static void startCollectingService(Context context, int businessType, int entry, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            PALog.w(TAG, "startCollectingService: context " + context + ", url " + url);
            return;
        }
        Intent intent = new Intent(context, CollectingService.class);
        intent.putExtra("key_business_type", businessType);
        intent.putExtra("key_entry", entry);
        intent.putExtra("key_url", url);
        try {
            // From Android O on, a service started from the background must go through
            // startForegroundService, which requires the service to call startForeground shortly
            // after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            // Start failures, such as background start restrictions, are logged and swallowed, so
            // callers get no signal that collection did not start.
            PALog.e(TAG, "startCollectingService: " + e.getMessage());
        }
    }

    /**
     * Copies every extra of the given intent first, then sets entry and business type, so those
     * two values override any same-named extras from the source.
     */
    public static void startCollectingService(Context context, int businessType, int entry, Intent intent) {
        Intent service = new Intent(context, CollectingService.class);
        service.putExtras(intent);
        service.putExtra("key_entry", entry);
        service.putExtra("key_business_type", businessType);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    private static Bundle getShareConfig(Context context) {
        Bundle bundle = new Bundle();
        // Share identities and scope reach the chooser as bundle entries; the app name is the
        // application label resolved through the package manager.
        bundle.putString("wechat_app_id", WECHAT_APP_ID);
        bundle.putString("app_package_name", context.getPackageName());
        bundle.putString("app_name",
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        bundle.putString("weibo_app_key", WEIBO_APP_KEY);
        bundle.putString("weibo_scope", WEIBO_SCOPE);
        bundle.putString("weibo_redirect_url", WEIBO_REDIRECT_URL);
        bundle.putIntArray("share_component_list", new int[]{3, 65538, 65794});
        return bundle;
    }
}
