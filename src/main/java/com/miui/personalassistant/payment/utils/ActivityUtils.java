/*
 * Forwards the intent to the given context's startActivity, adding no flags or checks.
 */
package com.miui.personalassistant.payment.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtils {
    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
