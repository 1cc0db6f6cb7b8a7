/*
 * Outcome recorded on a request's tracking event: success, failure or timeout.
 */
package com.miui.personalassistant.request.core;

public enum ResultType {
    RESULT_OK,
    RESULT_FAILED,
    RESULT_TIMEOUT
}
