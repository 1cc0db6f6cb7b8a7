/*
 * Holds string constants for the provider authority and its content Uri, table and column names,
 * and a set of package-name strings that other code compares against.
 */
package com.miui.personalassistant.provider.database;

import android.net.Uri;

/**
 * 软件索引表联系方式
 */
public class AppIndex {
    public static final String AUTHORITY = "miui_personalassistant_v2";
    public static final String SCHEME = "content";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * data and data_idx are table names, and PACKAGE has the same literal "package" as
     * DataColumns.PACKAGE.
     */
    public static final String DATA_TABLE = "data";
    public static final String DATA_TABLE_INDEX = "data_idx";
    public static final String PACKAGE = "package";

    public static final String SETTING_ORDER_PACKAGENAME = "com.miui.personalassistant.SETTINGS_ORDER";
    public static final String PERSIONAL_ASSIST = "com.miui.personalassistant";
    public static final String PACKAGE_FAVORITE = "com.miui.personalassistant.favorite";
    public static final String PACKAGE_DIDI_TRIP = "com.didi.trip";
    public static final String PACKAGE_FLOW = "com.miui.securitycenter";
    public static final String MIUI_HOME = "com.miui.home";
    public static final String PACKAGE_DUOKAN = "com.duokan.reader";
    public static final String PACKAGE_MI_SPORT = "com.xiaomi.hm.health";
}
