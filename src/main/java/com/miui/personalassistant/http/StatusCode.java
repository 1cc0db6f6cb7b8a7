package com.miui.personalassistant.http;

/**
 * What a failed request means to the user; ExceptionHandler maps network, HTTP and API errors
 * (ApiCode) to one of these and toasts for the server and network ones.
 */
public enum StatusCode {
    STATUS_NETWORK_UNAVAILABLE,
    STATUS_UNAUTHORIZED,
    STATUS_SERVICE_UNAVAILABLE,
    STATUS_SERVER_ERROR,
    STATUS_CLIENT_ERROR,
    STATUS_OTHER_ERROR
}
