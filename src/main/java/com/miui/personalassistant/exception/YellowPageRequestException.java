/*
 * A checked base exception for request failures that optionally carries a message.
 */
package com.miui.personalassistant.exception;

public class YellowPageRequestException extends Exception {

    public YellowPageRequestException() {
    }
    public YellowPageRequestException(String msg) {
        super(msg);
    }
}
