/*
 * Base hosts for the staging, preview and online environments of the assistant and trading
 * backends, plus the HTTP method names requests use.
 */
package com.miui.personalassistant.service.express.request.core;

public class HttpConstants {
    public static final String HOST_STAGING = "http://staging.api.assistant.example";
    public static final String HOST_TRADING_PREVIEW = "http://preview.trading.assistant.example";

    public static final String HOST_ONLINE = "https://api.assistant.example";
    public static final String HOST_TRADING_ONLINE = "https://trading.assistant.example";
    public static final String HOST_TRADING_STAGING = "http://staging.trading.assistant.example";

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
}
