/*
 * Holds the SDK's shared compile-time constants, grouped by use: duration units in milliseconds
 * and seconds, keys for notification extras and their view variants, flight status codes,
 * view-name strings, action codes, content-description codes, time-unit codes and flags. Being
 * top-level const vals, they are inlined at each use site, so a changed value only reaches a
 * module once that module is recompiled. Millisecond and second units sit side by side with
 * similar names, so a caller must pick the suffix (MILL or SEC) that matches the clock it compares
 * against.
 */
package com.norsabex.flightsdk.external

const val PACKAGE_PERSONAL_ASSISTANT = "com.miui.personalassistant"
const val PKG_UME = "com.norsabex.android.msky.app"
/**
 * Base of every *_MILL unit below; each is a product ending in this Long, so the whole expression
 * is a Long even though its leading factors are Int.
 */
const val UNIT_ONE_SEC_MILL = 1000L
/**
 * Worked: 10*60*1000 = 600,000 ms.
 */
const val UNIT_TEN_MIN_MILL = 10*60*UNIT_ONE_SEC_MILL
const val UNIT_FIFTEEN_MIN_MILL = 15*60*UNIT_ONE_SEC_MILL
const val UNIT_ONE_MIN_MILL = 1*60*UNIT_ONE_SEC_MILL
const val UNIT_ONE_HOUR_MILL = 60*UNIT_ONE_MIN_MILL
/**
 * 4*60*60,000 = 14,400,000 ms, the same as four times UNIT_ONE_HOUR_MILL.
 */
const val UNIT_FOUR_HOUR_MILL = 4*60*UNIT_ONE_MIN_MILL
const val UNIT_TWELVE_HOUR_MILL = 12*60*UNIT_ONE_MIN_MILL
/**
 * 24*60 = 1,440 is computed as Int, then multiplied by the Long minute unit, giving 86,400,000 ms
 * without passing through Int arithmetic.
 */
const val UNIT_ONE_DAY_MILL = 24*60*UNIT_ONE_MIN_MILL
const val UNIT_THREE_HOUR_MILL = 3*60*UNIT_ONE_MIN_MILL
/**
 * Second units start here; each is a thousand times smaller than its *_MILL counterpart, e.g. 600
 * here against 600,000 for UNIT_TEN_MIN_MILL.
 */
const val UNIT_TEN_MIN_SEC = 10*60L
const val UNIT_TWO_HOUR_SEC = 2*60*60L
const val UNIT_ONE_MIN_SEC = 60L
const val UNIT_THREE_HOUR_SEC = 3*60* UNIT_ONE_MIN_SEC
const val UNIT_SIX_HOUR_SEC = 6*60* UNIT_ONE_MIN_SEC
const val UNIT_TWELVE_HOUR_SEC = 12*60* UNIT_ONE_MIN_SEC
const val UNIT_THIRTY_MIN_SEC = 30* UNIT_ONE_MIN_SEC
const val UNIT_FOUR_HOUR_SEC = 4*60*60L
const val UNIT_ONE_HOUR_SEC = 60* UNIT_ONE_MIN_SEC
const val UNIT_ONE_DAY_SEC = 24*60* UNIT_ONE_MIN_SEC
const val UNIT_THREE_DAY_SEC = 3*UNIT_ONE_DAY_SEC
/**
 * 30*24*60 = 43,200 as Int, times 60L gives 2,592,000 seconds.
 */
const val UNIT_THIRTY_DAY_SEC = 30*24*60* UNIT_ONE_MIN_SEC
const val UNIT_FORTY_MIN_SEC = 40*60L
/**
 * Because 3.5 is a Double literal, this constant is a Double (12,600.0), unlike the Long units
 * around it, so expressions mixing it with Long seconds yield Double and storing it in a Long
 * needs toLong().
 */
const val UNIT_THREE_HALF_HOUR_SEC = 3.5*60*60
/**
 * 2*86,400 = 172,800 seconds.
 */
