package com.miui.personalassistant.commute;

public class Constants {
    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private Constants() {}

    /**
     * These tags name where a commute address came from. They are plain strings, so a stored or
     * received value matches one only with exactly the same spelling, case and underscores.
     */
    public static final String SOURCE_MANUAL = "manual";
    public static final String SOURCE_MINING = "mining";
    public static final String SOURCE_MINING_CORRECT = "mining_correct";
    public static final String SOURCE_MINING_NOT_DETERMINE = "mining_not_determine";
    public static final String SOURCE_MIGRATE = "migrate";
    public static final String STATUS_ADD = "add";
    public static final String STATUS_WORK = "work";
    /**
     * These are keys for the stored home and office addresses, the chosen navigation app, and the
     * home and office times. DIRECTION_HOME and DIRECTION_OFFICE are separate short values, not
     * these keys.
     */
    public static final String ADDRESS_HOME = "address_home";
    public static final String ADDRESS_OFFICE = "address_office";
    public static final String NAVI_CHOICE = "navi_choice";
    public static final String DIRECTION_HOME = "home";
    public static final String DIRECTION_OFFICE = "office";
    public static final String TIME_HOME = "time_home";
    public static final String TIME_OFFICE = "time_office";
    public static final String LOCATION_NAME = "locName";
    public static final String LOCATION_ENGLISH_NAME = "locEngName";
    public static final String URI_QUICK_CARD_COMMUTE_CARD_ADD = "hap://card/com.miui.assistant.card.quickapp.mi/CardCommuting/AddrGuide";
    public static final String URI_QUICK_CARD_COMMUTE_CARD_WORK = "hap://card/com.miui.assistant.card.quickapp.mi/CardCommuting/Home";
    public static final String URI_QUICK_CARD_COMMUTE_CORRECT = "hap://card/com.miui.assistant.card.quickapp.mi/CardCommuting/AddrConfirm";
    public static final String URI_QUICK_CARD_COMMUTE_REMIND = "hap://card/com.miui.assistant.card.quickapp.mi/CardCommuting/AddrComplete";
    public static final String URI_QUICK_CARD_COMMUTE_WARNING = "hap://card/com.miui.assistant.card.quickapp.mi/CardCommuting/TrafficWarning";
    public static final String URI_QUICK_CARD_COMMUTE_RESTRICTION = "hap://card/com.miui.assistant.card.quickapp.mi/CardCommuting/Restriction";
    /**
     * These short card identifiers do not repeat the URI page names above, so one cannot be
     * derived from the other by string operations.
     */
    public static final String QUICK_CARD_COMMUTE_CORRECT = "commuting-correct";
    public static final String QUICK_CARD_COMMUTE_GUIDE = "commuting-guide";
    public static final String QUICK_CARD_COMMUTE_WORK = "commuting-home";
    public static final String QUICK_CARD_COMMUTE_REMIND = "commuting-complete";
    public static final String QUICK_CARD_COMMUTE_WARNING = "commuting-warn";
    public static final String QUICK_CARD_COMMUTE_RESTRICTION = "commuting-restrict";
    public static final String QUICK_CARD_DIDI = "didi";
    public static final String PACKAGE_DIDI = "com.sdu.didi.psnger";
    public static final String QUICK_CARD_DIDI_ENTRANCE = "DidiEntranceCardView";
    public static final String URI_QUICK_CARD_DIDI_TAXI = "hap://card/com.didi.quick.passenger/card/xiaomi/appcard";
    public static final String QUICK_CARD_DIDI_SERVICE = "DidiServiceCardView";
    public static final String URI_QUICK_CARD_DIDI_SERVICE = "hap://card/com.didi.quick.passenger/card/xiaomi/servicecard";
    /**
     * Keys for extras carried in intents; the sender and the receiver have to use the same
     * strings.
     */
    public static final String INTENT_EXTRA_PROVIDER = "provider";
    public static final String INTENT_EXTRA_TYPE = "type";
    public static final String INTENT_EXTRA_MESSAGE = "message";
    public static final String INTENT_EXTRA_URI = "uri";
    public static final String INTENT_EXTRA_CARDS = "cards";
    public static final String QUICK_CARD_COMMUTE_ARRIVED = "CommuteArrivedCardView";
    /**
     * CARD_TYPE_ALL and PREFER_ALL below are both "all", so a bare "all" string cannot tell which
     * of the two sets it came from.
     */
    public static final String CARD_TYPE_ALL = "all";
    public static final String CARD_TYPE_TOP = "top";
    public static final String CARD_TYPE_MIDDLE = "middle";
    public static final String CARD_TYPE_BOTTOM = "bottom";
    // provider name
    public static final String QUICK_CARD_CHELAILE = "chelaile";
    public static final String PACKAGE_CHELAILE = "chelaile";
    public static final String URI_QUICK_CARD_CHELAILE = "hap://card/com.card.chelaile/LinePlanCard";
    // preference value
    public static final String PREFER_ALL = "all";
    public static final String PREFER_BUS = "bus";
    public static final String PREFER_TAXI = "taxi";
    public static final String PREFER_CAR = "car";
    public static final String PREFER_REALTIME = "realtime";
    public static final String URI_SEARCH_ADDRESS_HOME = "personalassistant://search_address?type=home";
    public static final String URI_SEARCH_ADDRESS_OFFICE = "personalassistant://search_address?type=office";
    public static final String URI_SEARCH_ADDRESS = "personalassistant://search_address";
    /**
     * A status string matches an entry here only with exactly the same spelling and case.
     */
    public static final String[] TAXI_IN_SERVICE_STATUS_ARRAY = {"DriverArrive", "OrderCancel", "OrderUnstrive", "OrderStrive", "OrderFinish", "BeginCharge"};
    public static final String HAP_ACTION_REQUEST_DATA = "request-data";
    public static final String HAP_ACTION_INSTALL_APP = "request-install";
    public static final String HAP_ACTION_TRACK_EVENT = "track-event";
    public static final String HAP_ACTION_REQUEST_DISCLAIMER = "request-disclaimer";
    public static final String HAP_ACTION_CONFIRM_CORRECT = "confirm-correct";
    public static final String HAP_ACTION_CLOSE_REMIND = "close-remind";

