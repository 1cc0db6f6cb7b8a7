/*
 * Holds constants for a content provider: its authority, a data table and index name, a package
 * key, and a set of package-name strings, plus a content URI built from them.
 */
package com.miui.home.launcher.assistant.provider.database;

import android.net.Uri;

public class AppIndex {

    public static final String AUTHORITY = "miui_personalassistant_v2";
    public static final String DATA_TABLE = "data";
    public static final String DATA_TABLE_INDEX = "data_idx";
    public static final String SCHEME = "content";
    public static final String PACKAGE = "package";
    public static final Uri CONTENT_URI = Uri.parse(SCHEME + "://" + AUTHORITY);
    public static final String AUTHORITY_OLD = "miui_personalassistant";


    public static final String MIUI_HOME = "com.miui.home";
    public static final String PERSIONAL_ASSIST = "com.miui.personalassistant";
    public static final String PACKAGE_FLOW = "com.miui.securitycenter";
    public static final String PACKAGE_DUOKAN = "com.duokan.reader";
    public static final String PACKAGE_DIDI_TRIP = "com.didi.trip";
    public static final String PACKAGE_FAVORITE = "com.miui.personalassistant.favorite";
    public static final String PACKAGE_MI_SPORT = "com.xiaomi.hm.health";


    public static final String SETTING_ORDER_PACKAGENAME = "com.miui.personalassistant.SETTINGS_ORDER";
}
