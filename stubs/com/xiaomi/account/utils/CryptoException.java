// Stand-in for the sign-in SDK's CryptoException (com.xiaomi.account.utils): a key or cipher operation failed.
package com.xiaomi.account.utils;

public class CryptoException extends Exception {
    public CryptoException(Throwable cause) {
        super(cause);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
