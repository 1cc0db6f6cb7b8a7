/*
 * Result codes returned by the API server, where 0 means success. ExceptionHandler maps each
 * failure code to a StatusCode.
 */
package com.miui.personalassistant.http;

public class ApiCode {
    public static final int OK = 0;
    public static final int ERROR = 1001;
    public static final int PARAM_ERROR = 1002;
    public static final int PARAM_BLANK = 1003;
    public static final int DECODE_FAIL = 1004;
    public static final int PARAM_TOO_LONG = 1005;
    public static final int QPS_OVER_LIMITING = 1006;
    public static final int INTERNAL_ERROR = 1999;
}
