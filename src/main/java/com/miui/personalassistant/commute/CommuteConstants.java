/*
 * Holds the shared intent actions, string keys, type codes, time limits and package names used
 * across the commute card feature; the class has only static constants and a private constructor,
 * so it is never instantiated.
 */
package com.miui.personalassistant.commute;

/**
 * Silences the lint hint to narrow the visibility of these public members.
 */
@SuppressWarnings("WeakerAccess")
public final class CommuteConstants {
    // 通勤卡可见状态通知
    public static final String ACTION_COMMUTE_CARD_VISIBLE = "com.miui.personalassistant.COMMUTE_VISIBLE";
    // 显示通勤卡请求
    public static final String ACTION_COMMUTE_CARD_SHOW = "com.miui.personalassistant.COMMUTE_SHOW";
    // 通勤卡数据改变通知
    public static final String ACTION_COMMUTE_CARD_UPDATE = "com.miui.personalassistant.action.COMMUTE_UPDATE";

    // 桌面卡片类型
    public static final int TYPE_LAUNCHER = -1;
    // 驾车
    public static final int TYPE_DRIVING = 0;
    // 公交/地铁
    public static final int TYPE_TRANSIT = 1;
    // 打车
    public static final int TYPE_TAXI = 2;
    // 当前位置
    public static final int TYPE_CURRENT = 2;
    // 工作地点
    public static final int TYPE_OFFICE = 1;
    // 家的地点
    public static final int TYPE_HOME = 0;

    /**
     * The six taxi order status names that make up the in-service set; they are plain strings, so
     * any comparison depends on exact spelling and case.
     */
    public static final String[] TAXI_IN_SERVICE_STATUS_ARRAY = new String[]{
            "DriverArrive", "OrderCancel", "OrderUnstrive", "OrderStrive", "OrderFinish", "BeginCharge"
    };

    /**
     * String values naming the two trip directions, kept apart from the integer TYPE_HOME and
     * TYPE_OFFICE codes above.
     */
    public static final String DIRECTION_HOME = "home";
    public static final String DIRECTION_OFFICE = "office";

    public static final String STATUS_ADD = "add";
    public static final String STATUS_WORK = "work";

    /**
     * SOURCE_MINING_NOT_DETERMINE and SOURCE_MINING_CORRECT are separate strings from
     * SOURCE_MINING, so an equals check against SOURCE_MINING alone will not match them.
     */
    public static final String ADDRESS = "address";
    public static final String SOURCE_MANUAL = "manual";
    public static final String SOURCE_MINING = "mining";
    public static final String SOURCE_MINING_NOT_DETERMINE = "mining_not_determine";
    public static final String SOURCE_MINING_CORRECT = "mining_correct";
    public static final String SOURCE_MIGRATE = "migrate";

    public static final String TIME_HOME = "time_home";
    public static final String TIME_OFFICE = "time_office";

    public static final String RESTRICTED_NUMBERS = "restricted_numbers";
    /**
     * 6 * 3600 * 1000 = 21,600,000 ms, six hours; the L suffix makes the product a long.
     */
    public static final long RESTRICTED_NUMBERS_EXPIRATION_TIME = 6 * 3600 * 1000L;
    /**
     * 5 * 1000 = 5,000 ms, five seconds.
     */
    public static final long CURRENT_LOCATION_EXPIRATION_TIME = 5 * 1000L;
    /**
     * 10 * 60 * 1000 = 600,000 ms, ten minutes.
     */
    public static final long CURRENT_CITY_EXPIRATION_TIME = 10 * 60 * 1000L;

    public static final int RADIUS_SEARCH_BUS_STOP = 220;

    public static final String RESTRICTED = "restricted";
    public static final String CONGESTION_DESC = "congestion_desc";
    public static final String RECOMMEND_DESC = "recommend_desc";

    /**
     * Private so the constant holder cannot be created.
     */
    private CommuteConstants() {
    }