const val UNIT_FORTY_EIGHT_HOUR_SEC = 2*UNIT_ONE_DAY_SEC
//通知相关
//通知单个卡片类型
//主行程
const val CARD_VIEW_BIND_TYPE_MAIN = 1;
//次要行程
const val CARD_VIEW_BIND_TYPE_SEC = 2;
//未知行程
const val TRAVEL_NOTIFICATION_STATUS_ILLEGAL = -1
/**
 * From here to UME_NOTIFICATION_TRAVEL_SOURCE the values are plain string keys; the code that
 * writes a value and the code that reads it must both use the same constant for the lookup to
 * match.
 */
const val UME_NOTIFICATION_CHANNEL_ID = "notification_channel_id_travel"
const val UME_NOTIFICATION_ID = "notification_id"
const val UME_NOTIFICATION_REQUEST_CODE = "request_code"
const val UME_NOTIFICATION_CARD_ID = "card_id"
const val UME_NOTIFICATION_CLOSE = "close"
const val UME_NOTIFICATION_REOPEN = "reopen"
const val UME_NOTIFICATION_TRAVEL_TYPE = "travel_type"
const val UME_NOTIFICATION_TRAVEL_SOURCE = "travel_source"
//通知view
const val UME_NOTIFICATION_VIEW_KEY_FULL_AOD_NOTIFICATION = "miui.focus.rv.fullAod"
const val UME_NOTIFICATION_VIEW_KEY_FOCUS_NOTIFICATION_DARK = "miui.focus.rvNight"
const val UME_NOTIFICATION_VIEW_KEY_STATUS_NOTIFICATION_DARK = "miui.focus.rvBarNight"
const val UME_NOTIFICATION_VIEW_KEY_TINY_NOTIFICATION_DARK = "miui.focus.rv.tinyNight"
//通知view装饰类布局key
//小屏，普通光
const val UME_NOTIFICATION_VIEW_KEY_DECO_NOTIFICATION_PORT_LIGHT = "miui.focus.rv.deco.port"
//小屏，深色光
const val UME_NOTIFICATION_VIEW_KEY_DECO_NOTIFICATION_PORT_DARK = "miui.focus.rv.deco.port.night"
//大屏，普通光
const val UME_NOTIFICATION_VIEW_KEY_DECO_NOTIFICATION_LAND_LIGHT = "miui.focus.rv.deco.land"
//大屏，深色光
const val UME_NOTIFICATION_VIEW_KEY_DECO_NOTIFICATION_LAND_DARK = "miui.focus.rv.deco.land.night"
const val UME_NOTIFICATION_VIEW_KEY_FOCUS_NOTIFICATION_LIGHT = "miui.focus.rv"
const val UME_NOTIFICATION_VIEW_KEY_TINY_NOTIFICATION_LIGHT = "miui.focus.rv.tiny"
const val UME_NOTIFICATION_VIEW_KEY_STATUS_NOTIFICATION_LIGHT = "miui.focus.rvBar"
/**
 * This screen-off key has no dark twin, and UME_NOTIFICATION_VIEW_KEY_FULL_AOD_NOTIFICATION is a
 * separate key rather than a variant of it.
 */
const val UME_NOTIFICATION_VIEW_KEY_AOD_NOTIFICATION = "miui.focus.rvAod"
const val UME_NOTIFICATION_VIEW_KEY_STATUS_NOTIFICATION_EXTRA_APP_ICON = "miui.appIcon"
//sdk界面事件
const val UME_NOTIFICATION_ACTION_CODE_DETAIL = 0
//sdk业务事件
const val UME_NOTIFICATION_ACTION_CODE_ACTION = 1
//sdk绑定事件
const val UME_NOTIFICATION_ACTION_CODE_BIND = 2
//背面界面key
const val UME_NOTIFICATION_KEY_BACK_PARAM = "miui.rear.param"
//背面界面基础界面key
const val UME_NOTIFICATION_VIEW_KEY_BACK_SCREEN_NOTIFICATION = "miui.rear.rv"
//背面息屏显视图key
const val UME_NOTIFICATION_VIEW_KEY_BACK_SCREEN_AOD_NOTIFICATION = "miui.rear.rvAOD"
//通知图片
const val UME_NOTIFICATION_KEY_PICS = "miui.focus.pics"
//息屏显图片
const val UME_NOTIFICATION_KEY_AOD_PIC = "miui.focus.travel_aod_pic"
const val TRAVEL_PRIORITY_SPLIT_TIME_RANGE = 10
//SDK tag
const val UME_SDK_TAG_PREFIX = "UmeSDK_"
/**
 * Marker strings for an unknown carousel, check-in counter or boarding gate; the three place the
 * unKnow part in different positions, so matching must use these constants rather than a shared
 * prefix or suffix.
 */
