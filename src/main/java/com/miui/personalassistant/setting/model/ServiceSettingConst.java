/*
 * Collects the service keys, a default table that seeds each service's setting, and two lookup
 * maps between current and older key names. The map fields are created first, then both static
 * blocks fill them once, in source order, when the class is first used. Callers then read
 * DEFAULT_SERVICE_SETTING by key or iterate it in insertion order, and translate keys with
 * mapKeyNewToOld and mapKeyOldToNew. The two preference name strings at the end sit beside these
 * tables.
 */
package com.miui.personalassistant.setting.model;

import com.miui.internal.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ServiceSettingConst {

    /**
     * Private constructor; the class only holds static members.
     */
    private ServiceSettingConst() {}

    /**
     * Current key names. Apart from KEY_SURROUND, each one is a key of DEFAULT_SERVICE_SETTING.
     * The key map blocks below use string literals rather than these constants, so changing a
     * value here also requires editing the matching literals there.
     */
    public static final String KEY_SHORT_CUT = "short_cut";
    public static final String KEY_PERSONAL_MANAGE = "personal_manage";
    public static final String KEY_RECENTLY_USE = "recently_use";
    public static final String KEY_SUGGEST = "suggest";
    public static final String KEY_COMMUTE = "commute";
    public static final String KEY_EXPRESS = "express";
    public static final String KEY_FAVORITE = "favorite";
    public static final String KEY_SHOPPING = "shopping";
    public static final String KEY_AGENDA = "agenda";
    public static final String KEY_TRIP = "trip";

    /**
     * Each of these NORMAL keys has a SWITCH entry in the default table and a pair in both key
     * maps.
     */
    public static final String KEY_SPORTS = "sports";
    public static final String KEY_STOCK = "stock";
    public static final String KEY_INFORMATION = "information";

    /**
     * Note board, course and red envelope are NORMAL entries in the default table, but only note
     * board has a pair in the key maps.
     */
    public static final String KEY_NOTE_BOARD = "noteboard";
    public static final String KEY_COURSE = "course";
    public static final String KEY_RED_ENVELOPE = "red_envelope";

    /**
     * These six keys seed entries with category DAEMON and no icon or text resources.
     */
    public static final String KEY_BLUETOOTH = "bluetooth";
    public static final String KEY_MIOT_DEVICE = "miot_device";
    public static final String KEY_MEMORY = "memory";
    public static final String KEY_HEALTH = "health";
    public static final String KEY_SCREEN_DURATION = "screen_duration";
    public static final String KEY_SLEEP = "sleep";

    /**
     * KEY_SURROUND is the one key here with no entry in DEFAULT_SERVICE_SETTING or in either key
     * map, so lookups by it in those tables return null.
     */
    public static final String KEY_SURROUND = "surrounding";

    /**
     * Current-to-older key names. The two maps hold the same 13 pairs in opposite directions, so
     * adding or removing a pair in one without the other breaks the round trip between them.
     */
    public static final Map<String, String> SERVICE_KEY_MAP_NEW_TO_OLD = new HashMap<>();
    public static final Map<String, String> SERVICE_KEY_MAP_OLD_TO_NEW = new HashMap<>();

    /**
     * Default settings by current key. LinkedHashMap keeps insertion order, so iteration follows
     * the order of the put calls below, and reordering those calls reorders anything built by
     * iterating this map. It holds 22 entries, 2 FIXED, 14 NORMAL and 6 DAEMON, and every one
     * starts at ServiceStatus.DEF_ON.
     */
    public static final Map<String, DefaultServiceSetting> DEFAULT_SERVICE_SETTING = new LinkedHashMap<>();

    static {

        // These puts need the map fields above to exist already, and because static initialisers
        // run in source order, moving the field declarations below this block would make the first
        // put throw NullPointerException. Putting the same key twice would replace the earlier
        // value but keep its first position in the order. The two FIXED entries use the TEXT view
        // type, while every NORMAL and DAEMON entry uses SWITCH.
        DEFAULT_SERVICE_SETTING.put(KEY_SHORT_CUT,
                new DefaultServiceSetting(
                        ServiceCategory.FIXED,
                        ServiceSettingViewType.TEXT,
                        R.drawable.app_pa_setting_ic_shortcuts,
                        R.string.app_pa_setting_service_quick_func,
                        R.string.app_pa_setting_service_quick_func_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_PERSONAL_MANAGE,
                new DefaultServiceSetting(
                        ServiceCategory.FIXED,
                        ServiceSettingViewType.TEXT,
                        R.drawable.app_pa_setting_ic_personal,
                        R.string.app_pa_setting_service_personal,
                        R.string.app_pa_setting_service_personal_summary,
                        ServiceStatus.DEF_ON
                ));

        // From here on, NORMAL services use the SWITCH view type with their own icon, title and
        // summary resources.
        DEFAULT_SERVICE_SETTING.put(KEY_RECENTLY_USE,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_recent,
                        R.string.app_pa_setting_service_recent,
                        R.string.app_pa_setting_service_recent_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_SUGGEST,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_wisdom,
                        R.string.app_pa_setting_service_forecast,
                        R.string.app_pa_setting_service_forecast_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_COMMUTE,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_commute,
                        R.string.app_pa_setting_service_commute,
                        R.string.app_pa_setting_service_commute_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_EXPRESS,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_delivery,
                        R.string.app_pa_setting_service_my_express,
                        R.string.app_pa_setting_service_my_express_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_FAVORITE,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_collect,
                        R.string.app_pa_setting_service_my_collection,
                        R.string.app_pa_setting_service_my_collection_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_SHOPPING,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_shop,
                        R.string.app_pa_setting_service_my_shopping,
                        R.string.app_pa_setting_service_my_shopping_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_AGENDA,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_daily,
                        R.string.app_pa_setting_service_my_schedule,
                        R.string.app_pa_setting_service_my_schedule_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_TRIP,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_travel,
                        R.string.app_pa_setting_service_my_book,
                        R.string.app_pa_setting_service_my_book_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_SPORTS,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_sports,
                        R.string.app_pa_setting_service_sports,
                        R.string.app_pa_setting_service_sports_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_STOCK,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_stock_red,
                        R.string.app_pa_setting_service_stock,
                        R.string.app_pa_setting_service_stock_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_INFORMATION,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_news,
                        R.string.app_pa_setting_service_news,
                        R.string.app_pa_setting_service_news_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_NOTE_BOARD,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_note,
                        R.string.app_pa_setting_service_note,
                        R.string.app_pa_setting_service_note_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_COURSE,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_class,
                        R.string.app_pa_setting_service_timetable,
                        R.string.app_pa_setting_service_timetable_summary,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_RED_ENVELOPE,
                new DefaultServiceSetting(
                        ServiceCategory.NORMAL,
                        ServiceSettingViewType.SWITCH,
                        R.drawable.app_pa_setting_ic_red_envelope,
                        R.string.app_pa_setting_service_red_envelope,
                        R.string.app_pa_setting_service_red_envelope_summary,
                        ServiceStatus.DEF_ON
                ));

        // DAEMON entries pass 0 for the icon, title and summary ids; 0 is the platform's null
        // resource id, so these entries carry no drawable or text to show.
        DEFAULT_SERVICE_SETTING.put(KEY_BLUETOOTH,
                new DefaultServiceSetting(
                        ServiceCategory.DAEMON,
                        ServiceSettingViewType.SWITCH,
                        0, 0, 0,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_MIOT_DEVICE,
                new DefaultServiceSetting(
                        ServiceCategory.DAEMON,
                        ServiceSettingViewType.SWITCH,
                        0, 0, 0,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_MEMORY,
                new DefaultServiceSetting(
                        ServiceCategory.DAEMON,
                        ServiceSettingViewType.SWITCH,
                        0, 0, 0,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_HEALTH,
                new DefaultServiceSetting(
                        ServiceCategory.DAEMON,
                        ServiceSettingViewType.SWITCH,
                        0, 0, 0,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_SCREEN_DURATION,
                new DefaultServiceSetting(
                        ServiceCategory.DAEMON,
                        ServiceSettingViewType.SWITCH,
                        0, 0, 0,
                        ServiceStatus.DEF_ON
                ));

        DEFAULT_SERVICE_SETTING.put(KEY_SLEEP,
                new DefaultServiceSetting(
                        ServiceCategory.DAEMON,
                        ServiceSettingViewType.SWITCH,
                        0, 0, 0,
                        ServiceStatus.DEF_ON
                ));

    }

    static {

        // Keys are string literals equal to the KEY_ constants; for example, "agenda" equals
        // KEY_AGENDA. KEY_PERSONAL_MANAGE, KEY_COURSE, KEY_RED_ENVELOPE and the six DAEMON keys
        // have no pair, so they map to null.
        SERVICE_KEY_MAP_NEW_TO_OLD.put("short_cut", "key_shortcut");
        SERVICE_KEY_MAP_NEW_TO_OLD.put("recently_use", "key_quick_app");
        SERVICE_KEY_MAP_NEW_TO_OLD.put("suggest", "key_app_suggest");
        SERVICE_KEY_MAP_NEW_TO_OLD.put("commute", "key_commute");
        SERVICE_KEY_MAP_NEW_TO_OLD.put("express", "key_express");
        SERVICE_KEY_MAP_NEW_TO_OLD.put("favorite", "key_favorite");
        SERVICE_KEY_MAP_NEW_TO_OLD.put("shopping", "key_shopping");
        SERVICE_KEY_MAP_NEW_TO_OLD.put("agenda", "key_agenda_assistant");
        SERVICE_KEY_MAP_NEW_TO_OLD.put("trip", "key_book_assistant");
        SERVICE_KEY_MAP_NEW_TO_OLD.put("sports", "key_basketball");
        SERVICE_KEY_MAP_NEW_TO_OLD.put("stock", "key_stock");
        SERVICE_KEY_MAP_NEW_TO_OLD.put("information", "key_zixun");
        SERVICE_KEY_MAP_NEW_TO_OLD.put("noteboard", "key_noteboard");

        // Exact inverse of the block above: each of the 13 pairs appears here with key and value
        // swapped.
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_shortcut", "short_cut");
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_quick_app", "recently_use");
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_app_suggest", "suggest");
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_commute", "commute");
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_express", "express");
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_favorite", "favorite");
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_shopping", "shopping");
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_agenda_assistant", "agenda");
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_basketball", "sports");
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_book_assistant", "trip");
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_stock", "stock");
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_zixun", "information");
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_noteboard", "noteboard");

    }

    /**
     * Returns the older name for a current key, or null when the key has no pair, including a null
     * key. For example, "agenda" gives "key_agenda_assistant", and mapKeyOldToNew on that result
     * gives "agenda" back.
     */
    public static String mapKeyNewToOld(String key) {
        return SERVICE_KEY_MAP_NEW_TO_OLD.get(key);
    }

    /**
     * Returns the current name for an older key, or null for an unmapped or null key; for example,
     * "key_basketball" gives "sports".
     */
    public static String mapKeyOldToNew(String key) {
        return SERVICE_KEY_MAP_OLD_TO_NEW.get(key);
    }

    public static final String PREF_KEY_TRANSFER_USER_SETTING = "pref_key_transfer_user_settings";

    public static final String PREF_KEY_SERVICE_SETTING_VERSION = "pref_key_service_setting_version";

}
