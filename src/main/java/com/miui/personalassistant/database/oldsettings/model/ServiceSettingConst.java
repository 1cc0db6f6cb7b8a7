/*
 * Static table of the known services and their built-in defaults. A first static block fills a
 * four-key set of services, then a second builds the key-to-default map in a fixed order.
 * getDefaultServiceStatus reduces that map to an on/off flag per key. The key constants tie all of
 * these together. Both collections are shared mutable statics, so a change made through either one
 * is seen by every caller.
 */
package com.miui.personalassistant.database.oldsettings.model;

import com.miui.personalassistant.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ServiceSettingConst {

    /**
     * Private so this class, which has only static members, is never instantiated.
     */
    private ServiceSettingConst() {
    }

    /**
     * Keys for each service; these strings are the lookup keys of both collections below, so
     * changing a value changes which entry callers find.
     */
    public static final String KEY_NOTE_BOARD_SMALL = "noteboard_small";
    public static final String KEY_MEMORY = "memory";
    public static final String KEY_WEATHER = "weather";
    public static final String KEY_COVID = "covid_19";
    public static final String KEY_EXPRESS = "express";
    public static final String KEY_SHOPPING = "shopping";
    public static final String KEY_SPORTS = "sports";
    public static final String KEY_STOCK = "stock";
    public static final String KEY_COURSE = "course";
    public static final String KEY_AGENDA = "agenda";
    public static final String KEY_NOTE_BOARD = "noteboard";
    public static final String KEY_SHORTCUT_SUGGEST = "shortcut_suggest";
    public static final String KEY_SEARCH = "search";

    /**
     * Public, non-final and mutable; it holds memory, weather, search and shortcut_suggest. As a
     * HashSet it has no defined iteration order. Weather is in this set although its default
     * status below is off, so being in this set does not mean a service starts on.
     */
    public static Set<String> LITE_NEW_DEFAULT_SERVICE = new HashSet<>();

    static {
        LITE_NEW_DEFAULT_SERVICE.add(KEY_MEMORY);
        LITE_NEW_DEFAULT_SERVICE.add(KEY_WEATHER);
        LITE_NEW_DEFAULT_SERVICE.add(KEY_SEARCH);
        LITE_NEW_DEFAULT_SERVICE.add(KEY_SHORTCUT_SUGGEST);
    }

    /**
     * Maps each key to its defaults. The LinkedHashMap keeps put order, so iteration gives search,
     * shortcut_suggest, memory, weather, agenda, noteboard, noteboard_small, covid_19, express,
     * shopping, sports, stock, course. The final modifier fixes only the reference; the map's
     * contents can still change.
     */
    public static final Map<String, DefaultServiceSetting> DEFAULT_SERVICE_SETTING;

    static {
        // All thirteen entries use the NORMAL category and the SWITCH view type and differ only in
        // resources and in starting DEF_ON or DEF_OFF. A later put with an existing key replaces
        // the value but keeps that key's first position.
        DEFAULT_SERVICE_SETTING = new LinkedHashMap<>();
        DEFAULT_SERVICE_SETTING.put(KEY_SEARCH, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_search,
                R.string.pa_lite_setting_service_search,
                R.string.pa_lite_setting_service_search_summary,
                ServiceStatus.DEF_ON
        ));

        DEFAULT_SERVICE_SETTING.put(KEY_SHORTCUT_SUGGEST, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_wisdom,
                R.string.pa_lite_setting_service_quick_func,
                R.string.pa_lite_setting_service_quick_func_summary,
                ServiceStatus.DEF_ON
        ));

        DEFAULT_SERVICE_SETTING.put(KEY_MEMORY, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_cleaner,
                R.string.pa_lite_setting_service_memory,
                R.string.pa_lite_setting_service_memory_summary,
                ServiceStatus.DEF_ON
        ));

        // Weather starts off, unlike the three entries above it.
        DEFAULT_SERVICE_SETTING.put(KEY_WEATHER, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_weather,
                R.string.pa_lite_setting_service_weather,
                R.string.pa_lite_setting_service_weather_summary,
                ServiceStatus.DEF_OFF
        ));

        DEFAULT_SERVICE_SETTING.put(KEY_AGENDA, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_daily,
                R.string.pa_lite_setting_service_my_schedule,
                R.string.pa_lite_setting_service_my_schedule_summary,
                ServiceStatus.DEF_OFF
        ));

        DEFAULT_SERVICE_SETTING.put(KEY_NOTE_BOARD, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_note,
                R.string.pa_lite_setting_service_note,
                R.string.pa_lite_setting_service_note_summary,
                ServiceStatus.DEF_OFF
        ));

        // Shares its icon and summary with noteboard but has its own title, and it starts on while
        // noteboard starts off.
        DEFAULT_SERVICE_SETTING.put(KEY_NOTE_BOARD_SMALL, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_note,
                R.string.pa_lite_setting_service_note_small,
                R.string.pa_lite_setting_service_note_summary,
                ServiceStatus.DEF_ON
        ));

        DEFAULT_SERVICE_SETTING.put(KEY_COVID, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_covid_icon,
                R.string.pa_lite_setting_service_covid,
                R.string.pa_lite_setting_service_covid_summry,
                ServiceStatus.DEF_ON
        ));

        DEFAULT_SERVICE_SETTING.put(KEY_EXPRESS, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_express,
                R.string.pa_lite_setting_service_express,
                R.string.pa_lite_setting_service_express_summry,
                ServiceStatus.DEF_ON
        ));

        DEFAULT_SERVICE_SETTING.put(KEY_SHOPPING, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_shopping_icon,
                R.string.pa_lite_setting_service_shopping,
                R.string.pa_lite_setting_service_shopping_summary,
                ServiceStatus.DEF_OFF
        ));

        DEFAULT_SERVICE_SETTING.put(KEY_SPORTS, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_sports,
                R.string.pa_lite_setting_service_sports,
                R.string.pa_lite_setting_service_sports_summary,
                ServiceStatus.DEF_OFF
        ));

        DEFAULT_SERVICE_SETTING.put(KEY_STOCK, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_stock_red,
                R.string.pa_lite_setting_service_stock,
                R.string.pa_lite_setting_service_stock_summary,
                ServiceStatus.DEF_OFF
        ));

        DEFAULT_SERVICE_SETTING.put(KEY_COURSE, new DefaultServiceSetting(
                ServiceCategory.NORMAL,
                ServiceSettingViewType.SWITCH,
                R.drawable.pa_lite_setting_ic_class,
                R.string.pa_lite_setting_service_timetable,
                R.string.pa_lite_setting_service_timetable_summary,
                ServiceStatus.DEF_OFF
        ));
    }

    /**
     * Builds a new HashMap on each call in which only DEF_ON entries map to true. For example,
     * memory gives true and weather gives false, so the result holds six true and seven false
     * values. The result does not keep the table's order, and changing it leaves
     * DEFAULT_SERVICE_SETTING untouched.
     */
    public static Map<String, Boolean> getDefaultServiceStatus() {
        HashMap<String, Boolean> result = new HashMap<>();
        for (String key : DEFAULT_SERVICE_SETTING.keySet()) {
            // The get cannot return null here: the key comes from this same map's key set, and
            // every stored value is non-null.
            result.put(key, DEFAULT_SERVICE_SETTING.get(key).status == ServiceStatus.DEF_ON);
        }
        return result;
    }
}
