/*
 * Pairs the status code of a cloud request with its JSON payload. SUCCESS is the only positive
 * code, and every failure constant is negative.
 */
package com.miui.personalassistant.maml.expand.cloud.bean;

public class ResultInfo {
    public static final int SUCCESS = 1;
    public static final int PARAMS_ERROR = -10;
    public static final int UNKNOWN_ERROR = -1000;
    public static final int TIME_OUT = -1;
    public static final int NO_STORE_NO_NETWORK = -101;
    public static final int NO_STORE_NETWORK_ERROR = -102;

    /**
     * The constructor takes any int, so compare this field against the constants above.
     */
    public int status;
    public String torveVoJson;

    public ResultInfo(int status, String json) {
        this.status = status;
        this.torveVoJson = json;
    }
}
