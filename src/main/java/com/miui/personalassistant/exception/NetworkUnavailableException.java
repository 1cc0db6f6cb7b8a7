/*
 * A YellowPageRequestException subtype that BaseLoader maps to State.NETWORK_ERROR.
 */
package com.miui.personalassistant.exception;

public class NetworkUnavailableException extends YellowPageRequestException {
}
