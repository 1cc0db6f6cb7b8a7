/*
 * Defines the names a client needs to reach AssistantProvider2: its authority and base content
 * URI, the method strings that call() switches on, and the keys of the bundles it returns. Table
 * URIs are this authority plus a table name as the path.
 */
package com.miui.personalassistant.provider.assistant;

import android.net.Uri;

public class Assistant2Contract {
    public static final String AUTHORITY = "com.miui.personalassistant.AssistantProvider2";
    /**
     * Base URI with no path; appending a table name as its only path segment gives the form
     * Config's matcher accepts.
     */
    public static final Uri URI = Uri.parse("content://" + AUTHORITY);

    public static class Method {
        public static final String GET_HEALTH_DATA = "get_health_data";
        public static final String SEND_UPDATE_SCREEN_TIME_DATA = "send_update_screen_time_data";
        public static final String GET_SCREEN_TIME_DATA = "get_screen_time_data";
        public static final String GET_DEVICE_ID = "get_device_id";
        /**
         * A reply key, not a method name: call() stores the device id string under this key.
         */
        public static final String GET_DEVICE_ID_RET = "device_id";
        public static final String GET_IMEI_SHA256 = "get_imei_sha256";
        public static final String GET_EXPRESS_ALL = "get_express_all";
        public static final String REQUEST_EXPRESS_QUERY = "request_express_query";
        public static final String GET_EXPRESS_TITLE = "get_express_title";
        public static final String GET_EXPRESS_ICONS = "get_express_icons";
        public static final String GET_EXPRESS_AUTH_STATE = "get_express_auth";
        public static final String SET_EXPRESS_DATA = "set_express_data";
        /**
         * Reply key for GET_IMEI_SHA256, stored in the same way as GET_DEVICE_ID_RET.
         */
        public static final String RET_IMEI_SHA256 = "imei_sha256";
        public static final String GET_SLEEP_DATA = "sleep_data";

        private Method() {
        }
    }

    /**
     * Reply keys for the express title, icons and auth-state methods.
     */
    public static final String KEY_ICONS = "icons";
    public static final String KEY_IS_AUTH = "is_auth";
    public static final String KEY_CARD_TITLE = "card_title";
}
