/*
 * Declares a second set of express constants: intent actions and extras, result and source codes,
 * deeplink and click-action type names, provider method and channel names, package names, request
 * status codes and the parts of a widget settings URI. Several strings repeat values from
 * Constants, among them three intent actions and the from key, so the two classes must be kept in
 * step. The private constructor prevents instantiation.
 */
package com.miui.personalassistant.service.express;

import android.net.Uri;

public final class ExpressConstants {
    public static final String CLICK_ITEM_POSITION = "position";
    /**
     * Result codes: 0 is success, and 1 and 2 are the two input errors.
     */
    public static final int CODE_ORDER_NUMBER_ERROR = 2;
    public static final int CODE_PHONE_ERROR = 1;
    public static final int CODE_SUCCESS = 0;
    public static final String DEEPLINK_TYPE_APP = "app";
    public static final String DEEPLINK_TYPE_APPLET = "applet";
    public static final String DEEPLINK_TYPE_FAST_APP = "fastApp";
    public static final String DEEPLINK_TYPE_H5 = "h5";
    public static final long DELAY_CLICK_DISAPPEAR = 250;
    public static final String EXTRA_FROM_WIDGET = "extra_from_widget";
    public static final String EXTRA_INTENT = "extra_intent";
    public static final String EXTRA_INTENT_EXPRESS = "extra_intent_express";
    public static final String FILE_COMPANY_LIST = "express_company_list.json";
    public static final String INTENT_EXPRESS = "com.miui.personalassistant.service.express";
    public static final String INTENT_EXPRESS_CARD_UPDATE = "com.miui.personalassistant.action.EXPRESS_UPDATE";
    public static final String INTENT_EXPRESS_COMPANY_SELECT = "com.miui.personalassistant.action.COMPANY_SELECT";
    public static final String INTENT_EXPRESS_DETAIL = "com.miui.personalassistant.action.EXPRESS_DETAIL";
    public static final String INTENT_EXPRESS_MAIN = "com.miui.personalassistant.action.EXPRESS_MAIN";
    public static final String INTENT_EXPRESS_PHONE = "com.miui.personalassistant.action.EXPRESS_PHONE";
    public static final String INTENT_EXPRESS_QUERY = "com.miui.personalassistant.action.EXPRESS_QUERY";
    public static final String INTENT_EXPRESS_SEARCH = "com.miui.personalassistant.action.EXPRESS_SEARCH";
    public static final String INTENT_EXPRESS_SEND = "com.miui.personalassistant.EXPRESS_SEND_DIALOG";
    public static final String INTENT_FORCE_UPDATE = "force_update";
    public static final String INTENT_KEY_EXPRESS_ENTRY = "express";
    public static final String INTENT_KEY_FROM = "from";
    public static final String INTENT_KEY_INVOKE_INPUT = "invoke_input";
    public static final String INTENT_KEY_ORDER_NUMBER = "order_number";
    public static final String INTENT_KEY_PHONE_NUMBER = "phone";
    public static final String INTENT_MIUI_UPDATE = "miui.appwidget.action.APPWIDGET_UPDATE";
    /**
     * The same string as Constants.Provider.CAINIAO, but different in letter case from
     * Contract.QueryChannel.CAI_NIAO, so String.equals treats the two as different.
     */
    public static final String PROVIDER_CAINIAO = "CaiNiao";
    /**
     * Source codes 1 to 3 are ints, while SearchChannel.SEARCH_MANUAL holds the digit 2 as a
     * String, so comparing it with SOURCE_FROM_MANUAL_QUERY needs a conversion such as
     * Integer.parseInt.
     */
    public static final int SOURCE_FROM_CONTENT_CATCHER = 3;
    public static final int SOURCE_FROM_ITEM_CLICK = 1;
    public static final int SOURCE_FROM_MANUAL_QUERY = 2;
    public static final String URI_WIDGET_SETTING_AUTHORITY = "com.miui.personalassistant";
    public static final String URI_WIDGET_SETTING_PATH = "setting";
    public static final String URI_WIDGET_SETTING_SCHEME = "express";
    public static final String URI_YELLOW_PAGE_SCHEME = "yellowpage";

