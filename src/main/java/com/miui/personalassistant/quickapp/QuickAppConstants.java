/*
 * Holds the shared constants for the message exchange between this app and quick apps: message
 * type strings, JSON key and parameter names, result codes with their texts, and integer selectors
 * that request handlers such as BaseHandler turn into response fields. Nested classes group
 * constants by area: HapMsg for quick-app payloads with a shopping subset, Uri for a page path,
 * and CardMsg for card-specific types and keys, where the football and basketball cards inherit
 * the BaseBall constants. Nothing here holds state, and every field is a compile-time constant.
 */
package com.miui.personalassistant.quickapp;

public class QuickAppConstants {

    public static final String QUICK_APP_PACKAGE_NAME = "com.miui.hybrid";

    /**
     * Result codes go under PARAM_CODE and the matching text under PARAM_MSG;
     * BaseHandler.handleMsg writes code 3 with "type invalid" when a type is neither public nor
     * private.
     */
    public static final int CODE_SUCCESS = 0;

    public static final int CODE_FAILURE = 1;


    public static final int CODE_TYPE_EMPTY = 2;
    public static final String MSG_SUCCESS = "success";

    public static final int CODE_TYPE_INVALID = 3;
    public static final String MSG_TYPE_INVALID = "type invalid";

    public static final int CODE_CHANNEL_DATA_INVALID = 4;
    public static final String MSG_CHANNEL_DATA_INVALID = "channel data invalid";

    public static final int CODE_PARAM_INVALID = 5;
    public static final String MSG_PARAM_INVALID = "param invalid";

    public static final int CODE_HANDLER_NOT_EXIST = 6;
    public static final String MSG_HANDLER_NOT_EXIST = "handler not exist";

    public static final String MSG_PKG_NOT_FOUND = "pkg not found";

    /**
     * Selectors a caller lists in the JSON array param of call-get-public-info; when that array is
     * absent or empty, getPublicInfo asks for every value from VERSION_CODE (1) through
     * RESTRICT_IMEI (10). POSITION and IS_STICKY reuse 1 and 2, so in that switch they read as
     * VERSION_CODE and MODEL.
     */
    public static final int VERSION_CODE = 1;
    public static final int POSITION = 1;
    public static final int IS_STICKY = 2;
    public static final int DEVICE = 3;
    public static final int MODEL = 2;
    public static final int ANDROID_VERSION = 4;

    public static final int MIUI_VERSION = 5;


    public static final int COUNTRY = 6;

    public static final int NET_STAT = 7;
    public static final int SYSTEM_VERSION = 8;

    /**
     * Selector 10 is RESTRICT_IMEI further down; the public-info default reaches it only because
     * its loop counts up to that constant.
     */
    public static final int MIUI_VERSION_NAME = 9;
    /**
     * JSON key names; getPublicInfo, getIMEI and handleGetSvcStatus use several as keys of the
     * maps they return (selector 4, for example, yields an entry under androidVersion), and
     * handleIsDeeplinkValid reads KEY_DEEPLINK from the request.
     */
    public static final String KEY_TYPE = "actionType";
    public static final String KEY_MONITOR_URLS = "monitorUrls";
    public static final String KEY_DEEPLINK = "deeplink";
    public static final String KEY_APP_VERSION = "appVersion";
    public static final String KEY_ANDROID_VERSION = "androidVersion";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_MODEL = "model";
    public static final String KEY_VERSION_CODE = "versionCode";
    public static final String KEY_IS_STICKY = "isSticky";
    public static final String KEY_STATUS = "status";
    public static final String KEY_MIUI_VERSION = "miuiVersion";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_NET_STAT = "netStat";
    public static final String KEY_SYSTEM_VERSION = "systemVersion";
    public static final String KEY_AUTH = "auth";
    public static final String KEY_MIUI_VERSION_NAME = "miuiVersionName";

    public static final String KEY_POSITION = "position";
    public static final String KEY_CARD_NAME = "cardName";

    /**
     * Keys of the identifier map returned by getIMEI; each pairs with one IMEI_* selector below,
     * e.g. IMEI_OAID (5) fills the oaid entry, while KEY_RESTRICT_IMEI is filled by getPublicInfo.
     */
    public static final String KEY_IMEI_MD5 = "imeiMd5";
    public static final String KEY_IMEI_SHA256 = "imeiSha256";
    public static final String KEY_IMEI_SHA1 = "imeiSha1";
    public static final String KEY_IMEI_OAID = "oaid";
    public static final String KEY_IMEI_SHA16 = "imeiSha16";
    public static final String KEY_IMEI_VAID = "vaid";
    public static final String KEY_RESTRICT_IMEI = "restrictImei";
    public static final String KEY_CARD_POS = "cardPos";
    public static final String KEY_CARD_ID = "cardId";

