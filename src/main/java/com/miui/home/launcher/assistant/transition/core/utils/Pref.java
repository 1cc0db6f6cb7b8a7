/*
 * Collects string key constants in one class, with two nested holders for further keys. Code that
 * stores or looks up a value goes by the string, not by the constant's name. Two constants with
 * the same string would therefore share one entry, and changing a string points the key at a
 * different entry.
 */
package com.miui.home.launcher.assistant.transition.core.utils;

public class Pref {
    /**
     * Location data comes in parallel sets for address, city, latitude, longitude and picked word.
     * Each has a base key plus _home and _school variants, and every one has its own distinct
     * string.
     */
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_ADDRESS_HOME = "address_home";
    public static final String KEY_ADDRESS_SCHOOL = "address_school";
    public static final String KEY_AGENDA_ASSISTANT = "key_agenda_assistant";
    /**
     * The string value is spelled differently from the constant name. Matching uses the exact
     * string, so it must stay as written.
     */
    public static final String KEY_AGENDA_DIALOG_FIRST = "key_ganeda_dialog_first";
    public static final String KEY_ANNIVERSARY_REMINDER = "key_anniversary_remind";
    public static final String KEY_APP_SETTING_HEADER_BG = "key_app_setting_header_bg";
    public static final String KEY_APP_SETTING_SEARCH = "key_app_setting_search";
    public static final String KEY_APP_SUGGEST = "key_app_suggest";
    public static final String KEY_ASSISTANT = "assistant";
    public static final String KEY_BAIDUMAP_FIRST = "key_baidumap_first";
    public static final String KEY_BASKETBALL = "key_basketball";
    public static final String KEY_BGCOLOR = "bg_color";
    public static final String KEY_BIRTHDAY_REMINDER = "key_birthday_remind";
    public static final String KEY_BLUETOOTH = "key_bluetooth";
    public static final String KEY_BOOK_ASSISTANT = "key_book_assistant";
    public static final String KEY_CAINIAO_FIRST = "key_cainiao_first";
    public static final String KEY_CHECK_LOGIN = "key_check_login";
    public static final String KEY_CITY = "city";
    /**
     * KEY_CITYCODE and KEY_CITY_CODE hold different strings, cityCode and key_city_code, so they
     * name separate entries.
     */
    public static final String KEY_CITYCODE = "cityCode";
    public static final String KEY_CITY_CODE = "key_city_code";
    public static final String KEY_CITY_HOME = "city_home";
    public static final String KEY_CITY_NAME = "key_city_name";
    public static final String KEY_CITY_SCHOOL = "city_school";
    public static final String KEY_COMMUTE = "key_commute";
    public static final String KEY_COUNTDOWN_REMINDER = "key_countdown_remind";
    public static final String KEY_CREDIT_REMINDER = "key_credit_remind";
    public static final String KEY_CTA = "key_cta";
    public static final String KEY_CTA_WELCOME = "key_cta_welcome";
    public static final String KEY_DARK_BGCOLOR = "dark_bg_color";
    /**
     * The string value is key_debuger, spelled differently from the constant name; only that exact
     * string matches.
     */
    public static final String KEY_DEBUGGER = "key_debuger";
    public static final String KEY_DEMO = "key_demo";
    public static final String KEY_DIDI_ALWAYS_USE_SDK = "key_didi_always_use_sdk";
    public static final String KEY_DIDI_BINDED = "key_didi_binded";
    public static final String KEY_DIDI_FIRST = "key_didi_first";
    /**
     * This key's string differs from its name. The deprecated key below holds the string that
     * matches this constant's name, so data stored under the deprecated string is not reached
     * through this key.
     */
    public static final String KEY_DIDI_TRIP = "key_taxi";
    public static final String KEY_DIDI_TRIP_DEPRECATED = "key_didi_trip";
    public static final String KEY_DISPLAY = "key_display";
    public static final String KEY_DISPLAY_BASE = "display_base";
    public static final String KEY_EB_REMINDER = "key_elecbill_remind";
    public static final String KEY_ENCRYPT = "key_encrypt_assi";
    public static final String KEY_EXPRESS = "key_express";
    public static final String KEY_EXPRESS_AUTH_PHONE = "key_express_auth_phone";
    public static final String KEY_EXPRESS_OPEN_GUI = "key_express_open_gui";
    public static final String KEY_EXPRESS_SCHEDULE_DELIVERY = "key_express_schedule_delivery";
    public static final String KEY_EXPRESS_SUPPORT_OTHER_APP = "key_express_support_other_app";
    public static final String KEY_FAVORITE = "key_favorite";
    public static final String KEY_FAV_AUTHORIZE = "key_fav_authorize";
    public static final String KEY_FAV_AUTHORIZE_CHANGED = "key_fav_authorize_changed";
    public static final String KEY_FAV_NOTIFICATION = "key_fav_notification";
    public static final String KEY_FOOTBALL = "key_football";
    public static final String KEY_GAODE_FIRST = "key_gaode_first";
    public static final String KEY_HUPU_FIRST = "key_hupu_first";
    public static final String KEY_IS_MINUS_FIRST_SHOW = "key_is_minus_first_show";
    public static final String KEY_JINGDONG_FIRST = "key_jingdong_first";
    public static final String KEY_LAOHU_FIRST = "key_laohu_first";
    public static final String KEY_LAST_INSTALL_APP = "key_last_install_app";
    public static final String KEY_LAST_INSTALL_APP_USAGE = "key_last_install_app_usage";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LATITUDE_HOME = "latitude_home";
    public static final String KEY_LATITUDE_SCHOOL = "latitude_school";
    public static final String KEY_LOAN_REMINDER = "key_loan_remind";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LONGITUDE_HOME = "longitude_home";
    public static final String KEY_LONGITUDE_SCHOOL = "longitude_school";
    public static final String KEY_MAP = "key_map";
    public static final String KEY_MIOT_DEVICE = "key_miot_device";
    /**
     * The string, key_quick_app, does not follow the constant name. It is also distinct from the
     * string of KEY_QUICK_APP_GUIDED.
     */
    public static final String KEY_MRU = "key_quick_app";
    public static final String KEY_NEW_USER = "key_new_user";
    public static final String KEY_NOTEBOARD = "key_noteboard";
    public static final String KEY_PAYMENT = "key_payment";
    public static final String KEY_PICKED_WORD = "pick_word";
    public static final String KEY_PICKED_WORD_HOME = "pick_word_home";
    public static final String KEY_PICKED_WORD_SCHOOL = "pick_word_school";
    /**
     * The trailing _1 is part of the key. A different suffix would name a new entry, and values
     * stored under the old string would no longer be read.
     */
    public static final String KEY_QUICK_APP_GUIDED = "key_quick_app_guided_1";
    public static final String KEY_REPORT_LAST_DAY = "key_report_last_day";
    public static final String KEY_SHOPPING = "key_shopping";
    public static final String KEY_SHOPPING_AUTHORIZE = "key_shopping_authorize";
    public static final String KEY_SHOPPING_AUTHORIZE_CHANGED = "key_shopping_authorize_changed";
    public static final String KEY_SHOPPING_JINGDONG = "key_shopping_jingdong";
    public static final String KEY_SHOPPING_MISHOP = "key_shopping_mishop";
    public static final String KEY_SHOPPING_NOTIFY = "key_shopping_notify";
    public static final String KEY_SHOPPING_PINDUODUO = "key_shopping_pinduoduo";
    public static final String KEY_SHOPPING_TAOBAO = "key_shopping_taobao";
    public static final String KEY_SHOPPING_TMALL = "key_shopping_tmall";
    public static final String KEY_SHORTCUT = "key_shortcut";
    public static final String KEY_SHORTCUT_PAGE_MIOT = "key_shortcut_page_miot";
    public static final String KEY_SHUNFENG_FIRST = "key_shunfeng_first";
    public static final String KEY_STEP = "key_step";
    public static final String KEY_STEP_TYPE = "key_step_type";
    public static final String KEY_STOCK = "key_stock";
    public static final String KEY_UID_DIDI = "key_uid_didi";
    public static final String KEY_YOUKU_FIRST = "key_youku_first";
    /**
     * These two keys use a pref_ prefix instead of the plain names of the location keys above, so
     * they are separate from KEY_LATITUDE and KEY_LONGITUDE.
     */
    public static final String LAST_LATITUDE = "pref_last_latitude";
    public static final String LAST_LONGITUDE = "pref_last_longitude";
    public static final String MIOT_DEVICE_AD_REQUEST_TIME_MS = "miot_device_ad_request_time_ms";
    public static final String MIOT_DEVICE_CTA_PASSED = "miot_device_cta_passed";
    /**
     * The name starts with SKEY_, while the string starts with key_, like most strings here.
     */
    public static final String SKEY_STEP_MISPORT_AUTO = "key_step_misport_auto";

    /**
     * A nested static class holding only string constants, referenced as Pref.Miot.KEY_...; the
     * nesting only groups the names and does not change the strings.
     */
    public static class Miot {
        /**
         * The string contains a closing brace after "count". It is matched exactly as written, so
         * the brace must be kept even though it does not appear in the constant name.
         */
        public static final String KEY_LATEST_DEVICE_COUNT_AND_DATE = "miot_latest_device_count}_and_date";
        public static final String KEY_MIOT_AUTH_STATE = "key_miot_auth_state";
        public static final String KEY_MIOT_AUTH_STATE_AND_DATE = "key_miot_auth_state_and_date";
    }

    /**
     * Fields of an interface are implicitly public, static and final, so the modifiers here are
     * redundant. The constant is referenced as Pref.LocalDataUpload.UPLOAD_CLOSE_BOOKING, the same
     * way as those in Miot.
     */
    public interface LocalDataUpload {
        public static final String UPLOAD_CLOSE_BOOKING = "upload_close_booking";
    }
}
