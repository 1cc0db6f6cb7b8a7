package com.miui.personalassistant.utils;

import android.content.Context;

import java.util.List;

/**
 * The installed-app cache and the sign-in check under the names these callers use; answered by
 * AppInfoUtils and XiaomiAccountUtil.
 */
public final class AccountUtils {

    /** The cached installed apps (AppInfoUtils' list). */
    public static final List<AppBaseInfo> cachedApps = AppInfoUtils.INSTANCE.getInstalledApps();

    private AccountUtils() {
    }

    /** True while nothing is cached yet; loadApps refreshes a stale cache in any case. */
    public static boolean needsReload() {
        return cachedApps.isEmpty();
    }

    public static List<AppBaseInfo> loadApps() {
        return AppInfoUtils.INSTANCE.fetchInstalledApps();
    }

    public static String getCompressedAppInfos() {
        return AppInfoUtils.getInstalledAppsJson();
    }

    public static String getAppInfosCompressedStr() {
        return AppInfoUtils.getInstalledAppsJson();
    }

    public static String appInfosCompressedStr() {
        return AppInfoUtils.getInstalledAppsJson();
    }

    public static String getCompressedAppList() {
        return AppInfoUtils.getInstalledAppsJson();
    }

    public static boolean isLoggedIn(Context context) {
        return XiaomiAccountUtil.hasXiaomiAccount(context);
    }
}
