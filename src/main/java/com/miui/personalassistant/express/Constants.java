/*
 * Holds the shared strings, content URIs, identifiers and numeric codes for the express-tracking
 * feature. Nothing here is computed except two URIs, which are parsed when their interfaces are
 * initialized. The nested types group values by where they are used: providers and company codes
 * for choosing how a parcel's detail page opens, states for delivery status, and keys for intents,
 * preferences, requests, responses and the cache provider.
 */
package com.miui.personalassistant.express;

import android.net.Uri;

public final class Constants {

    /**
     * Ends with a slash, so appending a directory name, as Cache.CONTENT_URI does, gives a proper
     * path segment after the authority.
     */
    public static final String AUTHORITY_EXPRESS = "content://miui.personalassistant.express/";

    public static final String ACTION_SHOW_CTA_DIALOG = "com.miui.personalassistant.action.CTADIALOG";

    public static final String INTENT_EXPRESS_QUERY = "com.miui.personalassistant.action.EXPRESS_QUERY";

    public static final String INTENT_EXPRESS_MAIN = "com.miui.personalassistant.action.EXPRESS_MAIN";

    public static final String INTENT_EXPRESS_CARD_UPDATE = "com.miui.personalassistant.action.EXPRESS_UPDATE";

    /**
     * Same authority as AUTHORITY_EXPRESS, but without the scheme and the trailing slash.
     */
    public static final String AUTHORITY = "miui.personalassistant.express";

    public static final String SOURCE_MANUAL_QUERY = "manual query";

    public static final String SOURCE_MMS = "mms";

    public static final String SOURCE_YELLOW_PAGE = "yellowpage";

    public static final String URL_DEFAULT_IMAGE_BASE = "http://file.market.example";

    /**
     * Format pattern with one integer placeholder; for example, String.format with 100 gives
     * "/thumbnail/png/w100/".
     */
    public static final String DIRECTORY_IMAGE_PNG = "/thumbnail/png/w%d/";

    public static final int EXPRESS_COMPANY_ICON_SIZE = 141;

    private Constants() {
    }

    /**
     * Matched against ExpressEntry.getProvider(); ExpressIntentUtils sends entries from the MIGUO
     * and MIMALL providers to the local detail page.
     */
    public static final class Provider {
        public static final String JD = "JingDong";
        public static final String SF = "ShunFeng";
        public static final String KUAIDI100 = "KuaiDi100";
        public static final String MIMALL = "MiMall";
        public static final String MIGUO = "Miguo";
        public static final String CAINIAO = "CaiNiao";
    }

    /**
     * Compared with ExpressEntry.getCompanyCode(); an entry with the JD code is also routed to the
     * local detail page.
     */
    public static final class CompanyCode {
        public static final String JD = "JDKD";
        public static final String SF = "SF";
    }

    /**
     * Delivery status codes: the known states are consecutive values from 101 to 111, and -1 marks
     * a state that is not recognized.
     */
    public interface State {
        int UNKNOWN = -1;
        int CREATE = 101;
        int SHIPPED = 102;
        int ACCEPT = 103;
        int TRANSPORT = 104;//运输中
        int DELIVERING = 105;//揽件配送中
        int AGENT_SIGN = 106;
        int SIGN = 107;
        int REJECT = 108;//客户拒签
        int FAILED = 109;//签收失败
        int ABANDONED = 110;
        int CANCELED = 111;//订单取消
    }

    public static final class Assets {
        public static final String FILE_NAME_CATCHER_CONFIG_FILE = "express_pattern_config.json";
        public static final String FILE_NAME_SEND_PROVIDERS = "express_send_providers.json";
    }

    public interface Preference {
        String PREF_AUTHORIZED_NUMBER = "pref_authorized_number";
        String PREF_DETAIL_TO_QUICK_APP = "pref_detail_to_quick_app";
    }

    public interface Intent {
        String KEY_FROM = "from";
        String EXTRA_KEY_ORDER_NUMBER = "number";
        String EXTRA_KEY_COMPANY_NAME = "company_name";
        String EXTRA_KEY_COMPANY_CODE = "company_code";
        String EXTRA_RESULT = "result";

        String ACTION_SCAN_QR = "miui.intent.action.scanbarcode";
        String ACTION_SCAN_QR_OLD = "android.intent.action.scanbarcode";
        String EXTRA_SCAN_QR_BACK_TO_APP = "isBackToThirdApp";
        String ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED";
    }

    /**
     * Uses a different authority from the express cache below; CONTENT_URI is parsed once, when
     * the interface is initialized.
     */
    public interface Database {
        String BASE_URI_STRING = "content://miui.yellowpage/cache";
        Uri CONTENT_URI = Uri.parse(BASE_URI_STRING);
        String COLUMN_REMARK = "remark";
        String COLUMN_CACHE_KEY = "cache_key";
    }

    /**
     * Column names and URI for the express cache provider.
     */
    public interface Cache {
        String CACHE_KEY = "cache_key";
        String CACHE_KEY_PREFIX = "inquiry_history_item";
        String CONTENT = "content";
        String ETAG = "etag";
        String ACCOUNT_ID = "account_id";
        String REMARK = "remark";
        String DIRECTORY = "cache";
        /**
         * Built by string concatenation, giving the express authority followed by the cache path
         * segment; without the trailing slash on AUTHORITY_EXPRESS, the segment would run into the
         * authority.
         */
        Uri CONTENT_URI = Uri.parse(AUTHORITY_EXPRESS + DIRECTORY);

        /**
         * Projection listing every cache column, so a cursor built from it has CACHE_KEY through
         * REMARK at indexes 0 to 4 in this order.
         */
        String[] ALL_COLUMNS = new String[]{
                CACHE_KEY, CONTENT, ETAG, ACCOUNT_ID, REMARK};
    }

    /**
     * Both keys hold the same string "isAuth", so either one reads or writes the same entry.
     */
    public interface ContentProvider {
        String KEY_IS_AUTH = "isAuth";
        String REQUEST_AUTHORIZATION = "isAuth";
    }

    public interface Request {
        String KEY_IMEI_MD5 = "imeiMd5";
        String KEY_SYSTEM_IEMI_MD5 = "sImeiMd5";
        String KEY_IMEI_SHA1 = "imeiSha1";
        String KEY_PHONE = "phone";
        String KEY_PHONES = "phones";
        String KEY_MAIL_LIST = "mailList";
        String KEY_COMPANY_NAME = "name";
        String KEY_COMPANY_CODE = "cpCode";
        String KEY_MAIL_NO = "mailNo";
        String KEY_MAIL_NOS = "mailNos";
        String KEY_STATE_LIST = "stateList";
        String KEY_SOURCE = "source";
        String KEY_VERIFY_CODE = "verifyCode";

        String KEY_PROVIDER_NAME = "provider";
        String KEY_SUBSCRIBE_TYPE = "subType";

        /**
         * Values sent under KEY_SUBSCRIBE_TYPE.
         */
        int TYPE_SUBSCRIBE = 1;
        int TYPE_UNSUBSCRIBE = 3;
    }

    public interface Response {
        String RESPONSE_VERIFY_RESULT = "success";
        String RESPONSE_VERIFY_ERROR_MSG = "errorMsg";
    }

    public interface Setting {
        /**
         * Upper limit on how many phone numbers can be bound.
         */
        int MAX_BINDED_PHONE_COUNT = 4;

        int PHONE_TYPE_BINDED = 0;

        int PHONE_TYPE_TO_BIND = 1;

        int REQUEST_PHONE_ADD = 0;

        int REQUEST_LOGIN = 5;
    }
}
