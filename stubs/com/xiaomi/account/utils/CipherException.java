// Stand-in for the sign-in SDK's CipherException (com.xiaomi.account.utils): encrypting or decrypting failed.
package com.xiaomi.account.utils;

public class CipherException extends Exception {
    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