    /**
     * Broadcast action strings; the package-style prefix keeps them apart from other apps'
     * actions, and sender and receiver must agree on them exactly.
     */
    public static final String ACTION_COMMUTE_CARD_UPDATE = "com.miui.personalassistant.action.COMMUTE_CARD_UPDATE";
    public static final String ACTION_TAXI_CARD_UPDATE = "com.miui.personalassistant.action.TAXI_CARD_UPDATE";
    public static final String ACTION_TAXI_CARD_CLOSED = "com.miui.personalassistant.action.TAXI_CARD_CLOSED";

    public static final int MAX_COMMUTE_ITEM_COUNT = 3;

    /**
     * The values are in milliseconds: 5 * 1000 = 5000 ms for a current location and 10 * 60 * 1000
     * = 600000 ms for the current city. GeoLocationManager2.isLocationExpired reuses a cached fix
     * only while its age is at most 5000 ms.
     */
    public static final long CURRENT_LOCATION_EXPIRATION_TIME = 5 * 1000; // 5s
    public static final long CURRENT_CITY_EXPIRATION_TIME = 10 * 60 * 1000; // 10m
    public static final String PACKAGE_GAODE_MAP = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU_MAP = "com.baidu.BaiduMap";
    /**
     * Traffic status codes run from 1 to 5. Each value is distinct, so a received code selects
     * exactly one of these cases.
     */
    public static final int TRAFFIC_STATUS_STAGGER_SHIFTS = 1;
    public static final int TRAFFIC_STATUS_CONGESTION = 2;
    public static final int TRAFFIC_STATUS_FLOW = 3;
    public static final int TRAFFIC_STATUS_INCIDENT = 4;
    public static final int TRAFFIC_STATUS_RESTRICTION = 5;

    //搜索公交站距离的半径
    public static final int RADIUS_SEARCH_BUS_STOP = 220;

    public static final String PRIVACY = "privacy";
}
