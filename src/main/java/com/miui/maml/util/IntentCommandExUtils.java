/*
 * Decides whether an intent may start an activity or service, or be sent as a broadcast. The
 * activity and service checks both reject the share and capture actions in APP_SEND_ACTION first.
 * They then require a resolved component that is exported and either unprotected or guarded by a
 * permission this process holds. When they allow the intent, they strip its URI read and write
 * grant flags before returning true. Broadcasts are judged only by action prefix and the
 * whitelist.
 */
package com.miui.maml.util;

import java.util.Collections;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;


import com.miui.personalassistant.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntentCommandExUtils {
    /**
     * Share and capture actions; both the activity and service filters refuse any intent whose
     * action is in this list.
     */
    public static final ArrayList<String> APP_SEND_ACTION = new ArrayList<String>();
    /**
     * Exact actions let through despite a system prefix; it starts empty and, being public, is
     * filled by callers.
     */
    public static final ArrayList<String> BROADCAST_ACTION_WHITE_LIST = new ArrayList<String>();
    private static final String ANDROID_SYSTEM_BROADCAST_PREFIX = "android.";
    private static final String MIUI_SYSTEM_BROADCAST_PREFIX = "miui.";
    private static final String TAG_NAME = "IntentCommandExUtils";

    static {
        Collections.addAll(APP_SEND_ACTION, "android.intent.action.SEND", "android.intent.action.SEND_MULTIPLE", "android.media.action.IMAGE_CAPTURE", "android.media.action.IMAGE_CAPTURE_SECURE");
        APP_SEND_ACTION.add("android.media.action.VIDEO_CAPTURE");
    }

    /**
     * The caller supplies the already resolved activities, and a null intent or list returns
     * false. The target package comes from the intent's package first, else from its explicit
     * component.
     */
    public static boolean filterActivityIntent(Context context, Intent intent, List<ResolveInfo> resolveInfoList) {
        boolean shouldStart = false;
        if (intent == null || resolveInfoList == null) {
            return shouldStart;
        } else if (isAppSendAction(intent)) {
            Log.w(TAG_NAME, "not allow start activity with action = " + intent.getAction());
            return false;
        } else {
            String targetPkgName = null;
            if (!TextUtils.isEmpty(intent.getPackage())) {
                targetPkgName = intent.getPackage();
            } else if (!(intent.getComponent() == null || TextUtils.isEmpty(intent.getComponent().getPackageName()))) {
                targetPkgName = intent.getComponent().getPackageName();
            }
            // Start is disabled unless the target package ignores exported checks or an accessible exported activity exists
            boolean disableStart = false;
            String[] ignoreExportedPkgList = context.getResources().getStringArray(R.array.app_ignore_exported);
            // The exported check is skipped only when a target package is known and listed in the
            // app_ignore_exported resource array, so an intent with no package always goes through
            // the check.
            if (TextUtils.isEmpty(targetPkgName) || !Arrays.asList(ignoreExportedPkgList).contains(targetPkgName)) {
                boolean hasExportedIntent = false;
                for (int i = 0; i < resolveInfoList.size(); i++) {
                    ActivityInfo activityInfo = resolveInfoList.get(i).activityInfo;
                    // A result of 0 is PERMISSION_GRANTED. The first activity that is exported and
                    // needs no permission, or one this process holds, is enough; an empty list
                    // disables the start.
                    if (activityInfo != null && activityInfo.exported && (TextUtils.isEmpty(activityInfo.permission)
                            || context.checkSelfPermission(activityInfo.permission) == 0)) {
                        hasExportedIntent = true;
                        break;
                    }
                }
                if (!hasExportedIntent) {
                    disableStart = true;
                }
            }
            // The theme manager's MAML settings component may start even when the exported check
            // failed.
            if (!disableStart || isThemeEditor(intent)) {
                shouldStart = true;
            }

            if (shouldStart) {
                // Flags 1 and 2 are FLAG_GRANT_READ_URI_PERMISSION and
                // FLAG_GRANT_WRITE_URI_PERMISSION. Clearing them on the caller's intent keeps the
                // started component from receiving URI access through it.
                intent.removeFlags(1);
                intent.removeFlags(2);
            }

            return shouldStart;
        }
    }

    /**
     * A null intent or empty action gives false. For example, "android.intent.action.SCREEN_ON"
     * passes only if whitelisted, while "my.app.PING" passes.
     */
    public static boolean filterBroadcastAction(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // Actions starting with "android." or "miui." pass only if whitelisted. All other non-empty
        // actions pass.
        return !(action.startsWith(ANDROID_SYSTEM_BROADCAST_PREFIX) || action.startsWith(MIUI_SYSTEM_BROADCAST_PREFIX))
                || BROADCAST_ACTION_WHITE_LIST.contains(action);
    }

    public static boolean filterServiceIntent(Context context, Intent intent) {
        boolean shouldStart = false;
        if (intent == null) {
            return false;
        }

        if (isAppSendAction(intent)) {
            Log.w(TAG_NAME, "not allow start service with action = " + intent.getAction());
            return false;
        }

        // Unlike the activity filter, this resolves services itself with flags 0, and it has no
        // ignore list and no theme-editor exception; no match leaves shouldStart false.
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(intent, 0);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            for (int i = 0; i < resolveInfoList.size(); i++) {
                ServiceInfo serviceInfo = resolveInfoList.get(i).serviceInfo;
                if (serviceInfo != null && (serviceInfo.exported && (TextUtils.isEmpty(serviceInfo.permission) || context.checkSelfPermission(serviceInfo.permission) == 0))) {
                    shouldStart = true;
                    break;
                }
            }
        }

        if (shouldStart) {
            intent.removeFlags(1);
            intent.removeFlags(2);
        }

        return shouldStart;
    }

    /**
     * This is an exact, case-sensitive match against APP_SEND_ACTION; a null or empty action is
     * false.
     */
    public static boolean isAppSendAction(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        return APP_SEND_ACTION.contains(action);
    }

    private static boolean isThemeEditor(Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        String pkgName = intent.getComponent().getPackageName();
        String className = intent.getComponent().getClassName();
        // The component must be explicit, so a package-only intent never matches; both class names
        // are accepted.
        return "com.android.thememanager".equals(pkgName) && ("miui.maml.MamlConfigSettings".equals(className) || "com.miui.maml.MamlConfigSettings".equals(className));
    }
}
