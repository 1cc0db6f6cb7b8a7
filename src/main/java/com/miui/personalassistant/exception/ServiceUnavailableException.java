/*
 * A YellowPageRequestException subtype. BaseLoader has no case for it, so it becomes
 * SERVICE_ERROR.
 */
package com.miui.personalassistant.exception;

public class ServiceUnavailableException extends YellowPageRequestException {
}
