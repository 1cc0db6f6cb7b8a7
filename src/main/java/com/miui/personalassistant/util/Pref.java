/*
 * Holds the string keys under which settings, card states and saved places are stored. Callers
 * pass them to Preference and PrefUtil, which add a package prefix before writing to the system
 * settings store.
 */
package com.miui.personalassistant.util;

public class Pref {

    /**
     * MiStatUtil reads this through CardStatusUtil on each event and stops sending statistics
     * while it reports true.
     */
    public static final String KEY_CTA = "key_cta";
    // Shared Keys
    public static final String KEY_GUIDE = "key_guide";

    // Assist Keys
    public static final String KEY_ASSISTANT = "assistant";

    /**
     * Home place fields, which PrefUtil reads decrypted with KEY_ENCRYPT as the secret.
     */
    public static final String KEY_PICKED_WORD_HOME = "pick_word_home";
    public static final String KEY_LONGITUDE_HOME = "longitude_home";
    public static final String KEY_LATITUDE_HOME = "latitude_home";
    public static final String KEY_ADDRESS_HOME = "address_home";
    public static final String KEY_CITY_HOME = "city_home";
    /**
     * Unlike its neighbours, this key carries no home suffix.
     */
    public static final String KEY_CITYCODE = "cityCode";

    /**
     * School or company place fields, which PrefUtil also reads decrypted.
     */
    public static final String KEY_PICKED_WORD_SCHOOL = "pick_word_school";
    public static final String KEY_LONGITUDE_SCHOOL = "longitude_school";
    public static final String KEY_LATITUDE_SCHOOL = "latitude_school";
    public static final String KEY_ADDRESS_SCHOOL = "address_school";
    public static final String KEY_CITY_SCHOOL = "city_school";
    /**
     * Place fields with no home or school suffix.
     */
    public static final String KEY_PICKED_WORD = "pick_word";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_CITY = "city";

    public static final String KEY_DUOKAN = "key_duokan";
    public static final String KEY_DATA_USAGE = "key_data_usage";
    public static final String KEY_DAILY_GREETING = "key_daily_greeting";
    public static final String KEY_UNUSUAL_WEATHER = "key_unusual_weather";
    public static final String KEY_WIDGET_FAV = "key_widget_fav";
    public static final String KEY_TRAN_MODE = "tran_mode";
    public static final String KEY_SMS = "key_sms";
    public static final String KEY_RIDE = "key_ride";
    public static final String KEY_MUSIC = "key_music";
    /**
     * Holds the same string as KEY_APPS, so both names refer to one stored entry.
     */
    public static final String KET_APPS = "key_apps";
    public static final String KEY_APPS = "key_apps";
    public static final String KEY_NOVEL = "key_novel";
    public static final String KEY_EXPRESS = "key_express";
    public static final String KEY_AGENDA = "key_agenda";
    public static final String KEY_STEP = "key_step";
    public static final String KEY_COMMUTE = "key_commute";
    /**
     * PrefUtil passes this value to CryptUtil as the secret, not as a storage key.
     */
    public static final String KEY_ENCRYPT = "key_encrypt_assi";
    public static final String KEY_CTA_SHOW_TIME = "key_cta_show_time";
    public static final String KEY_SHORTCUT = "key_shortcut";
    public static final String KEY_SHORTCUT_TYPE = "key_shortcut_type";
    /**
     * Read back as a long that defaults to 0 when it has never been written.
     */
    public static final String KEY_REPORT_LAST_TIME = "key_report_last_time";

    /**
     * Express-card settings, including a last-shown value and a show count.
     */
    public static final String KEY_EXPRESS_SETTING = "key_express_setting";
    public static final String KEY_EXPRESS_SUPPORT_OTHER_APP = "key_express_support_other_app";
    public static final String KEY_EXPRESS_NOTIFICATION_LAST_SHOW = "key_express_notification_last_show";
    public static final String KEY_EXPRESS_NOTIFICATION_SHOW_COUNT = "key_express_notification_show_count";
}
