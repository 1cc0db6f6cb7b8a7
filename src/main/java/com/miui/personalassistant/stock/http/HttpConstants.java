/*
 * Holds the HTTP method names, stock endpoint URLs, query-parameter keys, request-type tags and
 * JSON response keys for the stock HTTP classes. The URLs are built once, when the class is
 * loaded, from the API host.
 */
package com.miui.personalassistant.stock.http;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.debug.env.HostManager;

public class HttpConstants {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    /**
     * Static final, so the host is read from the application context once at class initialisation;
     * later host changes do not reach these URLs.
     */
    private static final String URL_BASE = (HostManager.getApiHost(Application.getAppContext()) + "/stock");
    /**
     * Ends in '?' so a query string can be appended directly, as HttpRequest does with id=value
     * pairs.
     */
    public static final String URL_GETBATCH = (URL_BASE + "/getBatch?");
    public static final String URL_GETBATCH_PARAM_KEY = "id";
    public static final String URL_GETBATCH_PARAM_KEY_V2 = "ids";
    public static final String URL_GETBATCH_V2 = (URL_BASE + "/v2/getBatch?");
    public static final String URL_GET_USER_ID_PARAM_IMEI = "imei";
    public static final String URL_GET_USER_ID_URL_V2 = (URL_BASE + "/v2/getUserName");
    public static final String URL_SEARCH_PARAM_KET = "key";
    public static final String URL_SEARCH_V2 = (URL_BASE + "/v2/search?");
    /**
     * Type tags that StockRequest compares to choose the endpoint and the parameters it adds.
     */
    public static final String URL_BATCH_TYPE = "url_batch_type";
    public static final String URL_SEARCH_TYPE = "url_search_type";
    public static final String URL_IMEI_TYPE = "url_imei_type";

    /**
     * Field names and the success value expected in the JSON response body.
     */
    public static final class Tag {
        public static final String KEY_DATA = "data";
        public static final String KEY_RESULT = "result";
        public static final String LANGUAGE_CN = "CN";
        public static final String LANGUAGE_US = "US";
        public static final String VALUE_RESULT = "OK";
    }
}
