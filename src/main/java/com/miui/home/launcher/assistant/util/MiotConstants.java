/*
 * Constants for working with the package named by MIOT_PKG_NAME: its service name, error codes,
 * broadcast action and extra-key strings, minimum version codes, list limits, and preference keys
 * with defaults for clearing abnormal-device alerts. It holds no state, and the private
 * constructor keeps it from being instantiated.
 */
package com.miui.home.launcher.assistant.util;

import android.os.Build;

public class MiotConstants {

    private MiotConstants() {
    }

    public static final String MIOT_PKG_NAME = "com.xiaomi.smarthome";

    public static final int ERROR_NOT_LOGIN_1 = 1;
    public static final int ERROR_LOGIN_FAILED = 2;
    public static final int ERROR_NOT_LOGIN_3 = 3;
    public static final int ERROR_REFRESH_FAILED = 4;
    public static final int ERROR_NOT_AUTHORIZED = 5;

    public static final String EXTRA_KEY_SOURCE = "source";
    public static final int EXTRA_VALUE_SOURCE_PERSONAL = 15;
    public static final String SWITCH_CALLBACK_SUBTITLE = "new_description";
    public static final String SWITCH_CALLBACK_SUBTITLE_MAP = "subtitleMap";
    public static final String USER_ID = "current_uid";
    public static final String DEVICE_CARD_DATA = "device_card_data";
    public static final String DEVICE_INFOS = "device_infos";
    public static final String SERVICE_CONNTECTED = "service_connected";

    /**
     * Minimum version codes of that package. MiotUtil.isSupportHomePage compares the installed
     * code with HOME_PAGE_MIN_VERSION using >=, so 62940 itself counts as supported.
     */
    public static final int CACHE_SUPPORT_MIN_VERSION = 63078;
    public static final int HOME_PAGE_MIN_VERSION = 62940;
    public static final String MIUI_SERVICE = "com.xiaomi.smarthome.service.MiuiService";

    /**
     * Computed once at class load from this phone's Build.MODEL, so a model "X1" gives "X1_ir".
     * MiotUtil matches device models against it to show a local icon or to drop that entry from
     * lists.
     */
    public static final String MODEL_IR = Build.MODEL + "_ir";

    public static final String ACTION_NOTIFY_HOME_PAGE_AUTHORIZED
            = "action_notify_home_page_authorized";
    public static final String ACTION_OTHER_STATUS = "action_other_status";
    public static final String ACTION_UNAUTHORIZED = "action_unauthorized";

    public static final String ACTION_UNINSTALLED = "action_uninstalled";
    public static final String ACTION_REFRESH_FINISHED = "action_refresh_finished";

    /**
     * Sent by MiotUtil.startEditDevice as the show_card_count extra.
     */
    public static final int MAX_DEVICE_COUNT = 8;

    // 加载超时时长
    public static final int NEARBY_TIMEOUT = 10000;
    public static final String ACTION_REFRESH_NEARBY_CARD = "action_refresh_nearby_card";
    public static final String ACTION_CLOSE_NEARBY_CARD = "action_close_nearby_card";
    public static final int NEARBY_MAX_COUNT = 3;

    public static final String ACTION_REFRESH_ABNORMAL_CARD
            = "action_refresh_abnormal_device";
    public static final String ACTION_CLOSE_ABNORMAL_CARD = "action_close_abnormal_card";
    public static final String ABNORMAL_RESULT = "result";
    public static final String ERROR_CODE = "error_code";

    public static final String ACTION_DEVICE_STATUS_CHANGED
            = "com.xiaomi.smarthome.refresh_device";

    public static final String PREF_ABNORMAL_CLEAN_TIME_SPAN = "abnormal_clean_time_span";
    public static final String PREF_ABNORMAL_EXPIRED_TIME_SPAN = "abnormal_expired_time_span";
    public static final String PREF_ABNORMAL_CLEAN_LAST_TIME = "abnormal_clean_last_time";

    /**
     * With the 1000 factor these read as milliseconds: 24*60*60*1000 = 86,400,000 (one day) and
     * 60*60*1000 = 3,600,000 (one hour), both well inside int range.
     */
    public static final int DEFAULT_ABNORMAL_CLEAN_TIME_SPAN = 24 * 60 * 60 * 1000;
    public static final int DEFAULT_ABNORMAL_EXPIRED_TIME_SPAN = 60 * 60 * 1000;
    public static final int ABNORMAL_MAX_COUNT = 3;
}
