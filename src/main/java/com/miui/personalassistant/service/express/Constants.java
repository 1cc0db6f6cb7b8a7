/*
 * Groups string and integer constants for the express feature into nested holders by topic: intent
 * actions and extras, content provider and cache URIs with their column names, request and
 * response keys, settings codes, state codes and account keys. The holders only declare values.
 * The outer class and the account holder have private constructors, so they cannot be
 * instantiated, and the fields of the nested interfaces are implicitly static and final.
 */
package com.miui.personalassistant.service.express;

import android.net.Uri;

public final class Constants {
    public static final String ACTION_SHOW_CTA_DIALOG = "com.miui.personalassistant.action.CTADIALOG";
    public static final String AUTHORITY = "miui.personalassistant.express";
    public static final String AUTHORITY_EXPRESS = "content://miui.personalassistant.express/";
    /**
     * A format pattern with one %d placeholder; String.format with 141 yields
     * /thumbnail/png/w141/.
     */
    public static final String DIRECTORY_IMAGE_PNG = "/thumbnail/png/w%d/";
    public static final int EXPRESS_COMPANY_ICON_SIZE = 141;
    /**
     * This action and the main and query actions below are the same strings as their namesakes in
     * ExpressConstants, so a change here must be made there too.
     */
    public static final String INTENT_EXPRESS_CARD_UPDATE = "com.miui.personalassistant.action.EXPRESS_UPDATE";
    public static final String INTENT_EXPRESS_MAIN = "com.miui.personalassistant.action.EXPRESS_MAIN";
    public static final String INTENT_EXPRESS_QUERY = "com.miui.personalassistant.action.EXPRESS_QUERY";
    public static final String SOURCE_MANUAL_QUERY = "manual query";
    public static final String SOURCE_MMS = "mms";
    public static final String SOURCE_YELLOW_PAGE = "yellowpage";
    public static final String URL_DEFAULT_IMAGE_BASE = "http://files.example";

    public static final class Assets {
        public static final String FILE_NAME_CATCHER_CONFIG_FILE = "express_pattern_config.json";
        public static final String FILE_NAME_SEND_PROVIDERS = "express_send_providers.json";
    }

    public static final class CompanyCode {
        public static final String JD = "JDKD";
        public static final String JT = "JITU";
        public static final String SF = "SF";
    }

    public interface ContentProvider {
        /**
         * Both keys hold the same string isAuth, so their values cannot be told apart.
         */
        public static final String KEY_IS_AUTH = "isAuth";
        public static final String REQUEST_AUTHORIZATION = "isAuth";
    }

