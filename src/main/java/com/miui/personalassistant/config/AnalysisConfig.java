/*
 * Holds the shared string keys, intent actions, permission name and integer codes that other code
 * uses to name remote methods, bundle entries, analytics events and card identifiers. Only static
 * constants live here, plus one helper that maps a settings card key to the value recorded for it.
 * Each value is matched as a literal string or number. Changing a value, rather than a constant's
 * name, changes the key that is sent or compared.
 */
package com.miui.personalassistant.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AnalysisConfig {
    /**
     * Private, so the class is never instantiated and every member is reached statically.
     */
    private AnalysisConfig() {}
    public static final String SHAREDPREF_APP_SUGGEST = "app_suggest";
    public static final String INTENT_KEY_AGENDA = "key_agenda";
    public static final String ACTION_BROADCAST_AGENDA = "com.miui.personalassistant.QUERY_AGENDA";
    /**
     * The short method keys mix camelCase, snake_case and all-lowercase forms, such as getEtaInfo,
     * load_image and getunusualweather, so copy them exactly rather than deriving one from
     * another.
     */
    public static final String AIDL_AGENDA_METHOD= "agenda_method";
    public static final String GET_SET_ADDRESS= "getSetAddress";
    public static final String GET_ETA_INFO = "getEtaInfo";
    public static final String LOAD_IMAGE= "load_image";
    public static final String GET_OFFICE_ADDRESS= "getOfficeAddress";
    public static final String GET_UNUSUAL_WEATHER = "getunusualweather";
    public static final String GET_HOME_ADDRESS= "getHomeAddress";
    public static final String GET_CURRENT_LOCATION= "getCurrentLocation";
    public static final String GET_GREETING_ALARM= "get_greeting_alarm";
    public static final String GET_GREETING_CALENDAR= "get_greeting_calendar";
    public static final String GET_GREETING_WEATHER= "get_greeting_weather";
    public static final String SET_YELLOW_PAGE_NETWORK_ALLOWED ="setYellowPageNetworkAllowed";
    public static final String SET_PREFERENCE_EXPRESS_APP = "setPreferenceExpressApp";
    public static final String GET_PREFERENCE_EXPRESS = "getPreferenceExpress";
    /**
     * A permission is matched by its full dotted name, so a one-character difference makes it a
     * different permission.
     */
    public static final String PERMISSION_RECEIVE_TRANS_DATA = "miui.personalassistant.RECEIVE_TRANSPROXY_DATA";
    /**
     * Each *_ACTION value is a full dotted action string and is a separate key from the short key
     * with the same stem, for example GET_ETA_INFO versus GET_ETA_INFO_ACTION.
     */
    public static final String GET_ETA_INFO_ACTION = "com.miui.personalassistant.getetalineinfo";
    public static final String LOAD_IMAGE_ACTION = "com.miui.personalassistant.loadbitmap";
    public static final String GET_SET_ADDRESS_ACTION = "com.miui.personalassistant.getsetaddress";
    public static final String GET_UNUSUAL_WEATHER_ACTION = "com.miui.personalassistant.getunusualweather";
    public static final String GET_CURRENT_LOCATION_ACTION = "com.miui.personalassistant.getcurrentlocation";
    public static final String GET_GREETING_ALARM_ACTION = "com.miui.personalassistant.getgreetingalarm";
    public static final String GET_GREETING_CALENDAR_ACTION = "com.miui.personalassistant.getgreetingcalendar";
    public static final String GET_GREETING_WEATHER_ACTION = "com.miui.personalassistant.getgreetingweather";
    public static final String ACTION = "action";
    /**
     * TYPE and UNUSUALWEATHER_TYPE both equal "type". Within one bundle or map they address the
     * same entry and overwrite each other.
     */
    public static final String TYPE = "type";
    public static final String ETA_INFO = "etaInfo";
    public static final String LOCATION_CITY = "locationCity";
    public static final String LOCATION_DETAIL = "location_detail";
    public static final String UNUSUAL_WEATHER_DETAIL = "unusual_weather_detail";
    public static final String GREETING_WEATHER_FROM = "weather_from";
    public static final String GREETING_WEATHER_TO = "weather_to";
    public static final String GREETING_WEATHER_RANGE = "weather_range";
    public static final String GREETING_WEATHER_EXTRA = "weather_extra";
    public static final String GREETING_WEATHER_AQI = "weather_aqi";
    public static final String GREETING_ALARM_HOUR = "alarm_hour";
    public static final String GREETING_ALARM_MINUTES = "alarm_minutes";
    public static final String GREETING_ALARM_TIME = "alarm_time";
    public static final String GREETING_CALENDAR_EVENT_COUNT = "calendar_event_count";
    public static final String GREETING_CALENDAR_BIRTH_NAME = "calendar_birth_name";
    public static final String REQ_TPYE = "greeting_type";
    public static final String REQ_STATUS = "status";
    /**
     * Alarm codes 0, 1 and 2 reuse the same numbers as the event codes below, so a bare int only
     * has meaning together with the group it belongs to.
     */
    public static final int TYPE_NEXT_DAY_ALARM = 0;
    public static final int TYPE_NEXT_THREE_DAY_ALARM = 1;
    public static final int TYPE_NO_ALARM = 2;
    public static final int TYPE_TODAY_EVENT = 0;
    public static final int TYPE_NEXT_THREE_DAY_EVENT = 1;
    public static final int TYPE_NO_EVENT = 2;
    public static final String UNUSUALWEATHER_TYPE = "type";
    public static final String UNUSUALWEATHER_SEEN = "seen";
    public static final String UNUSUALWEATHER_ICON_URL = "icon_url";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String URL = "url";
    /**
     * IMAGE_URL and URL are both "url", so either name reads or writes the same entry.
     */
    public static final String IMAGE_URL = "url";
    public static final String NAME = "name";
    public static final String CATEGORY = "category";
    public static final String CATEGORY_AUDIENCE = "Audience";
    public static final String CATEGORY_CARDS = "Cards";
    public static final String CATEGORY_SETTINGS = "Settings";

    /**
     * Holds nine card keys in a fixed order. getRecordValue turns the entry key_duokan into
     * key_novel.
     */
    public static final String TRACK_SETTING_CARD_LIST[] = new String[] {
            "key_shortcut", "key_commute",
            "key_ride", "key_express",
            "key_music", "key_sms",
            "key_step", "key_data_usage",
            "key_duokan"
    };
    /**
     * Double-brace initialisation builds an anonymous HashMap subclass that maps two card keys to
     * package names. get returns null for the other seven keys of the list above.
     */
    public static final Map<String, String> TRACK_SETTING_CARD_STATUS = new HashMap<String, String>() {{
        put("key_step", "com.xiaomi.hm.health");
        put("key_duokan", "com.duokan.reader");
    }};
    /**
     * TextUtils.equals treats one null as unequal, so null comes back unchanged. "key_duokan"
     * returns "key_novel", and any other key, for example "key_music", is returned as given.
     */
    public static String getRecordValue(String card) {
        return TextUtils.equals(card, "key_duokan")
                ? "key_novel" : card;
    }
    public static final String DEVICE_MODEL = "DEVICE_MODEL";
    public static final String MIUI_VERSION = "MIUI_VERSION";
    public static final String APP_VERSION = "APP_VERSION";
    public static final String SESSION_START = "session_start";
    public static final String SETTINGS_OPEN = "settings_open";
    public static final String APP_OPEN = "app_open";
    public static final String SEARCH_CLICK = "search_click";
    public static final String RECORD_MAIN_PAGE = "main_page";

    public static final String SET_CARD = "settings_set_card";
    public static final String CARD_NAME = "CARD_NAME";
    public static final String CARDNAME = "cardName";
    /**
     * The constant's name is spelled differently from its value, "CARD_SWITCH_STATUS", so search
     * by the value when tracing where it is used.
     */
    public static final String CARD_SWITCH_STASTUS = "CARD_SWITCH_STATUS";
    public static final String SET_COMMUTE_MODE = "settings_set_commute_mode";
    public static final String CONTENT = "content";
    public static final String VALUE = "value";
    /**
     * These event names come in begin/complete pairs for the commute preference, home and office
     * settings.
     */
    public static final String SET_PREF_BEGIN = "settings_set_commute_pref_begin";
    public static final String SET_PREF_COMPLETE = "settings_set_commute_pref_complete";
    public static final String SET_HOME_BEGIN = "settings_set_home_begin";
    public static final String SET_HOME_COMPLETE = "settings_set_home_complete";
    public static final String SET_OFFICE_BEGIN = "settings_set_office_begin";
    public static final String SET_OFFICE_COMPLETE = "settings_set_office_complete";

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";

    public static final String CARD_LOCATION_ID = "CARD_LOCATION_ID";
    public static final String CARD_ITEM_QUANTITY = "CARD_ITEM_QUANTITY";
    public static final String CARD_APP_SOURCE = "CARD_APP_SOURCE";

    public static final String CARD_QUANTITY = "CARD_QUANTITY";

    public static final String CARD_ID = "CARD_ID";

    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String ITEM_LOCATION_ID = "ITEM_LOCATION_ID";

    public static final String TRACK_SCREEN_CARDS_EVENT = "track_screen_cards_event";
    /**
     * Consecutive codes 0 to 4, one for each field named after TRACK_SCREEN_CARDS_EVENT.
     */
    public static final int TRACK_SCREEN_CARDS_TYPE = 0;
    public static final int TRACK_SCREEN_CARDS_KEY = 1;
    public static final int TRACK_SCREEN_CARDS_LOCATION = 2;
    public static final int TRACK_SCREEN_CARDS_ITEM_QUANTITY = 3;
    public static final int TRACK_SCREEN_CARDS_ITEM_SOURCE = 4;

    public static final String TRACK_PAGE_START = "track_page_start";
    public static final String TRACK_PAGE_END = "track_page_end";

    public static final String TRACK_ONCLICK_ITEM_EVENT = "trackOnClickItemEvent";
    /**
     * Codes 0 to 5 for the item-click event. TRACK_ONCLICK_BUTTON_NAME below reuses 4, the same
     * number as TRACK_ONCLICK_ITEM_NAME.
     */
    public static final int TRACK_ONCLICK_ITEM_CATEGORY = 0;
    public static final int TRACK_ONCLICK_ITEM_KEY = 1;
    public static final int TRACK_ONCLICK_CARD_ID = 2;
    public static final int TRACK_ONCLICK_CARD_NAME = 3;
    public static final int TRACK_ONCLICK_ITEM_NAME = 4;
    public static final int TRACK_ONCLICK_ITEM_LOCATION = 5;

    public static final String TRACK_ONCLICK_SEARCH_EVENT = "trackOnClickSearchEvent";

    public static final String TRACK_ONCLICK_BUTTON_EVENT = "trackOnClickButtonEvent";
    public static final int TRACK_ONCLICK_BUTTON_NAME = 4;

    public static final int TRACKAPP_OPEN = 0;


    /**
     * Every card view identifier shares the card_view_ prefix. The four SMS entries split into
     * coupon, train, movie and flight.
     */
    public static final String APPS = "card_view_apps";
    public static final String MUSIC = "card_view_music";
    public static final String EXPRESS = "card_view_express";
    public static final String DATA_USAGE = "card_view_data_usage";
    public static final String STEPS = "card_view_steps";
    public static final String RIDE = "card_view_ride";
    public static final String COMMMUTE = "card_view_commute";
    public static final String SMS_COUPON = "card_view_sms_coupon";
    public static final String SMS_TRAIN = "card_view_sms_train";
    public static final String SMS_MOVIE = "card_view_sms_movie";
    public static final String SMS_FLIGHT = "card_view_sms_flight";
}