    /**
     * URI_PARAM_TYPE and URI_PARAM_ADDRESS below are the query parameter names paired with this
     * URI string.
     */
    public static final String URI_SEARCH_ADDRESS = "personalassistant://search_address";
    public static final String URI_PARAM_TYPE = "type";
    public static final String URI_PARAM_ADDRESS = "address";
    /**
     * SCENE_TYPE, URI_PARAM_TYPE and INTENT_EXTRA_TYPE all hold "type", so they address the same
     * key wherever they share a bundle or map.
     */
    public static final String SCENE_TYPE = "type";

    /**
     * Action strings for card clicks; each value is distinct, so they can be told apart with
     * equals.
     */
    public static final String CARD_ACTION_OPEN_MAP = "open_map";
    public static final String TAB_INDEX = "tab_index";

    public static final String CARD_ACTION_OPEN_MAP_DRIVING = "open_map_driving";
    public static final String CARD_ACTION_OPEN_MAP_TRANSIT = "open_map_transit";
    public static final String CARD_ACTION_OPEN_MAP_TAXI = "open_map_taxi";
    public static final String CARD_ACTION_OPEN_TRANSIT_CODE = "transit_code";
    public static final String CARD_ACTION_CONFIRM_ADDRESS = "confirm_address";

    public static final String CARD_ACTION_RECORD_CLICK_TAB = "record_click_tab";


    public static final String CITY_NAME = "city";

    public static final String PRIVACY = "privacy";

    /**
     * Keys for intent extras; INTENT_EXTRA_TYPE shares its value with SCENE_TYPE and
     * URI_PARAM_TYPE.
     */
    public static final String INTENT_EXTRA_TYPE = "type";
    public static final String INTENT_EXTRA_DATA = "data";
    public static final String INTENT_EXTRA_URI = "uri";
    public static final String INTENT_EXTRA_VISIBLE = "visible";
    public static final String INTENT_EXTRA_MESSAGE = "message";
    public static final String INTENT_EXTRA_CARDS = "cards";

    /**
     * Each INTENT_TYPE_ value is a distinct string, so a receiver can branch on them with equals.
     */
    public static final String INTENT_TYPE_SET_VISIBILITY = "type_set_visibility";
    public static final String INTENT_TYPE_SHOW_CORRECTION = "type_show_correction";
    public static final String INTENT_TYPE_SHOW_SERVICE = "type_show_service";
    public static final String INTENT_TYPE_SHOW_GUIDE = "type_show_guide";
    public static final String INTENT_TYPE_SHOW_PERMISSION = "type_show_permission";
    public static final String INTENT_TYPE_SHOW_ARRIVED = "type_show_arrived";

    public static final String INTENT_TYPE_UPDATE_PROVIDER = "type_update_provider";
    public static final String INTENT_TYPE_UPDATE_CORRECTION = "type_update_correction";
    public static final String INTENT_TYPE_UPDATE_DRIVING = "type_update_driving";
    public static final String INTENT_TYPE_UPDATE_TRANSIT = "type_update_transit";
    public static final String INTENT_TYPE_UPDATE_TAXI = "type_update_taxi";
    public static final String INTENT_TYPE_UPDATE_ARRIVED = "type_update_arrived";
    public static final String INTENT_TYPE_UPDATE_NO_DATA = "type_update_no_data";
    public static final String INTENT_TYPE_UPDATE_SELECT_TAB = "type_update_tab";
    public static final String INTENT_TYPE_UPDATE_REALTIME_BUS = "type_update_realtime_bus";
    public static final String INTENT_TYPE_UPDATE_RESTRICTED_NUMBER = "type_update_restricted_numbers";

    public static final String REQUEST_PARAM_COMMUTE_CARD_ITEM = "commutingCardItem";
    public static final String REQUEST_PARAM_REALTIME_BUS_INFO = "realTimeBusInfo";
    public static final String RESPONSE_KEY_BUSES = "buses";

