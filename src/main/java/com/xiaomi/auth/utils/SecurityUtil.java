/*
 * Pads a message with spaces to a 16-byte multiple and passes it to a native routine; null or
 * empty input is logged and yields null.
 */
package com.xiaomi.auth.utils;

import android.util.Log;

public class SecurityUtil {
    private static native byte[] native_aes(byte[] data);

    public static byte[] encrypt(byte[] message) {
        if (message == null || message.length == 0) {
            Log.e("SecurityUtil", "aesEncrypt: msg is empty");
            return null;
        }
        // Pad with spaces up to a multiple of the 16-byte block size
        byte[] paddingMsg = new byte[((((message.length - 1) / 16) + 1) * 16)];
        System.arraycopy(message, 0, paddingMsg, 0, message.length);
        for (int j = message.length; j < paddingMsg.length; j++) {
            paddingMsg[j] = 32;
        }
        return native_aes(paddingMsg);
    }
}
