package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Whether an intent has an activity to handle it; answered by IntentUtils2.
 */
public final class IntentResolveUtils {

    private IntentResolveUtils() {
    }

    public static boolean canResolve(Context context, Intent intent) {
        return IntentUtils2.canIntentBeResolved(context, intent);
    }

    public static boolean canIntentBeResolved(Context context, Intent intent) {
        return IntentUtils2.canIntentBeResolved(context, intent);
    }
}