const val TRAVEL_FLIGHT_UN_KNOW_CAROUSEL = "unKnowCarousel"
const val TRAVEL_FLIGHT_UN_KNOW_CHECK_IN_TABLE = "checkInTableUnKnow"
const val TRAVEL_FLIGHT_UN_KNOW_BOARD_GAGE = "unKnowBoardGate"
/**
 * The URL ends in '#/?', so any pairs named by the UME_DETAIL_H5_PARAM_KEY_* keys below that are
 * put after it sit inside the fragment after the hash, not in the URL's real query string.
 */
const val UME_DETAIL_H5_BASE_URL = "https://flightstatus.norsabex.com/app/flight-dynamics/app.html?source=norsabex&appid=norsabex&token=norsabex&timestamp=0#/?"
const val UME_DETAIL_H5_PARAM_KEY_DATE = "date"
const val UME_DETAIL_H5_PARAM_KEY_ADEPT = "adept"
const val UME_DETAIL_H5_PARAM_KEY_ADEST = "adest"
const val UME_DETAIL_H5_PARAM_KEY_FLIGHT_NO = "flightno"
const val TRAVEL_NOTIFICATION_BUSINESS_TRAVEL = "travel"
const val TRAVEL_FLIGHT_NOTIFICATION_BUSINESS =  "flight"
/**
 * Progress stages rise in steps of 100 from 10000 (traveling soon) to 10900 (arrived), with 10101
 * as a repeated check-in wait next to 10100; 11000 and the two codes just above it fall outside
 * that range.
 */
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_OK = 11000
//即将出行
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_TRAVELING_SOON = 10000
//待值机
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_WAIT_CHECK_IN = 10100
//再次待值机
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_WAIT_CHECK_IN_AGAIN = 10101
//已值机
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_ALREADY_CHECK_IN = 10200
// 已值机临近起飞
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_NEARBY_TAKE_OFF = 10300
//已安检
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_ALREADY_SECURITY_CHECK = 10400
//开始登机
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_START_BOARDING = 10500
//请按时登机
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_PRESS_BOARDING = 10600
//登机结束
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_END_BOARDING = 10700
//已登机
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_ALREADY_BOARDING = 10800
// 到达目的地
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_ARRIVE = 10900
/**
 * Delay and cancel sit one and two above 11000, clear of the 100-step stages, so a test such as
 * status >= 11000 would separate them from the progress stages.
 */
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_DELAY = 11001
const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_CANCEL = 11002
/**
 * Remote view keys map to view-name strings that mostly follow the key name, but tvAvlTime maps to
 * tv_arrival_time while tvAvlTimeDelay maps to tv_avl_time_delay, and tvTakeoff maps to
 * tv_take_off, so trace a view by the string value rather than by the key.
 */
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_root = "root_layout"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivDivider = "iv_divider"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivTravelNumber =  "iv_travel_number"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivArrow =  "iv_arrow"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivLogo =  "iv_logo"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_rootFlight = "root_layout_flight"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_infoLayout = "info_layout"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_timeLayout = "time_layout"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_deptLayout = "dept_layout"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_arrivalLayout = "arrival_layout"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_layoutInfo = "layout_info"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_layoutInfoSec = "layout_info_sec"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_layoutStatusInfo = "layout_status_info"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_layoutRightContainer = "layout_right_container"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_layoutAction = "layout_action"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_layoutDelay = "layout_delay"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvDeptTime = "tv_dept_time"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvDeptTimeDelay = "tv_dept_time_delay"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvDeptPlanTime = "tv_dept_plan_time"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvAvlTime = "tv_arrival_time"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvAvlTimeDelay = "tv_avl_time_delay"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvArrivalPlanTime = "tv_arrival_plan_time"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvInfo = "tv_info"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvAuth = "tv_auth"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvStatus = "tv_status"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvStatusDelay = "tv_status_delay"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvStatusInfo = "tv_status_info"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvStatusDivider = "tv_status_divider"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvStatusNumberTime = "tv_status_number_time"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvStatusSec = "tv_status_sec"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvStatusDividerSec = "tv_status_divider_sec"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_spacer = "spacer"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_spacerSec = "spacer_sec"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivTravelStatusNumber = "iv_travel_status_number"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivTravelStatusIcon =  "iv_travel_status_icon"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivTravelType =  "iv_travel_type"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivTravelTitleStatus =  "iv_travel_title_status"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivInfoIcon =  "iv_info_icon"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivLeftPoints =  "iv_left_points"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivRightPoints =  "iv_right_points"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvInfoName = "tv_info_name"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvInfoValue = "tv_info_value"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvDeptStation = "tv_dept_station"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvAvlStation = "tv_arrival_station"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivInfoIconSec =  "iv_info_icon_sec"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvInfoSec = "tv_info_sec"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvInfoNameSec = "tv_info_name_sec"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvInfoValueSec = "tv_info_value_sec"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvAction = "tv_action"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvDelayInfo = "tv_delay_info"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvDelayDeptPlanTime = "tv_delay_dept_plan_time"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvDelayArrivalTime = "tv_delay_arrival_time"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvDelayInfoText = "tv_delay_info_text"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_ivActionArcode = "iv_action_arcode"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvNextStation = "tv_next_station"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvFlightIconSpacer = "tv_flight_icon_spacer"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvTravelNo = "tv_travel_no"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvName = "tv_name"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvIcon = "tv_icon"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvTakeoffDelay = "tv_takeoff_delay"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvTakeoff = "tv_take_off"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvLandingDelay = "tv_landing_delay"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvLanding = "tv_landing"
const val UME_NOTIFICATION_REMOTE_VIEW_KEY_tvTripDelay = "tv_trip_delay"
/**
 * Extra key for a custom focus parameter, kept apart from the view keys above.
 */
