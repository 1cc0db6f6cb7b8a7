package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public final class FeatureFlags {
    public static final boolean hasBaseFeatures;
    public static final boolean hasDefaultFeatures;
    public static final boolean isAndroid11OrLater;
    public static final boolean isAndroid12OrLater;
    public static final boolean isAndroid14OrLater;
    public static final boolean isAndroid15OrLater;

    static {
        // Evaluated once, when the class is loaded.
        int sdkInt = Build.VERSION.SDK_INT;
        hasBaseFeatures = true;
        isAndroid11OrLater = sdkInt >= 30;
        isAndroid12OrLater = sdkInt >= 31;
        hasDefaultFeatures = true;
        isAndroid14OrLater = sdkInt >= 34;
        isAndroid15OrLater = sdkInt >= 35;
    }

    /**
     * Falls back to 5 when the property is absent or empty. A non-numeric value throws
     * NumberFormatException.
     */
    public static int getMiuiUiVersionCode() {
        String property = SystemProps.getProperty("ro.miui.ui.version.code");
        if (TextUtils.isEmpty(property)) {
            return 5;
        }
        return Integer.parseInt(property);
    }

    /**
     * -1 when absent or empty. Non-numeric values throw NumberFormatException.
     */
    public static int getMiuiOsVersionCode() {
        String property = SystemProps.getProperty("ro.mi.os.version.code");
        if (TextUtils.isEmpty(property)) {
            return -1;
        }
        return Integer.parseInt(property);
    }

    /** Guards the state flags below; readers and writers hold it. */
    public static final Object lock = new Object();
    public static final Object LOCK = lock;
    public static final Object screenLockedLock = lock;

    // The app's state as the pages read it. The launcher and the system settings worker set the
    // lock and restriction states; the consent states come from the privacy consent.
    public static volatile boolean restricted;
    public static volatile boolean isRestricted;
    public static volatile boolean screenLocked;
    public static volatile boolean isScreenCellLocked;
    public static volatile boolean sLauncherLayoutLocked;
    public static volatile boolean assistantOpened;
    public static volatile boolean ctaAllowed;
    public static volatile boolean isCtaAllowed;
    public static volatile boolean themeAppCtaAllowed;
    public static volatile boolean isThemeAppCtaAllowed;
    public static volatile boolean isThemeCtaAllowed;
    public static volatile boolean themeWidgetEnabled;
    public static volatile boolean isFeatureEnabled;
    public static volatile boolean appSuggestEnabled = true;
    public static volatile boolean isImplType2Enabled = true;
    public static volatile boolean mamlDisabled;
    public static volatile boolean isMamlSupported = true;
    public static volatile boolean isMamlDownloadEnabled = true;
    public static volatile boolean isDeleteConfirmEnabled = true;
    public static volatile boolean floatingModeOne;
    public static volatile boolean floatingModeTwoPrimary;
    public static volatile boolean floatingModeTwoSecondary;

    private static final String PREFS = "feature_flags";
    private static final String KEY_FEATURE_MARKED = "feature_marked";
    /** The consent key of the privacy dialog: true while its welcome still has to be shown. */
    private static final String KEY_CTA_WELCOME = "key_cta_welcome";

    /** Reads the consent and the marked feature once at start. */
    public static void initialize(Context context) {
        refresh(context);
        syncFeature(context);
    }

    /** Reads the privacy consent again: the consent-bound features follow it. */
    public static void refresh(Context context) {
        boolean allowed = !SecurePreferenceUtils.getSecureBoolean(context, KEY_CTA_WELCOME);
        synchronized (lock) {
            ctaAllowed = allowed;
            isCtaAllowed = allowed;
            themeAppCtaAllowed = allowed;
            isThemeAppCtaAllowed = allowed;
            isThemeCtaAllowed = allowed;
            themeWidgetEnabled = allowed;
        }
    }

    public static void refreshState(Context context) {
        refresh(context);
    }

    public static boolean isThemeAppCtaAllowed(Context context) {
        refresh(context);
        return isThemeAppCtaAllowed;
    }

    /** Whether the theme features may run: the consent, read now. */
    public static boolean isFeatureEnabled(Context context) {
        refresh(context);
        return isThemeCtaAllowed;
    }

    public static void setLayoutLocked(boolean locked) {
        synchronized (lock) {
            screenLocked = locked;
            isScreenCellLocked = locked;
            sLauncherLayoutLocked = locked;
        }
    }

    public static void setRestricted(boolean value) {
        synchronized (lock) {
            restricted = value;
            isRestricted = value;
        }
    }

    /** Reads whether the feature was marked as on. */
    public static void syncFeature(Context context) {
        isFeatureEnabled = prefs(context).getBoolean(KEY_FEATURE_MARKED, false);
    }

    /** Marks the feature as on, for this and later runs. */
    public static void markFeature(Context context) {
        prefs(context).edit().putBoolean(KEY_FEATURE_MARKED, true).apply();
        isFeatureEnabled = true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
