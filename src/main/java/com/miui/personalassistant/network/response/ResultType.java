/*
 * The three outcomes of a network result: success, failure or timeout.
 */
package com.miui.personalassistant.network.response;

public enum ResultType {
    RESULT_OK,
    RESULT_FAILED,
    RESULT_TIMEOUT
}