const val UME_NOTIFICATION_EXTRA_FOCUS_PARAM_CUSTOM = "miui.focus.param.custom"

/**
 * Action codes use a separate 100001-100003 range; refresh is 100001 though it is declared after
 * the geo register (100002) and unregister (100003) pair, and all three must stay distinct.
 */
const val UME_ACTION_CODE_REGISTER_GEO = 100002
const val UME_ACTION_CODE_UNREGISTER_GEO = 100003
const val UME_ACTION_CODE_REFRESH_DATA = 100001


/**
 * Content-description codes run 1 to 9 with no gaps; train and flight each have a crossed variant
 * (7 and 9), and only train has a no-arrival-station case (6).
 */
const val CONTENT_DESCRIPTION_SELECT_ARRIVAL_STATION = 1
const val CONTENT_DESCRIPTION_STATION_SELECTED = 2
const val CONTENT_DESCRIPTION_JOURNEY_CHECKED = 3
const val CONTENT_DESCRIPTION_JOURNEY_UNCHECKED = 4
const val CONTENT_DESCRIPTION_TRAIN_INFO = 5
const val CONTENT_DESCRIPTION_TRAIN_INFO_NO_ARRIVAL_STATION = 6
const val CONTENT_DESCRIPTION_CROSSED_TRAIN_INFO = 7
const val CONTENT_DESCRIPTION_FLIGHT_INFO = 8
const val CONTENT_DESCRIPTION_CROSSED_FLIGHT_INFO = 9

/**
 * Time-unit codes run from year (1) down to minute (5), so a larger code means a finer unit.
 */
const val UME_TIME_UNIT_YEAR = 1
const val UME_TIME_UNIT_MONTH = 2
const val UME_TIME_UNIT_DAY = 3
const val UME_TIME_UNIT_HOUR = 4
const val UME_TIME_UNIT_MINUTE = 5
//标记
const val FLAG_FLIGHT = 11
/**
 * FLAG_TRAIN is 12 though declared after FLAG_CRGT (13), so file order is not value order; the six
 * flags from 11 to 16 are all distinct.
 */
const val FLAG_CRGT = 13
const val FLAG_TRAIN = 12
const val FLAG_UME = 14
/**
 * Bind and unbind take the next two values, 15 and 16, after the transport flags.
 */
const val FLAG_TRAVEL_CARD_BIND_ACTION = 15
const val FLAG_TRAVEL_CARD_UNBIND_ACTION = 16
