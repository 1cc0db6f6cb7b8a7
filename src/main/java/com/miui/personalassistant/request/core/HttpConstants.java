/*
 * Constant host base URLs for trading and API services in preview, staging and online variants,
 * plus the HTTP method names that requests are configured with.
 */
package com.miui.personalassistant.request.core;

public class HttpConstants {

    public static final String HOST_TRADING_PREVIEW ="http://preview.trading.assistant.example";

    public static final String HOST_TRADING_STAGING = "http://staging.trading.assistant.example";

    public static final String HOST_TRADING_ONLINE = "https://trading.assistant.example";

    public static final String HOST_STAGING = "http://staging.api.assistant.example";

    public static final String HOST_ONLINE = "https://api.assistant.example";

    /**
     * HttpRequest uses this as its default method.
     */
    public static final String METHOD_GET = "GET";

    public static final String METHOD_POST = "POST";

}
