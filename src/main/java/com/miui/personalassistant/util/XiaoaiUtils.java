/*
 * Starts a voice assistant service through an ASSIST intent aimed at a fixed component, tagging
 * the request with a source extra.
 */
package com.miui.personalassistant.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;

public class XiaoaiUtils {

    private static final String TAG = "XiaoaiUtils";

    private XiaoaiUtils() {}

    public static void startXiaoai(@NonNull Context context ) {
        Intent intent = new Intent("android.intent.action.ASSIST");
        intent.setComponent(new ComponentName("com.miui.voiceassist", "com.xiaomi.voiceassistant.VoiceService"));
        intent.putExtra("voice_assist_start_from_key", "personalassistant_search");
        // Checking resolution first turns a component that does not resolve into a logged no-op.
        if (!IntentUtil.canResolveIntent(context, intent)) {
            PALog.i(TAG, "startXiaoai: can't resolve intent");
            return;
        }

        // From API 26 the platform restricts starting services from the background, so
        // startForegroundService is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
