/*
 * A YellowPageRequestException subtype, with or without a message. BaseLoader maps it to
 * SERVICE_ERROR.
 */
package com.miui.personalassistant.exception;

public class ServerException extends YellowPageRequestException {

    public ServerException(String msg) {
        super(msg);
    }
    public ServerException() {
    }
}
