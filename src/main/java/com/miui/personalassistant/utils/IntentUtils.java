package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Intent checks and starts under the names these callers use; answered by IntentUtils2.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return IntentUtils2.canIntentBeResolved(context, intent);
    }

    public static void startActivity(Context context, Intent intent) {
        IntentUtils2.startActivity(context, intent);
    }

    public static boolean startActivity(Context context, Intent intent, int flags) {
        return IntentUtils2.startActivityWithFlags(context, intent, flags);
    }
}