    public static final String KEY_EVENT_TYPE = "type";
    public static final String KEY_EVENT_EXTRA = "extra";

    /**
     * Parameter names; BaseHandler uses PARAM_CODE and PARAM_MSG for the result status and
     * PARAM_SVC_TYPE as the service key of each element in a call-get-svc-status reply.
     */
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_SVC_TYPE = "svcType";
    public static final String PARAM_PARAM = "param";
    public static final String PARAM_CODE = "code";
    public static final String PARAM_MSG = "msg";
    public static final String PARAM_REPLY = "reply";
    public static final String PARAM_SESSION_ID = "sessionId";

    public static final String PARAM_VALUE = "value";
    public static final String PARAM_CARD = "card";

    public static final String TRACK_EVENT_EventName = "eventName";
    public static final String TRACK_EVENT_PARAMS = "params";

    public static final int EVENT_TYPE_TRACK_CARD_SHOW = 0;

    /**
     * BaseHandler treats call-get-imei, call-get-public-info, track-ad-action, track-event,
     * call-get-svc-status and call-is-deeplink-valid as public types that every handler answers
     * itself before asking its subclass; any other type here must be accepted by a subclass.
     */
    public static final String TYPE_CALL_GET_IMEI = "call-get-imei";
    public static final String TYPE_REPLY_GET_IMEI = "reply-get-imei";
    public static final String TYPE_CALL_GET_SVC_STATUS = "call-get-svc-status";
    public static final String TYPE_CALL_GET_CARD_INFO = "call-get-card-info";
    public static final String TYPE_NOTIFY_CARD_INFO = "notify-card-info";

    public static final String TYPE_CALL_GET_PUBLIC_INFO = "call-get-public-info";
    public static final String TYPE_REPLY_GET_MINUS_VERSION = "reply-get-public-info";

    public static final String TYPE_CALL_IS_DEEPLINK_VALID = "call-is-deeplink-valid";
    public static final String TYPE_TRACK_AD_ACTION = "track-ad-action";
    public static final String TYPE_TRACK_EVENT = "track-event";
    public static final String TYPE_NOTIFY_TRACK_EVENT = "notify-track-event";

    /**
     * Selectors for call-get-imei; getIMEI defaults to the range IMEI_MD5 (1) through IMEI_VAID
     * (6), so these six must stay contiguous for the default to request each one. RESTRICT_IMEI
     * (10) is not handled by getIMEI and is answered through call-get-public-info.
     */
    public static final int IMEI_MD5 = 1;
    public static final int IMEI_SHA256 = 2;
    public static final int IMEI_SHA1 = 3;
    public static final int IMEI_SHA1_16 = 4;
    public static final int IMEI_OAID = 5;
    public static final int IMEI_VAID = 6;
    public static final int RESTRICT_IMEI = 10;

    public static final int CHANNEL_CODE_DEFAULT = 0;

    /**
     * Same string as HapMsg.Shopping.PKG_SHOPPING; changing one does not change the other.
     */
    public static final String PKG_SHOPPING = "com.miui.assistant.shopping.quickapp.mi";
    /**
     * The private constructor stops HapMsg from being instantiated; its constants are reached
     * statically.
     */
    public static class HapMsg {
        public static final int SVC_TYPE_SHOPPING = 0;
        public static final String KEY_TYPE = "type";
        public static final String KEY_VALUES = "values";
        public static final String KEY_URI = "uri";
        public static final String KEY_SELECTION = "selection";
        public static final String KEY_SORT_ORDER = "sortOrder";
        public static final String KEY_SELECTION_ARGS = "selectionArgs";

        public static final String KEY_COUNT = "count";
        public static final String KEY_LAST_ID = "lastId";
        public static final String KEY_URL = "url";
        public static final String KEY_KEYWORD = "keyword";

        private HapMsg(){}

