/*
 * Tracks whether the TalkBack screen reader is listed among the enabled accessibility services,
 * and uses that flag to decide whether to make spoken announcements. A process-wide instance built
 * on the application context caches the flag. init reads the secure setting once and registers a
 * content observer on it, and each change notification re-runs the same read. announce reads only
 * the cached flag and speaks through a view only when the flag is true, so announcements are
 * skipped until the first read finishes.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.miui.personalassistant.config.PALog;

public class AccessibilityHelper {
    /**
     * Secure settings key whose value lists the enabled accessibility service components; it is
     * used both for the read and for the observer URI.
     */
    private static final String ENABLE_SERVICE_NAME = "enabled_accessibility_services";
    private static final String TAG = "AccessibilityHelper";
    /**
     * Full component name, matched as a substring of the setting value, so any list that contains
     * it counts as enabled.
     */
    private static final String TALKBACK_SERVICE_NAME = "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService";
    /**
     * volatile together with the double check in getInstance lets other threads see a fully
     * constructed instance.
     */
    private static volatile AccessibilityHelper sInstance;
    private Context mContext;
    /**
     * Written by the settings-read runnable and read by announce, so volatile keeps the latest
     * value visible across threads; it stays false until the first read completes.
     */
    private volatile boolean mIsTalkbackEnable = false;
    /**
     * Built with a null handler, so onChange runs on whatever thread the system delivers it on;
     * each change re-reads the whole setting rather than inspecting the URI.
     */
    private final ContentObserver mObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            PALog.d(AccessibilityHelper.TAG, "onChange selfChange = " + selfChange + " uri = " + uri);
            AccessibilityHelper.this.initData();
        }
    };

    /**
     * Keeps only the application context, so holding the singleton does not retain a caller's
     * activity.
     */
    private AccessibilityHelper(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; once the instance exists, later arguments are
     * ignored.
     */
    public static AccessibilityHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccessibilityHelper.class) {
                if (sInstance == null) {
                    sInstance = new AccessibilityHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the current value before listening, so the flag is set even if the setting never
     * changes.
     */
    public void init() {
        initData();
        registerObserver();
    }

    public void initData() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Settings.Secure.getString returns null when the key is absent, and
                    // TextUtils.isEmpty treats that as disabled.
                    String enabledServices = Settings.Secure.getString(AccessibilityHelper.this.mContext.getContentResolver(), ENABLE_SERVICE_NAME);
                    boolean isEnabled = false;
                    if (!TextUtils.isEmpty(enabledServices) && enabledServices.contains(TALKBACK_SERVICE_NAME)) {
                        isEnabled = true;
                    }
                    AccessibilityHelper.this.mIsTalkbackEnable = isEnabled;
                    PALog.i(TAG, "initData isTalkbackEnable = " + AccessibilityHelper.this.mIsTalkbackEnable);
                } catch (Exception e) {
                    // Any failure leaves the previous flag value in place.
                    PALog.e(TAG, "initData", e);
                }
            }
        });
    }

    public void registerObserver() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Unregistering first keeps repeated calls from registering the same observer more
                // than once.
                AccessibilityHelper.this.unregisterObserver();
                try {
                    PALog.i(TAG, "registerObserver");
                    // notifyForDescendants is false, so only changes to this exact setting URI are
                    // reported.
                    AccessibilityHelper.this.mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(ENABLE_SERVICE_NAME), false, AccessibilityHelper.this.mObserver);
                } catch (Exception e) {
                    PALog.e(TAG, "registerObserver", e);
                }
            }
        });
    }

    /**
     * Any exception from the resolver is logged rather than thrown back to the caller.
     */
    public void unregisterObserver() {
        try {
            PALog.i(TAG, "unregisterObserver");
            this.mContext.getContentResolver().unregisterContentObserver(this.mObserver);
        } catch (Exception e) {
            PALog.e(TAG, "unregisterObserver", e);
        }
    }

    /**
     * Resolves stringId with formatArgs as format arguments and has the view announce the result;
     * for example, a resource "%1$d items" with argument 3 gives "3 items". Nothing happens when
     * TalkBack is off or the view is null.
     */
    public void announce(View targetView, @StringRes int stringId, Object... formatArgs) {
        PALog.i(TAG, "announce isTalkbackEnable = " + this.mIsTalkbackEnable + " targetView = " + targetView);
        if (this.mIsTalkbackEnable && targetView != null) {
            try {
                targetView.announceForAccessibility(this.mContext.getResources().getString(stringId, formatArgs));
            } catch (Exception e) {
                PALog.e(TAG, "announce", e);
            }
        }
    }
}
