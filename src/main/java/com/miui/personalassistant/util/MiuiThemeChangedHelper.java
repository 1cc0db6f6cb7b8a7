/*
 * Keeps a theme token that is replaced whenever the theme-change counter, read by reflection from
 * the configuration's extraConfig object, differs from the last value seen; getThemeUUID exposes
 * the current token. A reflection or cast failure is logged and leaves the token unchanged.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.content.res.Configuration;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.utils.ReflectUtil;

import java.util.UUID;

public class MiuiThemeChangedHelper {

    private static final String TAG = MiuiThemeChangedHelper.class.getSimpleName();
    /**
     * Created at class load, so a token exists before the first check.
     */
    private static String mThemeUUID = generateThemeUUID();
    private static int mPrevThemeChanged;

    private MiuiThemeChangedHelper() {
    }

    public static void acqurireThemeChanged(Context context) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            Object extraConfig = ReflectUtil.getSuperObjectField(configuration, "extraConfig"); // MIUI's field
            // The icon flag is only logged.
            boolean isIconChanged = isIconChanged((long) ReflectUtil.getSuperObjectField(extraConfig, "themeChangedFlags"));
            int themeChanged = (int) ReflectUtil.getSuperObjectField(extraConfig, "themeChanged");
            PALog.d(TAG, "acqurireThemeChanged isIconChanged = " + isIconChanged + " " +
                    "themeChanged = " + themeChanged + " mPrevThemeChanged = " + mPrevThemeChanged);
            // mPrevThemeChanged starts at 0, so the first call that reads a nonzero counter
            // replaces the load-time token.
            if (themeChanged != mPrevThemeChanged) {
                mThemeUUID = generateThemeUUID();
                mPrevThemeChanged = themeChanged;
            }
            PALog.d(TAG, "acqurireThemeChanged themeUUID = " + mThemeUUID);
        } catch (Exception e) {
            PALog.e(TAG, "acqurireThemeChanged", e);
        }

    }

    public static String getThemeUUID() {
        return mThemeUUID;
    }

    private static String generateThemeUUID() {
        return UUID.randomUUID().toString() + "-" + System.currentTimeMillis();
    }

    private static boolean isIconChanged(long themeChangedFlags) {
        return (themeChangedFlags & 8L) != 0L;
    }
}
