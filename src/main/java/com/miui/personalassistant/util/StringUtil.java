package com.miui.personalassistant.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

public class StringUtil {
    private StringUtil() {
    }

    /**
     * Looks up the id of a string resource of this application by its name.
     *
     * @param context
     * @param stringName
     * @return the resource id, 0 if no such string exists, or -1 if the context is null or the name is empty
     */
    public static int getResourceId(Context context, String stringName) {
        if (context == null || TextUtils.isEmpty(stringName)) {
            return -1;
        }
        Context ctx = context.getApplicationContext();
        // The lookup is scoped to this application's package, so a same-named string from another
        // package is never matched.
        ApplicationInfo appInfo = context.getApplicationInfo();
        return ctx.getResources().getIdentifier(stringName, "string", appInfo.packageName);
    }

    /**
     * Returns the string named rName from this application's resources. Returns null for a null
     * context, an empty name or an unknown name.
     */
    public static String getStringResource(Context context, String rName) {
        if (context == null || TextUtils.isEmpty(rName)) {
            return null;
        }
        int id = getResourceId(context, rName);
        // Filters out both 0 (no such string) and -1 (null context or empty name), so either case
        // returns null.
        if (id > 0) {
            return context.getResources().getString(id);
        } else {
            return null;
        }
    }

    /**
     * Concatenates all parts in order; returns null if the array itself is null.
     */
    public static String stringConnect(String... sources) {
        String result = null;
        // A null array gives null, but an empty array gives "". A null element is appended as the
        // text "null".
        if (sources != null) {
            StringBuilder sbCache = new StringBuilder();
            for (String source: sources) {
                sbCache.append(source);
            }
            result = sbCache.toString();
        }
        return result;
    }
}
