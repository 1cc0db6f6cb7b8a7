/*
 * Builds and launches deep-link intents that open a URI inside one named package. dpJump rejects
 * empty input, then asks dpCanJump whether the package is installed and the intent resolves, and
 * only then starts the activity. Both build their intent through createJumpIntent, so the intent
 * that is checked matches the one that is launched.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.Utils;

public class RedEnvelopeJumpUtils {

    private RedEnvelopeJumpUtils() {
    }

    /**
     * Returns null for an empty URI. NEW_TASK lets the intent start from a non-activity Context,
     * and CLEAR_TOP clears activities above an existing instance of the target.
     */
    private static Intent createJumpIntent(String dpPackageName, String dp) {
        if (TextUtils.isEmpty(dp)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dp));
        intent.setPackage(dpPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;

    }

    public static boolean dpJump(Context context, String dpPackageName, String dp) {
        // Emptiness is checked here because dpCanJump does not check it itself.
        if (TextUtils.isEmpty(dpPackageName) || TextUtils.isEmpty(dp)) {
            return false;
        }
        if (!dpCanJump(context, dpPackageName, dp)) {
            return false;
        }
        context.startActivity(createJumpIntent(dpPackageName, dp));
        return true;
    }

    public static boolean dpCanJump(Context context, String dpPackageName, String dp) {
        if (!Utils.isInstalled(context, dpPackageName)) {
            return false;
        } else if (!IntentUtil.canResolveIntent(context, createJumpIntent(dpPackageName, dp))) {
            return false;
        }
        return true;

    }
}
