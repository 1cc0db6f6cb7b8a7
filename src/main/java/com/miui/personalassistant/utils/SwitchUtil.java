/*
 * Reports whether the stored flavor flag selects the new version; a missing value counts as the
 * new version.
 */
package com.miui.personalassistant.utils;

import android.content.Context;

import com.miui.personalassistant.util.PrefUtil;

public final class SwitchUtil {

    public static final int FLAVOR_NEW_VERSION = 2;
    public static final int FLAVOR_OLD_VERSION = 1;

    private static final String KEY_MINUS_FLAVOR = "minus_flavor";

    public static boolean isNextVersion(Context context) {
        return PrefUtil.getInt(context, KEY_MINUS_FLAVOR, FLAVOR_NEW_VERSION)
                == FLAVOR_NEW_VERSION;
    }
}
