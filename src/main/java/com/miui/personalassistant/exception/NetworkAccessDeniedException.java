/*
 * A checked exception with no members. BaseLoader maps it to State.NETWORK_ACCESS_ERROR.
 */
package com.miui.personalassistant.exception;

public class NetworkAccessDeniedException extends Exception {
}
