/*
 * Builds intents for suggested entries and checks whether an activity can handle them, for the
 * current user or for a dual-space entry.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class IntentUtil {
    /**
     * The intent a suggested entry starts: a native entry without a url opens its app's launcher
     * activity; any other url is parsed (intent: and shortcut urls as intents, the rest viewed), in
     * the entry's package when one is given. Null when there is nothing to start.
     */
    public static Intent obtainIntent(String actionUrl, String packageName, String actionType, String title) {
        Intent intent;
        if (android.text.TextUtils.isEmpty(actionUrl)) {
            // A native entry with a package but no url opens its launcher activity; anything else
            // without a url returns null.
            if (!Constants.ShortCuts.ACTION_TYPE_NATIVE.equals(actionType) || android.text.TextUtils.isEmpty(packageName)) {
                return null;
            }
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else if (actionUrl.startsWith("intent:") || Constants.ShortCuts.ACTION_TYPE_SHORTCUT.equals(actionType)) {
            try {
                // A malformed url returns null instead of throwing.
                intent = Intent.parseUri(actionUrl, Intent.URI_INTENT_SCHEME);
            } catch (java.net.URISyntaxException e) {
                return null;
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(actionUrl));
        }
        // Restricts the intent to the entry's package only when it names no package or component
        // of its own.
        if (!android.text.TextUtils.isEmpty(packageName) && intent.getPackage() == null && intent.getComponent() == null) {
            intent.setPackage(packageName);
        }
        if (!android.text.TextUtils.isEmpty(title)) {
            // The title is added as the "title" extra.
            intent.putExtra("title", title);
        }
        return intent;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        boolean canResolve = false;
        if (intent != null) {
            ResolveInfo resolveInfo;
            PackageManager packageManager = context.getPackageManager();

            resolveInfo = packageManager.resolveActivity(intent, 0);
            if (resolveInfo != null) {
                canResolve = true;
            }
        }
        return canResolve;
    }

    public static boolean canResolveIntent(Context context, Intent intent, boolean isXspace) {
        boolean canResolve = false;
        if (intent != null) {
            ResolveInfo resolveInfo;
            PackageManager packageManager = context.getPackageManager();

            if (isXspace) {
                // When isXspace is true, the intent is resolved for the fixed user id 999 instead
                // of the current user.
                resolveInfo = packageManager.resolveActivityAsUser(intent, 0, 999);
            } else {
                resolveInfo = packageManager.resolveActivity(intent, 0);
            }
            if (resolveInfo != null) {
                canResolve = true;
            }
        }
        return canResolve;
    }
}