    public interface Database {
        /**
         * CONTENT_URI below is parsed from this string once, when the interface is first
         * initialized.
         */
        public static final String BASE_URI_STRING = "content://miui.yellowpage/cache";
        /**
         * These column names are the same strings as Cache.CACHE_KEY and Cache.REMARK.
         */
        public static final String COLUMN_CACHE_KEY = "cache_key";
        public static final String COLUMN_REMARK = "remark";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI_STRING);
    }

    public static final class Provider {
        /**
         * Provider names, distinct from the short codes in CompanyCode;
         * ExpressConstants.PROVIDER_CAINIAO repeats CAINIAO.
         */
        public static final String CAINIAO = "CaiNiao";
        public static final String JD = "JingDong";
        public static final String JT = "JiTu";
        public static final String KUAIDI100 = "KuaiDi100";
        public static final String MIGUO = "Miguo";
        public static final String MIMALL = "MiMall";
        public static final String SF = "ShunFeng";
    }

    public interface Cache {
        public static final Uri CONTENT_URI = Uri.parse("content://miui.personalassistant.express/cache");
        public static final String DIRECTORY = "cache";
        /**
         * Lists the five cache column names in a fixed order, each equal to one of the single-name
         * constants below; code that reads columns by position depends on this order, so
         * reordering shifts every index.
         */
        public static final String[] ALL_COLUMNS = {"cache_key", "content", "etag", "account_id", "remark"};
        public static final String CACHE_KEY = "cache_key";
        public static final String CACHE_KEY_PREFIX = "inquiry_history_item";
        public static final String CACHE_SERVER = "server_cache";
        public static final String CONTENT = "content";
        public static final String ETAG = "etag";
        public static final String ACCOUNT_ID = "account_id";
        public static final String REMARK = "remark";
    }

    public interface Intent {
        public static final String ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED";
        public static final String ACTION_SCAN_QR = "miui.intent.action.scanbarcode";
        public static final String ACTION_SCAN_QR_OLD = "android.intent.action.scanbarcode";
        public static final String EXTRA_KEY_COMPANY_CODE = "company_code";
        public static final String EXTRA_KEY_COMPANY_NAME = "company_name";
        /**
         * The order number key here is number, while ExpressConstants.INTENT_KEY_ORDER_NUMBER is
         * order_number, so the two keys do not match.
         */
        public static final String EXTRA_KEY_ORDER_NUMBER = "number";
        public static final String EXTRA_RESULT = "result";
        public static final String EXTRA_SCAN_QR_BACK_TO_APP = "isBackToThirdApp";
        public static final String KEY_FROM = "from";
    }

    public interface Preference {
        public static final String PREF_AUTHORIZED_NUMBER = "pref_authorized_number";
        public static final String PREF_DETAIL_TO_QUICK_APP = "pref_detail_to_quick_app";
    }

    public interface Request {
        public static final String KEY_COMPANY_CODE = "cpCode";
        public static final String KEY_COMPANY_NAME = "name";
        public static final String KEY_IMEI_MD5 = "imeiMd5";
        public static final String KEY_IMEI_SHA1 = "imeiSha1";
        public static final String KEY_MAIL_LIST = "mailList";
        public static final String KEY_MAIL_NO = "mailNo";
        public static final String KEY_MAIL_NOS = "mailNos";
        public static final String KEY_PHONE = "phone";
        public static final String KEY_PHONES = "phones";
        public static final String KEY_PROVIDER_NAME = "provider";
        public static final String KEY_SOURCE = "source";
        public static final String KEY_STATE_LIST = "stateList";
        public static final String KEY_SUBSCRIBE_TYPE = "subType";
        /**
         * The key is sImeiMd5, a different string from KEY_IMEI_MD5, which is imeiMd5.
         */
        public static final String KEY_SYSTEM_IEMI_MD5 = "sImeiMd5";
        public static final String KEY_VERIFY_CODE = "verifyCode";
        /**
         * Two different integer codes that start at 1, so a value of 0 matches neither.
         */
        public static final int TYPE_SUBSCRIBE = 1;
        public static final int TYPE_UNSUBSCRIBE = 2;
    }

    public interface Response {
        public static final String RESPONSE_VERIFY_ERROR_MSG = "errorMsg";
        public static final String RESPONSE_VERIFY_RESULT = "success";
    }

    public interface Setting {
        /**
         * The phone-type codes and the request codes both start at 0, so PHONE_TYPE_BINDED and
         * REQUEST_PHONE_ADD share a value and the two groups must not be compared with each other.
         */
        public static final int MAX_BINDED_PHONE_COUNT = 4;
        public static final int PHONE_TYPE_BINDED = 0;
        public static final int PHONE_TYPE_TO_BIND = 1;
        public static final int REQUEST_LOGIN = 5;
        public static final int REQUEST_PHONE_ADD = 0;
    }

    public interface State {
        /**
         * Codes run without gaps from CREATE at 101 to CANCELED at 111 and are declared
         * alphabetically, not by value; UNKNOWN is -1, outside that range, so a check for 101 to
         * 111 separates known codes from unknown ones.
         */
        public static final int ABANDONED = 110;
        public static final int ACCEPT = 103;
        public static final int AGENT_SIGN = 106;
        public static final int CANCELED = 111;
        public static final int CREATE = 101;
        public static final int DELIVERING = 105;
        public static final int FAILED = 109;
        public static final int REJECT = 108;
        public static final int SHIPPED = 102;
        public static final int SIGN = 107;
        public static final int TRANSPORT = 104;
        public static final int UNKNOWN = -1;
    }

    public static class XiaomiAccount {
        public static final String C_USER_ID = "cUserId";
        public static final String SERVICE_ID = "assistant";
        public static final String SERVICE_TOKEN = "serviceToken";
        public static final String SERVICE_TOKEN_OAUTH2 = "oauth2.0";

        private XiaomiAccount() {
        }
    }

    private Constants() {
    }
}