        /**
         * Each call-goods-* type has a reply-goods-* counterpart with the same suffix;
         * notify-close-all-page stands alone.
         */
        public static class Shopping {
            public static final String PKG_SHOPPING = "com.miui.assistant.shopping.quickapp.mi";
            public static final String SIGN_SHOPPING_DEBUG = "6d3e6a3dcbdadb0aa94f64e33a36b01254cb6ef7e14be282d885cd95aeb952e0";
            public static final String SIGN_SHOPPING_RELEASE = "f5320c5ae54993e4062cad27f0a57648b612ff0307a36b7abbce599dbf1aa411";
            public static final String PARAM_URL = "url";
            public static final int MAX_COUNT_ONCE = 1000;
            public static final String TYPE_CALL_GOODS_ADD = "call-goods-add";
            public static final String TYPE_REPLY_GOODS_ADD = "reply-goods-add";
            public static final String TYPE_CALL_GOODS_QUERY = "call-goods-query";
            public static final String TYPE_CALL_GOODS_QUERY_RAW = "call-goods-query-raw";
            public static final String TYPE_CALL_GOODS_QUERY_KEYWORD = "call-goods-query-keyword";
            public static final String TYPE_REPLY_GOODS_QUERY = "reply-goods-query";
            public static final String TYPE_REPLY_GOODS_QUERY_RAW = "reply-goods-query-raw";
            public static final String TYPE_REPLY_GOODS_QUERY_KEYWORD = "reply-goods-query-keyword";
            public static final String TYPE_CALL_GOODS_UPDATE = "call-goods-update";
            public static final String TYPE_REPLY_GOODS_UPDATE = "reply-goods-update";
            public static final String TYPE_CALL_GOODS_DEL = "call-goods-del";
            public static final String TYPE_REPLY_GOODS_DEL = "reply-goods-del";
            public static final String TYPE_CALL_GOODS_DEL_ALL = "call-goods-del-all";
            public static final String TYPE_REPLY_GOODS_DEL_ALL = "reply-goods-del-all";
            public static final String TYPE_CALL_GOODS_BULK_DEL = "call-goods-bulk-del";
            public static final String TYPE_REPLY_GOODS_BULK_DEL = "reply-goods-bulk-del";
            public static final String TYPE_NOTIFY_CLOSE_ALL_PAGE = "notify-close-all-page";

            /**
             * Integer source codes: 0 is TYPE_ALL and 1 to 4 each name one source.
             */
            public static final int TYPE_ALL = 0;
            public static final int TYPE_TAOBAO = 1;
            public static final int TYPE_TMALL = 2;
            public static final int TYPE_JINGDONG = 3;
            public static final int TYPE_MISHOP = 4;
        }
    }

    /**
     * SHOPPING_HOME_PAGE is a compile-time concatenation with HapMsg.Shopping.PKG_SHOPPING, so it
     * follows changes to that constant, not to the top-level PKG_SHOPPING.
     */
    public static class Uri {
        public static final String SHOPPING_HOME_PAGE  = "hap://app/" + HapMsg.Shopping.PKG_SHOPPING +"/pages/index?tab=shoppingrecords";
    }

    /**
     * Each card class carries its CARD name; CardMsg.Shopping.CARD is the only svcType that
     * BaseHandler.handleGetSvcStatus recognises.
     */
    public static class CardMsg {
        /**
         * Inherited by Football and Basketball, so Football.TYPE_REQUEST_DATA and
         * Basketball.TYPE_REQUEST_DATA name the same static field and a change here affects both
         * cards.
         */
        public static class BaseBall {
            public static final String TYPE_REQUEST_DATA = "request-data";

            public static final String UPDATE_DATA_PARAM_VALUE_TeamName = "team_name";
            public static final String UPDATE_DATA_PARAM_VALUE_LeagueId = "league_id";
            public static final String UPDATE_DATA_PARAM_VALUE_TeamId = "team_id";
            public static final String TYPE_REQUEST_INSTALL = "request-install";
        }

        public static class Football extends BaseBall{
            public static final String CARD = "football";
        }

        public static class Basketball extends BaseBall{
            public static final String CARD = "basketball";
        }

        public static class Shopping {
            public static final String CARD = "shopping";
        }

        public static class Stock {
            public static final String CARD = "stock";
            public static final String UPDATE_DATA_PARAM_IDS = "stocks";
            public static final String UPDATE_DATA_PARAM_ColorScheme = "colorScheme";
            public static final String COLOR_SCHEME_DOWN_RED = "downRed";
            public static final String COLOR_SCHEME_UP_RED = "upRed";
        }

        public static class Basis {
            public static final String TYPE_CALL_GET_COORDINATE = "call-get-coordinate";
            public static final String TYPE_NOTIFY_COORDINATE = "notify-coordinate";

            public static final String RESPONSE_MSG = "message";
            public static final String KEY_LEFT = "left";
            public static final String KEY_TOP = "top";
            public static final String KEY_RIGHT = "right";
            public static final String KEY_BOTTOM = "bottom";
            public static final String KEY_SCREEN_WIDTH = "screenWidth";
            public static final String KEY_SCREEN_HEIGHT = "screenHeight";
            public static final String TYPE_REQUEST_DISCLAIMER = "request-disclaimer";
            public static final String TYPE_CONFIRM_DISCLAIMER = "confirm-disclaimer";
            public static final String TYPE_UPDATE_DATA = "update-data";
            public static final String TYPE_LEAVE_MINUS = "leave-minus";
        }

        public static class Booking {
            public static final String CARD = "booking";
        }
    }
}