    public static final class Click {
        /**
         * CLICK_ACTION_H5 is the same string, h5, as DEEPLINK_TYPE_H5.
         */
        public static final String CLICK_ACTION_ALIPAY_APP = "alipay";
        public static final String CLICK_ACTION_CAINIAO_APP = "cainiao";
        public static final String CLICK_ACTION_H5 = "h5";
        public static final String CLICK_ACTION_NATIVE = "native";
        public static final String CLICK_ACTION_SERVER = "server";
        public static final String CLICK_ACTION_TAOBAO_APP = "taobao";
    }

    public static final class Contract {
        public static final String AUTHORITY = "com.miui.personalassistant.AssistantProvider2";
        public static final Uri URI = Uri.parse("content://com.miui.personalassistant.AssistantProvider2");

        public static final class Method {
            /**
             * All six method names are distinct strings, so no two of them can be mistaken for
             * each other.
             */
            public static final String GET_EXPRESS_ALL = "get_express_all";
            public static final String GET_EXPRESS_AUTH_STATE = "get_express_auth";
            public static final String GET_EXPRESS_ICONS = "get_express_icons";
            public static final String GET_EXPRESS_TITLE = "get_express_title";
            public static final String REQUEST_EXPRESS_QUERY = "request_express_query";
            public static final String SET_EXPRESS_DATA = "set_express_data";
        }

        public static final class QueryChannel {
            public static final String ALIPAY = "aliPay";
            public static final String CAI_NIAO = "caiNiao";
            public static final String CAI_NIAO_H5 = "caiNiaoH5";
            /**
             * JIN_DONG holds JDKD, the same code as Constants.CompanyCode.JD, while the other
             * channels use lower camel case names.
             */
            public static final String JIN_DONG = "JDKD";
            public static final String KUAID100 = "kuaiDi100";
            public static final String TAOBAO = "taoBao";
        }
    }

    public static final class DetailPageOpenWay {
        /**
         * Only 0 and 1 are defined, so an int field left at Java's default of 0 reads as
         * WIDGET_CARD.
         */
        public static final int OTHER_PAGE = 1;
        public static final int WIDGET_CARD = 0;
    }

    public static final class PACKAGE {
        public static final String PACKAGE_ALIPAY = "com.eg.android.AlipayGphone";
        public static final String PACKAGE_CAINIAO = "com.cainiao.wireless";
        public static final String PACKAGE_TAOBAO = "com.taobao.taobao";
        public static final String PACKAGE_WECHAT = "com.tencent.mm";
        /**
         * PKG_NAME is also the prefix of Contract.AUTHORITY.
         */
        public static final String PKG_NAME = "com.miui.personalassistant";
    }

    public static final class Request {
        /**
         * Status codes run from 0 to 8 without gaps, with 0 as STATUS_OK; they are declared
         * alphabetically, not by value, and a value outside 0 to 8 matches none of them.
         */
        public static final int STATUS_CLIENT_ERROR = 3;
        public static final int STATUS_INVALID_DATA = 8;
        public static final int STATUS_NETWORK_ACCESS_DENIED = 6;
        public static final int STATUS_NETWORK_UNAVAILABLE = 1;
        public static final int STATUS_NOT_MODIFIED = 7;
        public static final int STATUS_OK = 0;
        public static final int STATUS_SERVER_ERROR = 4;
        public static final int STATUS_SERVICE_UNAVAILABLE = 2;
        public static final int STATUS_UNKNOWN_ERROR = 5;
    }

    public static final class SearchChannel {
        public static final String SEARCH_MANUAL = "2";
    }

    private ExpressConstants() {
    }
}
