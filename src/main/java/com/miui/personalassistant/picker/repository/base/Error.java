/*
 * Holds paired failure constants: the code and message for a disconnected network are used
 * together when BasicRequest skips a request.
 */
package com.miui.personalassistant.picker.repository.base;

public class Error {
    private Error() {
    }

    public static final class Code {
        private Code() {
        }

        public static final int NETWORK_DISCONNECTED = -100;
    }


    public static final class Message {
        private Message() {
        }

        public static final String NETWORK_DISCONNECTED = "network is not connecting";
    }
}