    /**
     * REALTIME_LINE_STATUS and TRAFFIC_LINE_STATUS both hold "status", so the two cannot share one
     * object as separate keys.
     */
    public static final String REALTIME_LINE_STATUS = "status";
    public static final String REALTIME_LINE_ID = "line_id";
    public static final String REALTIME_LINE_NAME = "name";
    public static final String REALTIME_LINE_STATION_ID = "station_id";
    public static final String REALTIME_LINE_ARRIVAL_TIME = "arrival_time";
    public static final String REALTIME_LINE_STATION_LEFT = "station_left";
    // 线路状态：未知
    public static final int REALTIME_LINE_STATUS_UNKNOWN = 0;
    // 线路状态：在途
    public static final int REALTIME_LINE_STATUS_ON_WAY = 1;
    // 线路状态：未发车
    public static final int REALTIME_LINE_STATUS_NOT_START = 2;
    // 线路状态：停运
    public static final int REALTIME_LINE_STATUS_SUSPEND = 3;

    // 车子即将报站时间限制 单位：s
    public static final int REALTIME_LINE_ARRIVING_LIMIT_SECOND = 60;

    /**
     * CommuteManager.getDataProvider compares against the literals 1 and 2 rather than these
     * names, so changing these values alone would not change its branches.
     */
    public static final int NAVI_CHOICE_AUTO_INDEX = 0;
    public static final int NAVI_CHOICE_GAODE_INDEX = 1;
    public static final int NAVI_CHOICE_BAIDU_INDEX = 2;

    /**
     * Package names checked with Util.isInstalled in CommuteManager; the first two decide which
     * data provider is picked automatically.
     */
    public static final String PACKAGE_GAODE_MAP = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PACKAGE_CHELAILE = "chelaile";
    public static final String PACKAGE_DIDI = "com.sdu.didi.psnger";
    public static final String PACKAGE_ALIPAY = "com.eg.android.AlipayGphone";
    public static final String PACKAGE_WECHAT = "com.tencent.mm";

    public static final String START_TOP = "start_top";
    public static final String TRAFFIC_LINE = "traffic_line";
    public static final String TRAFFIC_LINE_STATUS = "status";
    public static final String TRAFFIC_LINE_LENGTH = "length";
    public static final String BUS_LINES = "bus_lines";
    public static final String SEGMENTS = "segments";
    public static final String TOTAL_STOP_COUNT = "total_stop_count";
    public static final String WALKING_DISTANCE = "walking_distance";
    public static final String ESTIMATED_TIME = "estimated_time";

    public static final String TAXI_INFO_PRODUCT = "product";
    public static final String TAXI_INFO_PRICE = "price";
    public static final String TAXI_INFO_TIME = "time";
    public static final String TAXI_INFO_DISTANCE = "distance";
    public static final String TAXI_INFO_LINK = "link";

    /**
     * Traffic status codes run from 1 to 5; 0 is not assigned here.
     */
    public static final int TRAFFIC_STATUS_STAGGER_SHIFTS = 1;
    public static final int TRAFFIC_STATUS_CONGESTION = 2;
    public static final int TRAFFIC_STATUS_FLOW = 3;
    public static final int TRAFFIC_STATUS_INCIDENT = 4;
    public static final int TRAFFIC_STATUS_RESTRICTION = 5;
    public static final String TRAFFIC_STATUS = "traffic_status";
    /**
     * Location type codes run from 1 to 3; 0 is not assigned here.
     */
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_NETWORK = 2;
    public static final int LOCATION_TYPE_SDK_NETWORK = 3;
    public static final String PREFER_ALL = "all";
    public static final String PREFER_BUS = "bus";
    public static final String PREFER_CAR = "car";
    public static final String PREFER_TAXI = "taxi";
    public static final String PREFER_REALTIME = "realtime";

    /**
     * CommuteManager.getMapTrafficHelper returns BaiduMapHelper only for DATA_PROVIDER_BAIDU, and
     * AutoNaviHelper for every other value, DATA_PROVIDER_AUTO included.
     */
    public static final String DATA_PROVIDER = "provider";
    public static final String DATA_PROVIDER_GAODE = "gaode";
    public static final String DATA_PROVIDER_BAIDU = "baidu";
    public static final String DATA_PROVIDER_AUTO = "auto";

    /**
     * Upper bound on the number of commute items.
     */
    public static final int MAX_COMMUTE_ITEM_COUNT = 3;

    public static final int BAI_DU_MY_LOCATION_VERSION_CODE_BEGIN = 860;
}
